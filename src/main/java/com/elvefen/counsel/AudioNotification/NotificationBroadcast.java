/*
 * Maps the three notification action strings that SongService defines onto Controls commands. The
 * delete action stops playback, and any other action is ignored.
 */
package com.elvefen.counsel.AudioNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the actions that the buttons of SongService's notification broadcast and hands them
 * to the player through Controls.
 */
public class NotificationBroadcast extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The constant comes first, so a null action simply matches nothing.
        if (SongService.NOTIFY_PLAY.equals(action))
        {
            Controls.playControl(context);
        }
        else if (SongService.NOTIFY_PAUSE.equals(action))
        {
            Controls.pauseControl(context);
        }
        else if (SongService.NOTIFY_DELETE.equals(action))
        {
            Controls.stopControl(context);
        }
    }
}
