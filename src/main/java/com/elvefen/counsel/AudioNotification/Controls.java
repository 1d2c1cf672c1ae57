/*
 * Turns play, pause, stop and seek requests into messages whose obj is a command string, posted to
 * the handler SongService installs. Play, pause and stop use the app's string resources, so the
 * receiver must compare against those same strings. Seek needs PlayerConstants.seekTo to be set
 * beforehand.
 */
package com.elvefen.counsel.AudioNotification;

import android.content.Context;

import com.elvefen.counsel.R;

/**
 * Sends commands to the running SongService through PlayerConstants.PLAY_PAUSE_HANDLER. Before
 * the service has started there is no handler and a command does nothing.
 */
public class Controls
{
    public static void playControl(Context context)
    {
        sendMessage(context.getResources().getString(R.string.play));
    }

    public static void pauseControl(Context context)
    {
        sendMessage(context.getResources().getString(R.string.pause));
    }

    /**
     * Pauses playback and removes the notification; the service keeps running.
     */
    public static void stopControl(Context context)
    {
        sendMessage(context.getResources().getString(R.string.stop));
    }

    /**
     * Moves playback to PlayerConstants.seekTo, which the caller sets first.
     */
    public static void seekControl(Context context)
    {
        sendMessage("seek");
    }

    private static void sendMessage(String message)
    {
        if (PlayerConstants.PLAY_PAUSE_HANDLER != null)
        {
            // what is always 0; the command is told apart only by the string in obj.
            PlayerConstants.PLAY_PAUSE_HANDLER.sendMessage(PlayerConstants.PLAY_PAUSE_HANDLER.obtainMessage(0, message));
        }
    }
}
