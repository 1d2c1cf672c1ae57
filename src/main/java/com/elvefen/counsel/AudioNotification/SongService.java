/*
 * Plays the current entry of the shared playlist as a foreground service and keeps a custom-layout
 * notification in step with it. Each start command plays the item at PlayerConstants.SONG_NUMBER,
 * posts the notification and installs PLAY_PAUSE_HANDLER, which takes string messages for play,
 * pause, seek and stop. Each message updates SONG_PAUSED, the application model and the
 * notification. A Timer ticks every 100 ms into an internal Handler, which sends position,
 * duration and percent to PROGRESSBAR_HANDLER. All playback state lives in static PlayerConstants
 * fields shared with the fragments, so SONGS_LIST, SONG_NUMBER and ISDOWNLOAEDED must be set
 * before the service is started.
 */
package com.elvefen.counsel.AudioNotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.fragment.AudioListFragment;
import com.elvefen.counsel.fragment.OfflineAudioFragment;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SongService extends Service implements AudioManager.OnAudioFocusChangeListener
{
    /**
     * Broadcast actions fired by the notification's buttons through setListeners; a receiver must
     * register for these exact strings to react to a tap.
     */
    public static final String NOTIFY_PAUSE = "com.tutorialsface.audioplayer.pause";
    public static final String NOTIFY_DELETE = "com.tutorialsface.audioplayer.delete";
    public static final String NOTIFY_PREVIOUS = "com.tutorialsface.audioplayer.previous";
    public static final String NOTIFY_PLAY = "com.tutorialsface.audioplayer.play";
    public static final String NOTIFY_NEXT = "com.tutorialsface.audioplayer.next";
    AudioManager audioManager;
    private MediaPlayer mp;
    /**
     * Static, so it is shared by every instance of the service; playSong cancels and replaces it
     * so only one progress task runs at a time.
     */
    private static Timer timer;
    String LOG_CLASS = "SongService";
    Bitmap mDummyAlbumArt;
    /**
     * The same id is passed to startForeground and to cancelNotification, so both act on the same
     * notification.
     */
    int NOTIFICATION_ID = 1111;
    private RemoteControlClient remoteControlClient;
    private ComponentName remoteComponentName;

    @Override
    public IBinder onBind(Intent arg0)
    {
        // Returning null means the service can only be started, not bound; control arrives through
        // PLAY_PAUSE_HANDLER instead.
        return null;
    }

    @Override
    public void onCreate()
    {
        // One player and one timer per service instance; later start commands reuse the player
        // because playSong resets it first.
        mp = new MediaPlayer();
        timer = new Timer();

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {

            }

        });
        super.onCreate();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // Every start command replays the song at SONG_NUMBER from its beginning; an index
            // outside SONGS_LIST throws, the catch below logs it, and no new handler or
            // notification is set up.
            MediaItem data = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            String songPath = data.getPath();
            playSong(songPath, data);
            newNotification();

            // Replaced on every start command and bound to the main thread. Play, pause and stop
            // are matched case-insensitively against string resources, so senders must use the
            // same resources; "seek" is a literal and reads its target from
            // PlayerConstants.seekTo.
            PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(new Handler.Callback()
            {
                public boolean handleMessage(Message msg)
                {
                    String message = (String) msg.obj;
                    // Once onTaskRemoved or onDestroy has nulled the player, every message is
                    // ignored.
                    if (mp != null)
                    {
                        if (message != null)
                        {
                            if (message.equalsIgnoreCase(getResources().getString(R.string.play)))
                            {
                                PlayerConstants.SONG_PAUSED = false;
                                ((ApplicationElvefenCounsel) getApplication()).model.setOn(true);
                                // Starts playback at once; the rebuilt notification then shows the
                                // pause button.
                                mp.start();
                                newNotification();
                            }
                            else if (message.equalsIgnoreCase(getResources().getString(R.string.pause)))
                            {
                                PlayerConstants.SONG_PAUSED = true;
                                // Clearing ISNEWSONG makes later notifications for this song quiet
                                // and default priority.
                                PlayerConstants.ISNEWSONG=false;
                                ((ApplicationElvefenCounsel) getApplication()).model.setOn(false);
                                // The flag and notification change at once while the pause itself
                                // runs 100 ms later; the player is checked again because it can be
                                // nulled in between.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        System.out.println(PlayerConstants.SONG_PAUSED);
                                        try
                                        {
                                            if (mp != null)
                                            {
                                                mp.pause();
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 100);
                                newNotification();
                            }
                            else if (message.equalsIgnoreCase("seek"))
                            {
                                // Target is in milliseconds; the pause state is left as it was.
                                mp.seekTo(PlayerConstants.seekTo);
                                newNotification();
                            }
                            else if (message.equalsIgnoreCase(getResources().getString(R.string.stop)))
                            {
                                PlayerConstants.SONG_PAUSED = true;
                                try {
                                    // Any exception from these UI updates is swallowed so the stop
                                    // still goes through.
                                    AudioListFragment.updateUI(PlayerConstants.SONG_PAUSED);
                                    OfflineAudioFragment.updateUI(PlayerConstants.SONG_PAUSED);
                                }catch(Exception e)
                                {

                                }
                                // Stop removes the notification and leaves the foreground state,
                                // but the player is only paused: it is not released and the
                                // service keeps running.
                                cancelNotification(getApplicationContext(), NOTIFICATION_ID);
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        System.out.println(PlayerConstants.SONG_PAUSED);
                                        try
                                        {
                                            if (mp != null)
                                            {
                                                mp.pause();
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 100);
                                stopForeground(true);
                            }

                        // Runs for every non-null message, including ones that matched no branch
                        // above.
                        try{
                            AudioListFragment.updateUI(PlayerConstants.SONG_PAUSED);
                            OfflineAudioFragment.updateUI(PlayerConstants.SONG_PAUSED);
                        }catch(Exception e)
                        {

                        }
                            Log.d("TAG", "TAG Pressed: " + message);
                        }
                    }
                    // Returning false lets the Handler's own handleMessage run as well.
                    return false;
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // START_STICKY lets the system recreate the service after it is killed; the intent is
        // never read here, so a restart replays the song at SONG_NUMBER.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // On removal from the recent-tasks list, the UI is marked paused at once; 100 ms later the
        // player is stopped and released and the service stops itself. Unlike the stop message,
        // these UI updates are not wrapped in try.
        super.onTaskRemoved(rootIntent);
        cancelNotification(getApplicationContext(), NOTIFICATION_ID);
        PlayerConstants.SONG_PAUSED = true;
        AudioListFragment.updateUI(PlayerConstants.SONG_PAUSED);
        OfflineAudioFragment.updateUI(PlayerConstants.SONG_PAUSED);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                System.out.println(PlayerConstants.SONG_PAUSED);
                try
                {
                    if (mp != null)
                    {
                        mp.stop();
                        mp.release();
                        // Nulling the player makes the control handler and progress ticks skip it
                        // from now on.
                        mp = null;
                    }
                    stopSelf();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, 100);
        stopForeground(true);
    }

    @SuppressLint("NewApi")
    private void newNotification()
    {
        // SONG_NUMBER must still index SONGS_LIST; this read has no guard here.
        String songName = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getTitle();
        PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getAlbum();

        RemoteViews simpleContentView = null;
        Notification notification = null;
        // This custom layout replaces the builder's standard view once it is assigned to
        // contentView below.
        simpleContentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // A new song gets maximum priority plus DEFAULT_ALL sound, vibration and lights. Later
        // refreshes for the same song use default priority and no sound.
        if(PlayerConstants.ISNEWSONG)
        {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.icon)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setSound(alarmSound)
                    .setVibrate(new long[]{0, 0, 0, 0, 0})
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(songName).build();
        }
        else
        {
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.icon)
                    .setSound(null)
                    .setVibrate(new long[]{0, 0, 0, 0, 0})
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentTitle(songName).build();
        }
        setListeners(simpleContentView);
        // Both flags are OR'ed in after build, so FLAG_ONGOING_EVENT ends up set even though the
        // builder was given setOngoing(false).
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = simpleContentView;

        try
        {
            PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER).getAlbumId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Exactly one of play and pause is visible: a paused song shows play and a playing song
        // shows pause.
        if (PlayerConstants.SONG_PAUSED)
        {
            notification.contentView.setViewVisibility(R.id.btnPause, View.GONE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        }
        else
        {
            notification.contentView.setViewVisibility(R.id.btnPause, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.btnPlay, View.GONE);
        }
        notification.contentView.setTextViewText(R.id.textSongName, songName);
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Reusing the same id replaces the earlier notification on each call instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Binds each button to an implicit broadcast. All the PendingIntents use request code 0 with
     * FLAG_UPDATE_CURRENT; they stay distinct because their actions differ.
     */
    public void setListeners(RemoteViews view)
    {
        PendingIntent pnext;
        PendingIntent pPlay;
        PendingIntent pPause;
        PendingIntent pDelete;

        new Intent(NOTIFY_PREVIOUS);
        Intent delete = new Intent(NOTIFY_DELETE);
        Intent pause = new Intent(NOTIFY_PAUSE);
        Intent next = new Intent(NOTIFY_NEXT);
        Intent play = new Intent(NOTIFY_PLAY);

        pDelete = PendingIntent.getBroadcast(getApplicationContext(), 0, delete, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnDelete, pDelete);

        pPause = PendingIntent.getBroadcast(getApplicationContext(), 0, pause, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPause, pPause);

        pnext = PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        // A tap on the row container or on the song title sends NOTIFY_NEXT.
        view.setOnClickPendingIntent(R.id.ll_parent_container, pnext);


        pnext = PendingIntent.getBroadcast(getApplicationContext(), 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.textSongName, pnext);

        pPlay = PendingIntent.getBroadcast(getApplicationContext(), 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.btnPlay, pPlay);

    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
    }

    @Override
    public void onDestroy()
    {
        if (mp != null)
        {
            mp.stop();
            mp.release();
            mp = null;
        }
        cancelNotification(this, NOTIFICATION_ID);
        // Stops the progress ticks; cancelling an already cancelled Timer has no effect.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Static, so other code can remove the notification given the same id; cancelling an id that
     * is not showing does nothing.
     */
    public static void cancelNotification(Context ctx, int notifyId)
    {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    @SuppressLint("NewApi")
    private void playSong(final String songPath, MediaItem data)
    {
        try
        {
            // reset returns the player to its idle state from any state, which setDataSource
            // requires before a new song can be loaded.
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Any value other than "yes", in any letter case, takes the streaming path.
            if (PlayerConstants.ISDOWNLOAEDED.equalsIgnoreCase("yes"))
            {
                // Local file: prepare synchronously and start right away
                mp.setDataSource(songPath.trim());
                // prepare blocks the calling thread until the file is ready; an IOException skips
                // to the catch, and the progress timer is not restarted.
                mp.prepare();
                PlayerConstants.SONG_PAUSED = false;
                PlayerConstants.SONG_DURATION = mp.getDuration();
                mp.start();
            }
            else
            {
                // Streamed file: start once buffering has prepared the player
                mp.setDataSource(songPath.trim());
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        ((ApplicationElvefenCounsel) getApplication()).model.setBufferComplete(false);
                        PlayerConstants.SONG_PAUSED = false;
                        // With async preparation, the duration is read only after preparation has
                        // finished.
                        PlayerConstants.SONG_DURATION = mp.getDuration();
                        AudioListFragment.updateUI(PlayerConstants.SONG_PAUSED);
                        mp.start();
                    }
                });
            }

            // Progress is published every 100 ms, starting immediately, by this song's task alone.
            timer.cancel();
            // A cancelled Timer cannot schedule again, so a fresh one is made for each song.
            timer = new Timer();
            timer.scheduleAtFixedRate(new MainTask(), 0, 100);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's background thread and only posts a message, so the player is read on the
     * handler's thread.
     */
    private class MainTask extends TimerTask
    {
        public void run()
        {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Built without a Looper argument, so it is tied to the thread that creates the service, which
     * is the main thread.
     */
    private final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (mp != null)
            {
                try
                {
                    // Multiplying before dividing keeps integer precision: 30000 ms of 120000
                    // gives 3000000 / 120000 = 25. A zero duration throws ArithmeticException, and
                    // the catch below skips that tick.
                    int percent = mp.getCurrentPosition() * 100 / mp.getDuration();
                    Integer progress[] =
                            {mp.getCurrentPosition(), mp.getDuration(), percent};
                    Log.v("audio progress::", (progress[2]) + "");
                    // The message object is Integer[]{position, duration, percent}. If
                    // PROGRESSBAR_HANDLER is null, the exception is caught and logged on every
                    // tick.
                    PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, progress));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
}
