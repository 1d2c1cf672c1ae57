/*
 * Drives Dashboard through its home tiles, navigation drawer, Back handling and toolbar search
 * against the test Backend. open prepares a fresh dashboard: it logs in the doctor or sets guest
 * mode, names the emulated networks, routes AsyncTasks through a counting executor and resets the
 * static Back timer. idle uses the shared TASKS counter to wait until every background request has
 * answered and the main looper has nothing left to run. row taps a drawer row the way the user
 * would and then idles. The other tests, and tests in other files, build on open, row and idle.
 */
package com.elvefen.counsel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.fragment.*;
import com.elvefen.counsel.utility.AboutUsText;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Count of app AsyncTasks still running, raised when the overridden executor gets a task and
     * lowered when it ends, even when it throws.
     */
    private static final AtomicInteger TASKS = new AtomicInteger();

    /** Starts Dashboard on the screen of application.position (home in a fresh app), for the doctor or a guest. */
    public static Dashboard open(boolean loggedIn) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.start();
        if (loggedIn) {
            Backend.login(context, "test.doctor@example.com", "Doctor@123");
        }
        // is_login is stored as the text "true" or "false", which is what the screens read to tell
        // the doctor from a guest.
        AndroidUtility.saveInSharedPref(context, String.valueOf(loggedIn), context.getString(R.string.is_login));
        // A device names its networks; Robolectric's leave the names out.
        for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // WIFI networks get the name "WIFI" and every other type "MOBILE", so code that checks
            // a network's type name sees a real one.
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // The app's tasks still run on the AsyncTask pool; counting them lets idle() wait for their answers.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS.incrementAndGet();
            // Tasks still run on the real thread pool so requests to Backend happen off the main
            // looper, as they do on a device.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS.decrementAndGet();
                }
            });
        });
        // The time of the last Back at home is kept across activities; a new test starts without one.
        ReflectionHelpers.setStaticField(Dashboard.class, "back_pressed", 0L);
        Dashboard d = Robolectric.buildActivity(Dashboard.class).setup().get();
        idle(0);
        return d;
    }

    /** Runs the main looper for ms, then until the app's background tasks have answered. */
    public static void idle(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Both conditions are needed: a finished task posts its result to the main looper, and
        // running that result may start another task.
        Backend.await(() -> TASKS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Taps drawer row i, as the user does, and waits for the screen it opens. */
    public static Dashboard row(Dashboard d, int i) throws Exception {
        ListView list = d.findViewById(R.id.list_drawer);
        // The row view comes from the drawer's own adapter, and position and id are both i, so the
        // click goes where a touch on row i would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle(400);
        return d;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void homeTilesOpenTheirScreensBackReturnsAndTheSecondBackAtHomeExits() throws Exception {
        Dashboard d = open(false);
        // Tile ids and expected screens are paired by index, so tile 1003 must open
        // AskYourFragmentQuery.
        int[] tiles = {1001, 1003, 1005, 1006};
        Class<?>[] screens = {CounselNewsFragment.class, AskYourFragmentQuery.class, CaseOfWeekFragment.class,
                AudioListFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            d.findViewById(tiles[i]).performClick();
            idle(0);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(d.getCurrentFragment()));
            d.findViewById(R.id.back).performClick();
            idle(0);
            assertTrue(d.getCurrentFragment() instanceof DashboardFragment);
        }
        // The audio player is marked paused before the video tile is tapped, which then starts
        // VideoListActivity instead of changing fragments.
        PlayerConstants.SONG_PAUSED = true;
        d.findViewById(1002).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        d.addFragment(new AboutUsFragment());
        idle(0);
        // With a screen stacked above home, Back pops it and leaves the activity running.
        d.onBackPressed();
        assertEquals(0, d.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(d.getCurrentFragment() instanceof DashboardFragment);
        assertFalse(d.isFinishing());

        d.onBackPressed();
        // At home the first Back only shows the press-again toast, and a second Back soon after
        // finishes the activity.
        assertEquals(d.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
    }

    @Test
    public void closingAScreenAboveTheNewsResumesTheNewsOnceHoweverOftenTheScreensChanged() throws Exception {
        Dashboard d = open(false);
        // Opening and closing the news three times builds up the history that could make the news
        // resume more than once.
        for (int i = 0; i < 3; i++) {
            d.findViewById(1001).performClick();
            idle(0);
            d.findViewById(R.id.back).performClick();
            idle(0);
        }
        d.findViewById(1001).performClick();
        idle(0);
        d.addFragment(new AboutUsFragment());
        idle(0);
        // Offline, each resume of the news shows the no-network toast.
        for (NetworkInfo network : ((ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // With every network disconnected, each resume of the news shows one toast, so the
            // toast count measures how often it resumed.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        int toasts = ShadowToast.shownToastCount();
        d.onBackPressed();
        idle(0);
        assertTrue(d.getCurrentFragment() instanceof CounselNewsFragment);
        // Exactly one new toast means the news came back once however many times it had been
        // opened.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void eachDrawerRowOpensWhatItNames() throws Exception {
        Dashboard d = open(true);
        row(d, 0);
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        // A drawer edit is not a forced edit, unlike the EditProfile started with this flag set to
        // true, whose Back logs out.
        assertFalse(edit.getBooleanExtra("", true));

        // Null entries are rows that open no fragment (0 edit profile, 7 must-know dialog, 9 store
        // page, 13 feedback mail); they are tested separately below.
        Class<?>[] screens = {null, BookmarkFragment.class, MyQueryFragment.class, MyTopicsFragment.class,
                NewsLetterFragment.class, CounselForumFragment.class, FragmentDownloads.class, null, FAQFragment.class,
                null, AboutUsFragment.class, DisclaimerFragment.class, PrivecyPolicyFragment.class, null,
                SettingsFragment.class};
        String[] texts = {AboutUsText.about_us, AboutUsText.disclaimer, AboutUsText.privacy_policy};
        for (int i = 1; i < screens.length; i++) {
            if (screens[i] != null) {
                row(d, i);
                assertTrue(screens[i].getSimpleName(), screens[i].isInstance(d.getCurrentFragment()));
            }
            // Rows 10 to 12 load fixed text into the same WebView: row 11, for example, is checked
            // against texts[1], the disclaimer.
            if (i >= 10 && i <= 12) {
                WebView page = d.findViewById(R.id.web_articles_description);
                assertEquals(texts[i - 10], shadowOf(page).getLastLoadDataWithBaseURL().data);
            }
        }

        row(d, 7);
        Dialog mustKnow = ShadowDialog.getLatestDialog();
        // Choosing the dos entry in the must-know dialog both opens DosDontsFragment and dismisses
        // the dialog.
        mustKnow.findViewById(R.id.tv_dos).performClick();
        idle(0);
        assertTrue(d.getCurrentFragment() instanceof DosDontsFragment);
        assertFalse(mustKnow.isShowing());

        // The started-activity queue is drained so the next checks read only what rows 9 and 13
        // start.
        while (shadowOf(d).getNextStartedActivity() != null) {
            // drop what the screens above started
        }
        row(d, 9);
        assertEquals("market://details?id=com.ciplamed", shadowOf(d).getNextStartedActivity().getDataString());
        row(d, 13);
        // Row 13 starts a chooser, and the mail intent it offers travels inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(d, 15);
        // Row 15 for a logged-in user only asks for confirmation, without logging out yet.
        assertEquals("Are you sure you want to Logout?", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aGuestIsAskedToLogInForRowsThatNeedItStaysHomeOnNoAndLogoutLeadsToLogin() throws Exception {
        Dashboard d = open(false);
        // These rows need an account, so a guest gets a login question, and answering No must
        // leave home on screen.
        for (int i : new int[]{0, 1, 2, 3, 5}) {
            row(d, i);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            assertEquals("Do you want to login?", message(ask));
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle(0);
            assertTrue(d.getCurrentFragment() instanceof DashboardFragment);
        }
        d.onBackPressed();
        // Back still works after the dismissed questions, showing the press-again toast at home.
        assertTrue(ShadowToast.showedToast(d.getString(R.string.press_again_to_exit)));
        row(d, 15);
        // For a guest row 15 is Login and starts LoginActivity directly, without a confirmation
        // dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarSearchOpensGlobalSearchAtHomeAndFiltersTheListElsewhere() throws Exception {
        Dashboard d = open(false);
        d.findViewById(R.id.second_image).performClick();
        idle(400);
        // At home the search icon opens the global search screen rather than a search field.
        assertTrue(d.getCurrentFragment() instanceof GlobalSearchFragment);

        row(d, 8);
        ExpandableListView faq = d.findViewById(R.id.exp_faq_list);
        int all = faq.getExpandableListAdapter().getGroupCount();
        // On other screens the same icon toggles a search field that filters the screen's own
        // list.
        d.findViewById(R.id.second_image).performClick();
        EditText search = d.findViewById(R.id.ET_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("question two");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for "question two" leaves only the FAQ group that matches it.
        assertEquals(1, faq.getExpandableListAdapter().getGroupCount());
        d.findViewById(R.id.second_image).performClick();
        assertEquals(View.GONE, search.getVisibility());
        // Hiding the field again restores the full, unfiltered list of groups.
        assertEquals(all, faq.getExpandableListAdapter().getGroupCount());
    }
}
