/*
 * Exercises the video screen opened from a dashboard tile: the list of videos, the top panel's
 * player and the bottom panel's details. The tests cover switching videos, sharing, searching, the
 * prompt shown to a guest, playing a downloaded file offline, and coming back after the device
 * turns. open logs in or marks a guest, starts Dashboard and clicks the view with id 1002. It
 * builds VideoListActivity from the started intent, waits for the first rows, then idles 600 ms of
 * looper time. Players are read from the private field "player" by reflection, so these tests
 * depend on that field's name.
 */
package com.elvefen.counsel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.download.StorageHelper;
import com.elvefen.counsel.fragment.BottomPnaelFragment;
import com.elvefen.counsel.fragment.TopPannelFragment;
import com.elvefen.counsel.utility.AndroidUtility;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * The first sample video on the test server; the share test expects this same URL.
     */
    private static final String VIDEO = "https://localhost:8443/files/sample-video.mp4";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listPanelRowPlayShareAndSearch() throws Exception {
        VideoListActivity screen = open(true);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        final ImageView thumb = recycler.getChildAt(0).findViewById(R.id.img_video_thumb);
        // Thumbnails load asynchronously, so the test waits for the first row's drawable.
        Backend.await(() -> thumb.getDrawable() != null);
        TopPannelFragment top = fragment(screen, TopPannelFragment.class);
        BottomPnaelFragment bottom = fragment(screen, BottomPnaelFragment.class);
        assertEquals("Sample video one", text(top.getView(), R.id.txt_video_name));
        assertEquals("Sample video one", text(bottom.getView(), R.id.txt_video_title));
        assertEquals("Published on January, 2018 (Duration - 00:01)", text(bottom.getView(), R.id.text_video_published));
        SimpleExoPlayer player = ReflectionHelpers.getField(top, "player");
        assertEquals(Uri.parse(VIDEO), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
        SimpleExoPlayer first = player;
        // Reaching STATE_READY with no player error shows the URL actually loaded and not just
        // that it was set.
        Backend.await(() -> first.getPlaybackState() == Player.STATE_READY);
        assertNull(first.getPlayerError());

        // Tapping the first row's video area puts "Sample video two" in both panels. idle(0) runs
        // the posted work.
        recycler.getChildAt(0).findViewById(R.id.ll_video).performClick();
        idle(0);
        assertEquals("Sample video two", text(top.getView(), R.id.txt_video_name));
        assertEquals("Sample video two", text(bottom.getView(), R.id.txt_video_title));
        assertEquals("Speaker Name: Other Speaker", text(bottom.getView(), R.id.text_video_authername));
        // The field is read again because the panel may hold a new player after the switch.
        player = ReflectionHelpers.getField(top, "player");
        assertTrue(player.getPlayWhenReady());

        recycler.getChildAt(0).findViewById(R.id.txt_videoShare).performClick();
        // Share starts a chooser; the URL is in the intent wrapped under EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(VIDEO, share.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.second_image).performClick();
        EditText search = screen.findViewById(R.id.ET_search);
        // "THREE" leaves exactly one match in both the recycler and the bottom panel's list, so
        // the search ignores case and filters both.
        search.setText("THREE");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals(1, ((ListView) bottom.getView().findViewById(R.id.lv_videoList)).getAdapter().getCount());
    }

    @Test
    public void aGuestTappingAVideoIsAskedToLogIn() throws Exception {
        // As a guest, tapping a video shows a dialog whose positive button leads to LoginActivity.
        VideoListActivity screen = open(false);
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        recycler.getChildAt(0).findViewById(R.id.ll_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myDownloadsOpensADownloadedVideoFromItsFile() throws Exception {
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        File file = new File(StorageHelper.getFolderPath(app), "sample-video.mp4");
        DBQueryHelper db = new DBQueryHelper(app);
        db.open();
        // The download row is stored for the logged-in uid, with the file path under the app's
        // storage folder, before the screen opens.
        db.insertUser(AndroidUtility.retrieveFromSharedPref(app, app.getString(R.string.uid)), "yes",
                file.getPath(), "902", "video", "Sample video two", "00:01", "Sample Author");
        VideoListActivity screen = open(true);
        screen.findViewById(R.id.landscape).performClick();
        // The landscape button opens the downloads list, which needs 400 ms of looper time before
        // its rows exist.
        idle(400);
        ListView list = screen.findViewById(R.id.mytopicslist);
        assertEquals("Sample video two", text(list.getChildAt(0), R.id.txt_audio_name));
        assertEquals("00:01", text(list.getChildAt(0), R.id.txt_audio_duration));
        // Tapping the row starts OfflineVideoPlay, whose player is set to the local file's URI
        // rather than a server URL.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        OfflineVideoPlay play = Robolectric.buildActivity(OfflineVideoPlay.class, intent).setup().get();
        assertEquals("Sample video two", text(play.getWindow().getDecorView(), R.id.txt_offline_video_name));
        SimpleExoPlayer player = ReflectionHelpers.getField(play, "player");
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().playbackProperties.uri);
        assertTrue(player.getPlayWhenReady());
    }

    /** Turning the device rebuilds the panel's lower part through its empty constructor; the screen comes back. */
    @Test
    public void theVideoScreenComesBackWhenTheDeviceTurns() throws Exception {
        // The shadow's private controller field is read by reflection so the very activity that
        // open built can be recreated.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(open(true)), "controller");
        controller.recreate();
        final VideoListActivity turned = (VideoListActivity) controller.get();
        Backend.await(() -> ((RecyclerView) turned.findViewById(R.id.recycler)).getAdapter().getItemCount() == 2);
    }

    /** Opens the video screen from the home tile, logged in or as a guest, and waits for the panel. */
    private VideoListActivity open(boolean loggedIn) throws Exception {
        Backend.start();
        if (loggedIn) {
            Backend.login(app, "test.doctor@example.com", "Doctor@123");
        }
        // is_login is saved as "true" or "false" from the flag, which decides whether a tap plays
        // or asks the guest to log in.
        AndroidUtility.saveInSharedPref(app, String.valueOf(loggedIn), app.getString(R.string.is_login));
        PlayerConstants.SONG_PAUSED = true;
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(1002).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        final VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        Backend.await(() -> ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        idle(600);
        return screen;
    }

    private static <T extends Fragment> T fragment(VideoListActivity screen, Class<T> type) {
        // Returns the first fragment of the requested type, failing the test with an
        // AssertionError when none is attached.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle(long ms) {
        // Advances the main looper's virtual clock; with 0 it runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
