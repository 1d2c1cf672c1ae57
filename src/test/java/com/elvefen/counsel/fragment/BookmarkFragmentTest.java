/*
 * Drives the Bookmarks screen end to end against a running backend. It registers a fresh account
 * and flags two news items directly on the server with the add-bookmark task, then expects them in
 * the list only after the sync icon is tapped. It follows a row into the article and its share
 * intent, removes one bookmark through the confirm dialog, and cuts both network types to check
 * that the list is rebuilt from the JSON cached under bookmark_key. Rows are found by nid rather
 * than by position, since the test asserts no order.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.AsyncTask.AddBookmarkAsync;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Accounts;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    /**
     * Application context read by every helper; flag() takes the session name, id and token from
     * its shared preferences, which Backend.login has just filled.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookmarksMadeElsewhereComeOnSyncOpenRemoveAndWorkOffline() throws Exception {
        // A newly registered account has no bookmarks, so the empty message txt_error must show
        // before anything is flagged.
        String mail = Accounts.newMail("reader");
        Backend.login(context, mail, Accounts.register(mail));
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final ListView list = openBookmarks(dashboard);
        View none = dashboard.findViewById(R.id.txt_error);
        // Loading is asynchronous, so the empty state is awaited rather than asserted at once.
        Backend.await(() -> none.getVisibility() == View.VISIBLE);

        // These flags go straight to the server while the list is already open, so the rows
        // checked below can only arrive through the sync.
        flag("103");
        flag("104");
        ImageView sync = dashboard.findViewById(R.id.otherImage);
        // Checks that otherImage is currently showing the sync drawable before it is clicked.
        assertEquals(R.drawable.ic_sync, shadowOf(sync.getDrawable()).getCreatedFromResId());
        sync.performClick();
        assertEquals("Sync started", ShadowToast.getTextOfLatestToast());
        // The start toast appears at once, but the rows and the cache are only settled once the
        // finish toast replaces it.
        Backend.await(() -> "Sync finished".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(list, "104") >= 0 && row(list, "103") >= 0);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("Sample news four", text(list, row(list, "104"), R.id.txt_bookmark_title));
        assertEquals("Counsel News", text(list, row(list, "104"), R.id.txt_bookmark_type));
        // The cache holds raw JSON, so a substring match on the nid field is enough to show the
        // sync also wrote the offline copy.
        assertTrue(cache().contains("\"nid\":\"104\""));

        // A row opens the article, and its Share carries the article's link.
        assertEquals("https://localhost:8443/node/104", sharedLink(dashboard, list, "104"));

        // Removing one unflags it on the server, and the list is fetched again.
        list.getAdapter().getView(row(list, "104"), null, list).findViewById(R.id.img_bookmark).performClick();
        // The latest dialog is the removal confirmation raised by the row's img_bookmark click.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.bookmark_alert_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted to the main looper, so the unflag request is
        // under way before the wait.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on both sides of the removal: the refetch has rewritten the cache without 104, and
        // the adapter no longer holds that row.
        Backend.await(() -> !cache().contains("\"nid\":\"104\"") && row(list, "104") < 0);
        assertTrue(row(list, "103") >= 0);

        // Offline, the list is read back from bookmark_key.
        dashboard.onBackPressed();
        // Clearing both mobile and Wi-Fi network info leaves the app with no connection, so
        // reopening the screen must use the cached copy.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        final ListView offline = openBookmarks(dashboard);
        assertEquals("Sample news three", text(offline, row(offline, "103"), R.id.txt_bookmark_title));
        assertEquals("https://localhost:8443/node/103", sharedLink(dashboard, offline, "103"));
    }

    /** Opens Bookmarks from the drawer, as the app does. */
    private static ListView openBookmarks(Dashboard dashboard) throws Exception {
        // Drawer row 1 opens Bookmarks; the list is looked up only after that row has been
        // handled.
        DashboardTest.row(dashboard, 1);
        return dashboard.findViewById(R.id.list_bookmark);
    }

    /** Taps the row, opens the article it starts and returns the first line of the article's Share text. */
    private static String sharedLink(Dashboard dashboard, ListView list, String nid) {
        // Only the position matters to the click, so no view is passed; the intent it starts is
        // replayed into a directly built details activity, because Robolectric does not launch it.
        list.performItemClick(null, row(list, nid), 0);
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        CouncelNewsDetails details = Robolectric.buildActivity(CouncelNewsDetails.class, opened).setup().get();
        details.findViewById(R.id.rl_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT wraps the mail intent; the link is on the
        // first line of its text and the body follows the line break.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return mail.getStringExtra(Intent.EXTRA_TEXT).split("\n")[0];
    }

    /**
     * Linear scan by nid that returns -1 when the item is absent or no adapter is set yet, so it
     * can be polled inside await before the first load.
     */
    private static int row(ListView list, String nid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((CounselNewsModel) list.getAdapter().getItem(i)).getNid().equals(nid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds a fresh row through getView with no convertView, so it reads what the adapter binds
     * whether or not the row has been laid out.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private String cache() {
        return AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.bookmark_key));
    }

    /**
     * Sends a bookmarks flag request with the session cookie written as name=id and the stored
     * token, using the nid as both content and entity id. Only the no-argument onSuccess sets
     * done; the failure callbacks leave it false, so the wait can only end on success.
     */
    private void flag(String nid) throws Exception {
        // One-element array so the anonymous listener can write a flag the enclosing method reads.
        final boolean[] done = {false};
        AddBookmarkAsync task = new AddBookmarkAsync(context, AndroidUtility.getUrl(context, R.string.method_add_to_bookmark),
                AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_name)) + "="
                        + AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.token)),
                "{\"flag_name\":\"bookmarks\",\"content_id\":\"" + nid + "\",\"action\":\"flag\",\"entity_id\":\"" + nid + "\"}");
        task.setOnTaskListener(new AsynTaskListener() {
            public void onSuccess(Object result, String response) {
            }

            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure() {
            }

            public void onFailure(String message) {
            }
        });
        task.executeAsyn();
        Backend.await(() -> done[0]);
    }
}
