/*
 * Exercises the talks list of the Dashboard together with SongService under Robolectric. It covers
 * listing, searching, play and pause from a row, seeking, the notification's buttons, playing
 * downloaded talks from their files, and the limit for guests. A row tap touches the row's play
 * view and the app starts SongService. play then takes that intent off the started-service queue,
 * runs the service and reports it as running. ShadowMediaPlayer needs a registered duration for
 * every data source it plays, which streamedTalk and the offline tests supply. openTalks is shared
 * with the download tests.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.download.StorageHelper;
import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class AudioListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The streamed talk is a minute long. */
    @Before
    public void streamedTalk() {
        // Without registered media info the shadow player cannot prepare this URL; the 60000 ms
        // duration sets the scale for the seek and time checks below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost:8443/files/sample-audio.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void listSearchPlayPauseSeekAndNotificationButtons() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final ListView list = openTalks(dashboard);
        // Seven rows, with row 0 holding the date heading and row 1 the first talk.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("15 January 2018", text(list.getChildAt(0), R.id.txt_audio_date));
        assertEquals("Sample talk one", text(list.getChildAt(1), R.id.txt_audio_name));

        dashboard.findViewById(R.id.second_image).performClick();
        EditText search = dashboard.findViewById(R.id.ET_search);
        search.setText("FOUR");
        // Matching ignores case, since "FOUR" here and "four" in another test find the same talk;
        // the filtered adapter has 4 rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, list.getAdapter().getCount());
        // Clearing the text restores all 7 rows without another search action.
        search.setText("");
        assertEquals(7, list.getAdapter().getCount());
        idle(0);

        // On row 1 the first tap starts the talk, the second pauses it and the third resumes it.
        tap(list, 1);
        ServiceController<SongService> controller = play();
        idle(0);
        // mp is read by field name, so renaming that SongService field breaks these checks.
        MediaPlayer mp = ReflectionHelpers.getField(controller.get(), "mp");
        assertTrue(mp.isPlaying());
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Sample talk one", notification.extras.getString(Notification.EXTRA_TITLE));

        tap(list, 1);
        assertFalse(mp.isPlaying());
        // The notification posted on pause carries no sound.
        assertNull(shadowOf(controller.get()).getLastForegroundNotification().sound);
        tap(list, 1);
        assertTrue(mp.isPlaying());
        SeekBar seek = list.getChildAt(1).findViewById(R.id.seekbar_audioplay);
        // Progress 50 of the bar maps to half the duration, 50 / 100 × 60000 = 30000 ms within 100
        // ms, and the row's time then reads 00:30.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        idle(0);
        assertEquals(30000, mp.getCurrentPosition(), 100);
        final View row = list.getChildAt(1);
        // The row's time text is refreshed by the service's progress task, so the test polls for
        // it.
        Backend.await(() -> text(row, R.id.txt_current_time).equals("00:30"));
        assertEquals(50, ((SeekBar) row.findViewById(R.id.seekbar_audioplay)).getProgress());

        // Each button is clicked on views built from the notification's RemoteViews; Delete stops
        // playback and takes the service out of the foreground.
        notificationButton(controller.get(), R.id.btnPause);
        assertFalse(mp.isPlaying());
        notificationButton(controller.get(), R.id.btnPlay);
        assertTrue(mp.isPlaying());
        notificationButton(controller.get(), R.id.btnDelete);
        assertFalse(mp.isPlaying());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        // The next talk's progress comes from one task, and none runs after the service ends.
        Timer timer = ReflectionHelpers.getStaticField(SongService.class, "timer");
        // A second start must cancel the old Timer before making a new one, and destroy must
        // cancel the current one; cancelled checks each of them.
        controller.startCommand(0, 2);
        assertTrue(cancelled(timer));
        timer = ReflectionHelpers.getStaticField(SongService.class, "timer");
        controller.destroy();
        assertTrue(cancelled(timer));
    }

    /** A cancelled Timer takes no more tasks. */
    private static boolean cancelled(Timer timer) {
        try {
            // Scheduling on a cancelled Timer throws IllegalStateException; on a live one this
            // schedules a task that does nothing 60 s out and returns false.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /** As on a device, a stopped service no longer counts as running. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StoppedServicesEnd extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            // Active only in tests that list it in @Config; it clears the whole running list, not
            // just the stopped service, before the normal stopService runs.
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.emptyList());
            return super.stopService(intent);
        }
    }

    @Test
    @Config(shadows = StoppedServicesEnd.class)
    public void aDownloadedTalkTappedWhileAStreamPlaysPlaysFromItsFileWithItsProgress() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        File file = new File(StorageHelper.getFolderPath(app), "sample-audio.wav");
        // A real file on disk plus a download row with nid 803 makes the talk appear in the
        // downloaded list, and its media info gives the file 120000 ms.
        Files.copy(new File("stubs/server/files/sample-audio.wav").toPath(), file.toPath());
        DBQueryHelper db = new DBQueryHelper(app);
        db.open();
        db.insertUser(AndroidUtility.retrieveFromSharedPref(app, app.getString(R.string.uid)), "yes",
                file.getPath(), "803", "audio", "Sample talk three", "00:01", "Sample Speaker");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        tap(openTalks(dashboard), 1);
        // A streamed talk plays first, so the downloaded row is tapped while another service
        // instance runs.
        ServiceController<SongService> stream = play();
        dashboard.findViewById(R.id.otherImage).performClick();
        idle(0);
        ListView list = dashboard.findViewById(R.id.mytopicslist);
        assertEquals("Sample talk three", text(list.getChildAt(0), R.id.txt_audio_name));

        // The downloaded talk is started through RL_autoPlay; the stream's service is destroyed
        // before the next started intent is run.
        touch(list.getChildAt(0).findViewById(R.id.RL_autoPlay));
        stream.destroy();
        ServiceController<SongService> offline = play();
        MediaPlayer mp = ReflectionHelpers.getField(offline.get(), "mp");
        // The new player must read the local file, not the stream URL.
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        // 6000 ms of 120000 ms shows as 00:06, and the progress is 6000 / 120000 × 100 = 5.
        idle(6000);
        final View row = list.getChildAt(0);
        Backend.await(() -> text(row, R.id.txt_current_time).equals("00:06"));
        assertEquals(5, ((SeekBar) row.findViewById(R.id.seekbar_audioplay)).getProgress());
        offline.destroy();
    }

    @Test
    public void aDownloadedTalkScrolledIntoViewShowsAndPlaysItself() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        DBQueryHelper db = new DBQueryHelper(app);
        db.open();
        // Twenty downloads, nids 910 to 929 with durations 00:10 to 00:29, are scrolled through in
        // two setSelection steps; the last shown row must then be bound to talk 29 with its own
        // duration, and playing it puts that talk first in SONGS_LIST.
        for (int i = 10; i < 30; i++) {
            db.insertUser(AndroidUtility.retrieveFromSharedPref(app, app.getString(R.string.uid)), "yes",
                    "talk" + i + ".wav", "9" + i, "audio", "Downloaded talk " + i, "00:" + i, "Sample Speaker");
        }
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        openTalks(dashboard);
        dashboard.findViewById(R.id.otherImage).performClick();
        idle(0);
        ListView list = dashboard.findViewById(R.id.mytopicslist);
        list.setSelection(9);
        idle(0);
        list.setSelection(19);
        idle(0);
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("Downloaded talk 29", text(row, R.id.txt_audio_name));
        assertEquals("00:29", text(row, R.id.txt_audio_duration));
        touch(row.findViewById(R.id.RL_autoPlay));
        assertEquals("Downloaded talk 29", PlayerConstants.SONGS_LIST.get(0).getTitle());
    }

    @Test
    public void aGuestPlaysOnlyTheFirstTalkAndIsSentToLoginForOthers() throws Exception {
        // Only the stub backend is started, with no login, and the session is marked logged out.
        Backend.start();
        AndroidUtility.saveInSharedPref(app, "false", app.getString(R.string.is_login));
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final ListView list = openTalks(dashboard);
        tap(list, 1);
        // Row 1, the first talk, still starts SongService, while row 2 starts LoginActivity
        // instead.
        assertEquals(SongService.class.getName(), startedService().getComponent().getClassName());
        tap(list, 2);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(shadows = StoppedServicesEnd.class)
    public void aTalkFoundBySearchWhileAnotherPlaysPlaysAndSeeksOnItsOwnRow() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final ListView list = openTalks(dashboard);
        tap(list, 2);
        // Row 2 is played and its service ended first, so the later play begins while state left
        // by another talk remains.
        play().destroy();
        dashboard.findViewById(R.id.second_image).performClick();
        EditText search = dashboard.findViewById(R.id.ET_search);
        search.setText("four");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(0);
        // Row 3 of the filtered list is the talk found, and the seek's progress must land on the
        // adapter item at that same position.
        tap(list, 3);
        ServiceController<SongService> controller = play();
        idle(0);
        SeekBar seek = list.getChildAt(3).findViewById(R.id.seekbar_audioplay);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50, true);
        assertEquals(50, ((AudioListModel) list.getAdapter().getItem(3)).getProgress());
        controller.destroy();
    }

    private void notificationButton(SongService service, int id) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // apply builds real views from the RemoteViews so their click handlers can be fired;
        // idle(200) runs what the click posted.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(id).performClick();
        idle(200);
    }

    /** Opens Audio from its home tile and waits until the talks are listed. */
    public static ListView openTalks(Dashboard dashboard) throws Exception {
        dashboard.findViewById(1006).performClick();
        idle(0);
        final ListView list = dashboard.findViewById(R.id.list_audio);
        // The talks load asynchronously, so the adapter is awaited, and idle(0) then lets the rows
        // be laid out before callers read children.
        Backend.await(() -> list.getAdapter() != null);
        idle(0);
        return list;
    }

    /** Runs the SongService that the app started last, as the system does, and lists it as running. */
    private ServiceController<SongService> play() {
        // startedService fails the test when no SongService intent is queued; the running list set
        // here lets screens that look up running services see this one.
        ServiceController<SongService> controller = Robolectric.buildService(SongService.class, startedService()).create();
        controller.startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return controller;
    }

    private Intent startedService() {
        Intent intent;
        // Drains the queued intents, skipping those for other services.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SongService.class.getName())) {
                return intent;
            }
        }
        throw new AssertionError("SongService was not started");
    }

    private static void tap(ListView list, int position) {
        touch(list.getChildAt(position).findViewById(R.id.img_audioplay));
    }

    private static void touch(View play) {
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1, 1) is sent, so the play views must react to the down event;
        // idle(200) then runs 200 ms of posted work.
        play.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(200);
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
