/*
 * Drives DownloadService under Robolectric for talks and videos started from the app's own
 * screens. Each test logs in against the stub backend and confirms a download dialog. It then
 * takes the service's start intent off the shadow application's queue and runs the service by hand
 * through download. download polls the download table until the record appears and the service
 * leaves the foreground, then compares the saved file byte for byte with the stub server's copy.
 * The tests share the application's shared preferences, the download database and the folder from
 * StorageHelper.
 */
package com.elvefen.counsel.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.VideoListActivity;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.fragment.AudioListFragmentTest;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * One application instance serves each test; the shared-preference writes, the database and
     * the started-service queue all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAudioAndThenAVideoAreSavedRecordedAndAnnounced() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = dashboardWhileDownloadsRun();
        final ListView list = AudioListFragmentTest.openTalks(dashboard);

        // With INTERNETSTATE stored as "0", the confirmed download is refused: only the toast
        // appears, and startedDownload finds no DownloadService intent and returns null.
        AndroidUtility.saveInSharedPref(app, "0", "INTERNETSTATE");
        confirm(list.getChildAt(1).findViewById(R.id.img_download));
        assertEquals("Change settings", ShadowToast.getTextOfLatestToast());
        assertNull(startedDownload());

        // Storing "1" lets the same confirmation start the service; row 1 is the first talk
        // because row 0 of the audio list holds the date heading.
        AndroidUtility.saveInSharedPref(app, "1", "INTERNETSTATE");
        confirm(list.getChildAt(1).findViewById(R.id.img_download));
        download(startedDownload(), "801", "sample-audio.wav");
        // Once the file is recorded, the row's download icon is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_download).getVisibility());

        downloadTheVideo();
    }

    @Test
    public void aPausedVideoResumesFromItsBytesOnDiskAndIsRecorded() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        byte[] all = Files.readAllBytes(new File("stubs/server/files/sample-video.mp4").toPath());
        // Only the first 10000 bytes are left on disk, and the download is recorded as paused with
        // the full length and 10000 done, so the service must fetch the rest; download then
        // requires the finished file to equal the whole stub file, so the resumed bytes must join
        // those 10000 exactly.
        Files.write(new File(StorageHelper.getFolderPath(app), "sample-video.mp4").toPath(), Arrays.copyOf(all, 10000));
        DBQueryHelper db = new DBQueryHelper(app);
        db.open();
        db.insertDownloadedDetails(AndroidUtility.retrieveFromSharedPref(app, app.getString(R.string.uid)), "paused", "901",
                String.valueOf(all.length), "10000");
        AndroidUtility.saveInSharedPref(app, "1", "INTERNETSTATE");
        downloadTheVideo();
    }

    @Test
    public void aTalkSearchedForDuringItsDownloadIsTheOneMarkedDownloaded() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = dashboardWhileDownloadsRun();
        final ListView list = AudioListFragmentTest.openTalks(dashboard);
        AndroidUtility.saveInSharedPref(app, "1", "INTERNETSTATE");
        confirm(list.getChildAt(1).findViewById(R.id.img_download));
        // Filtering to "two" while the download runs changes row positions; after the search is
        // cleared, row 1 must have its icon hidden and row 2 must keep it, so the finished
        // download is matched to its talk and not to a position in the filtered list.
        dashboard.findViewById(R.id.second_image).performClick();
        EditText search = dashboard.findViewById(R.id.ET_search);
        search.setText("two");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        download(startedDownload(), "801", "sample-audio.wav");
        search.setText("");
        idle(0);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_download).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_download).getVisibility());
    }

    /** Runs the download as the system does, waits for its record and checks the file and the broadcast. */
    private void download(Intent intent, final String nid, String name) throws Exception {
        // create and startCommand play the system's part in starting the service from the captured
        // intent, with 1 as the first start id.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent).create();
        controller.startCommand(0, 1);
        final DBQueryHelper db = new DBQueryHelper(app);
        db.open();
        final String uid = AndroidUtility.retrieveFromSharedPref(app, app.getString(R.string.uid));
        // A one-element array lets the polling lambda hand the recorded path out.
        final String[] path = new String[1];
        // Both the record and the end of the foreground happen off the test thread, so the test
        // polls until the row for nid has a path and the service has stopped being foreground.
        Backend.await(() -> {
            for (MediaDetailsModel m : db.getUserDownloadData(uid)) {
                if (m.getNid().equals(nid)) {
                    path[0] = m.getPath();
                }
            }
            return path[0] != null && shadowOf(controller.get()).isForegroundStopped();
        });
        File file = new File(StorageHelper.getFolderPath(app), name);
        assertEquals(file.getPath(), path[0]);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/" + name).toPath()), Files.readAllBytes(file.toPath()));
        // The last broadcast must be the completion notice carrying the saved file's path.
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("downloadcomplete", done.getAction());
        assertEquals(file.getPath(), done.getStringExtra("path"));
        // Runs the main-looper work that is already posted before the service is destroyed.
        idle(0);
        // The worker looper is read by field name; after destroy its thread must end within 5
        // seconds, which holds only if destroy quits that looper.
        Looper worker = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        controller.destroy();
        worker.getThread().join(5000);
        assertFalse(worker.getThread().isAlive());
    }

    /** The Dashboard, with DownloadService reported as running, so the audio list keeps the downloading row's position. */
    private Dashboard dashboardWhileDownloadsRun() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // setServices replaces the whole running list with this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Opens the videos and confirms the shown video's offline download, then runs it. */
    private void downloadTheVideo() throws Exception {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // The video screen loads asynchronously; idle(600) then advances the main looper 600 ms so
        // its delayed work runs before the offline button is tapped.
        Backend.await(() -> videos.draggableView != null);
        idle(600);
        confirm(videos.findViewById(R.id.txt_video_offline));
        download(startedDownload(), "901", "sample-video.mp4");
    }

    private static void confirm(View downloadIcon) {
        downloadIcon.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private Intent startedDownload() {
        Intent intent;
        // Drains the started-service queue, discarding other services' intents, and returns the
        // first DownloadService intent, or null when none was started.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
