/*
 * Holds string constants for broadcast actions, JSON keys and account keys, plus one mutable
 * static, the player position, that outlives any single player object.
 */
package com.elvefen.counsel.utility;

/**
 * Broadcast actions, JSON keys and keys of outside services shared across the app.
 */
public class AppConstant {

    /** Sent by Connection when the server answers 406 (no or invalid session). */
    public static final String BROADCAST_SESSION = "sessionexpired";
    /** Sent by DownloadService when a file is complete. */
    public static final String BROADCAST_DOWNLOADCOMPLETE = "downloadcomplete";
    /** Pauses the running download in DownloadService. */
    public static final String BROADCAST_DOWNLOADPAUSE = "downloadpause";
    /** Play/pause state of the audio player, for the audio list. */
    public static final String BROADCAST_AUDIOCONTROL = "audiocontrol";

    /**
     * Plain string keys, so changing one changes every place that reads or writes that key.
     */
    public static final String TYPE = "type";
    public static final String LANGUAGE = "language";

    // Placeholder keys for the LinkedIn and Crittercism accounts.
    public static final String LINKEDIN_CONSUMER_KEY = "counsel-linkedin-key";
    public static final String LINKEDIN_CONSUMER_SECRET = "counsel-linkedin-secret";
    public static final String CRITTERCISM_APP_ID = "counsel-crittercism-app";

    /** Position of the video player in ms, kept while the player is rebuilt. */
    public static long playerCurrentPosition = 0;
}
