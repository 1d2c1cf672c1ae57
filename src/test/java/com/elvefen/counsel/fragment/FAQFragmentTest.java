/*
 * Tests the FAQ screen against the test backend. A signed-in doctor opens the FAQ row of the
 * drawer, expands questions, toggles bookmarks, runs a sync, searches and shares, and a guest who
 * bookmarks is sent to the login screen. Each asynchronous step is waited on with Backend.await
 * instead of a fixed delay. The ExpandableListView is read by flat position, so a question's
 * header and its open answer sit in consecutive rows. Bookmark state is read from the drawable the
 * favourite icon was created from.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.MustToKnowSupport.FAQ;
import static com.elvefen.counsel.fragment.MustToKnowSupport.chosen;
import static com.elvefen.counsel.fragment.MustToKnowSupport.home;
import static com.elvefen.counsel.fragment.MustToKnowSupport.row;
import static com.elvefen.counsel.fragment.MustToKnowSupport.search;
import static com.elvefen.counsel.fragment.MustToKnowSupport.shows;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FAQFragmentTest {

    @Test
    public void questionsOpenToAnswersAndAreBookmarkedSyncedSearchedAndShared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.login(context, "test.doctor@example.com", "Doctor@123");
        // DashboardTest.row taps the FAQ row of a new Dashboard's drawer and hands back that same
        // Dashboard.
        Dashboard dashboard = DashboardTest.row(home(), FAQ);
        ExpandableListView list = dashboard.findViewById(R.id.exp_faq_list);
        // The adapter is only set once the questions have come, so waiting on it keeps the
        // assertions after the fetch.
        Backend.await(() -> list.getExpandableListAdapter() != null);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        // The fetched list is also cached in shared preferences under the FAQ key, as text that
        // contains the questions.
        assertTrue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.faq_key)).contains("Sample question two?"));
        // Flat row 1 is the answer of group 0, so the first question starts out expanded.
        assertEquals("Sample answer one.", text(row(list, 1), R.id.expandable_sub_group_name_TV));

        // With group 0 open, the rows are header 0, answer 0, header 1, so row 2 is the second
        // question's header. Tapping it opens group 1 and closes group 0, which leaves header 0,
        // header 1, answer 1, with the second answer back at row 2.
        list.performItemClick(row(list, 2), 2, 0);
        assertTrue(list.isGroupExpanded(1) && !list.isGroupExpanded(0));
        assertEquals("Sample answer two.", text(row(list, 2), R.id.expandable_sub_group_name_TV));
        // The state before the tap is recorded, so the wait checks for a flip rather than for a
        // fixed value.
        boolean marked = bookmarked(list, 2);
        row(list, 2).findViewById(R.id.txt_faq_favourite).performClick();
        Backend.await(() -> bookmarked(list, 2) != marked);

        dashboard.findViewById(R.id.otherImage).performClick();
        assertEquals("Sync started", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> "Sync finished".equals(ShadowToast.getTextOfLatestToast()));
        // After the sync, the bookmark keeps the state it was toggled to, so the sync does not
        // undo it.
        assertNotEquals(marked, bookmarked(list, 2));

        search(dashboard, "two");
        // Only one question matches "two". Its open answer is row 1, which carries the share icon
        // used below.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Sample question two?", text(row(list, 0), R.id.expandable_head_group_name_TV));
        row(list, 1).findViewById(R.id.txt_faq_share).performClick();
        // Sharing goes through a chooser; chosen() unwraps the intent inside it, whose text is the
        // question's web page.
        assertEquals("https://localhost:8443/node/202", chosen(dashboard).getStringExtra(Intent.EXTRA_TEXT));
        // A bookmark tapped during a search keeps the whole list for when the search is cleared.
        search(dashboard, "three");
        boolean three = bookmarked(list, 1);
        row(list, 1).findViewById(R.id.txt_faq_favourite).performClick();
        Backend.await(() -> bookmarked(list, 1) != three);
        // An empty key brings back all three questions.
        search(dashboard, "");
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        search(dashboard, "nothing like this");
        assertEquals("No Data found", text(dashboard.getWindow().getDecorView(), R.id.txt_error));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_error).getVisibility());
    }

    @Test
    public void aListRestoredFromTheCacheBookmarksTheTappedQuestion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.login(context, "test.doctor@example.com", "Doctor@123");
        // One question marked "No" is cached before the screen opens. The count is asserted with
        // no wait, so the list is built from this cache at once.
        AndroidUtility.saveInSharedPref(context, "[{\"nid\":\"203\",\"question\":\"Sample question three?\","
                + "\"answer\":\"<p>Sample answer three.</p>\",\"website_url\":\"https://localhost:8443/node/203\","
                + "\"flagged\":\"No\"}]", context.getString(R.string.faq_key));
        ExpandableListView list = DashboardTest.row(home(), FAQ).findViewById(R.id.exp_faq_list);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Row 1 is the answer of the only question, which is open from the start.
        row(list, 1).findViewById(R.id.txt_faq_favourite).performClick();
        Backend.await(() -> bookmarked(list, 1));
    }

    @Test
    public void bookmarkingAsksAGuestToLogIn() throws Exception {
        // The backend is started but nobody logs in, so the screen is used as a guest.
        Backend.start();
        Dashboard dashboard = DashboardTest.row(home(), FAQ);
        ExpandableListView list = dashboard.findViewById(R.id.exp_faq_list);
        Backend.await(() -> list.getExpandableListAdapter() != null);
        row(list, 1).findViewById(R.id.txt_faq_favourite).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to login?", text(ask.getWindow().getDecorView(), android.R.id.message));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the start of the login screen, posted by the dialog button,
        // take place.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * True when the favourite icon in a freshly built row at flatPosition shows the selected
     * bookmark drawable, so it reflects the adapter's current data.
     */
    private static boolean bookmarked(ExpandableListView list, int flatPosition) {
        return shows(row(list, flatPosition), R.id.txt_faq_favourite, R.drawable.ic_bookmark_icon_select);
    }
}
