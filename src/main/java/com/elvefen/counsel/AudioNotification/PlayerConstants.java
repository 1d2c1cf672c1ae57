package com.elvefen.counsel.AudioNotification;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Playback state shared by SongService, Controls and the audio screens.
 */
public class PlayerConstants
{
    /** The items SongService plays; the audio lists put the chosen item in it before a start. */
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<MediaItem>();
    /** Index of the item to play in SONGS_LIST. */
    public static int SONG_NUMBER = 0;
    /** True while no audio plays, which is also the state before anything was ever played. */
    public static boolean SONG_PAUSED = true;
    /** True when the item was just chosen, so its notification is announced. */
    public static boolean ISNEWSONG = false;
    /** "yes" when the item is a downloaded file; anything else streams it. */
    public static String ISDOWNLOAEDED = "";
    /** Length of the playing item in ms, known once it is prepared. */
    public static int SONG_DURATION = 0;
    /** Position in ms that a "seek" command moves to. */
    public static int seekTo = 0;
    /** Installed by SongService; receives the play, pause, seek and stop commands. */
    public static Handler PLAY_PAUSE_HANDLER;
    /** Installed by a screen; receives Integer[]{position ms, duration ms, percent}. */
    public static Handler PROGRESSBAR_HANDLER;
}
