/*
 * Tests My queries, a paging expandable list of the doctor's own queries. Queries are first posted
 * through AskYourQueryAsync with a tag unique to the run, then the screen is opened from the
 * drawer and paged by laying the list out tall. Queries come newest first in pages of ten. A reply
 * added on the test server shows when its group opens. A confirmed long press deletes a query, and
 * the list reloads without duplicates. Opened offline, the screen stops its loading indicator and
 * footer.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.ForumTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.AsyncTask.AskYourQueryAsync;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.models.MyQueryModel;
import com.elvefen.counsel.paginglistview.PagingExpandablesListView;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import counselserver.CounselServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyQueryFragmentTest {

    /**
     * Set by openAfterAsking or by the offline test before use.
     */
    private PagingExpandablesListView list;

    @Test
    public void queriesPageByTenShowTheirRepliesAndALongPressDeletesOne() throws Exception {
        String tag = openAfterAsking(11);
        ForumTestSupport.layout(list);
        // Eleven were asked, and the first page holds ten of them.
        Backend.await(() -> groups().size() == 10);
        // Newest first, so the last query asked leads.
        assertEquals(tag + 10, groups().get(0));
        ForumTestSupport.layout(list);
        Backend.await(() -> groups().size() > 10);
        // The second page starts with the oldest of the eleven, query 0.
        assertEquals(tag + 0, groups().get(10));
        ForumTestSupport.pageToTheEnd(list);
        // Taken from the list itself, since queries from earlier tests are listed too.
        int all = groups().size();

        // The reply is added on the server for the query in group 0 before that group is tapped.
        CounselServer.addReply(((MyQueryModel) adapter().getGroup(0)).getNid(), "Yes, with a referral.");
        row(0).performClick();
        Backend.await(() -> list.isGroupExpanded(0));
        // Child 0 of group 0, built fresh from the adapter.
        TextView reply = (TextView) adapter().getChildView(0, 0, true, null, list).findViewById(R.id.tv_reply);
        assertEquals("Reply: Yes, with a referral.", reply.getText().toString());
        row(1).performClick();
        // Group 1 has no reply, so a toast is shown instead.
        Backend.await(() -> "No reply found".equals(ShadowToast.getTextOfLatestToast()));

        // Group 1 is query 9, the second newest.
        row(1).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this query?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = context().getString(R.string.query_delete_success_message);
        // Both the toast and the reload that drops query 9 must have come.
        Backend.await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()) && !groups().contains(tag + 9));
        ForumTestSupport.pageToTheEnd(list);
        assertEquals(all - 1, groups().size());
        assertEquals(tag + 10, groups().get(0));
        // The rest keep their order with query 9 gone.
        assertEquals(tag + 8, groups().get(1));
    }

    @Test
    public void aDeleteWhileMorePagesAreExpectedReloadsEachQueryOnce() throws Exception {
        String tag = openAfterAsking(11);
        Backend.await(() -> groups().size() == 10);
        // The rows as the screen lays them out, with the end of the page out of view.
        list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1))
                - list.getFirstVisiblePosition()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = context().getString(R.string.query_delete_success_message);
        // The deletion is confirmed while only the first of the pages is loaded.
        Backend.await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        // The end of the list comes into view while the reload is out.
        ForumTestSupport.layout(list);
        Backend.await(() -> !groups().contains(tag + 9));
        ForumTestSupport.pageToTheEnd(list);
        // The same size as a set means no query was added twice, which would happen if the reload
        // and a page request both added the same page.
        assertEquals(new HashSet<>(groups()).size(), groups().size());
        // The oldest query, which is on the last page, still arrives.
        assertTrue(groups().contains(tag + 0));
    }

    @Test
    public void openedOfflineTheScreenStopsLoading() throws Exception {
        Backend.login(context(), ForumTestSupport.DOCTOR, "Doctor@123");
        Dashboard home = ForumTestSupport.home();
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Taking away both the mobile and the wifi network info leaves the device with no network.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        list = (PagingExpandablesListView) ForumTestSupport.shown(DashboardTest.row(home, ForumTestSupport.MY_QUERIES))
                .getView().findViewById(R.id.query_list);
        // Laying out makes the list ask for a page, which meets the missing network.
        ForumTestSupport.layout(list);
        assertEquals(context().getString(R.string.network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.progress).getVisibility());
        // The footer is removed, so the list stops asking for pages.
        assertEquals(0, list.getFooterViewsCount());
    }

    /** Asks the doctor's count new queries, then opens My queries from the drawer; returns the queries' tag. */
    private String openAfterAsking(int count) throws Exception {
        Backend.login(context(), ForumTestSupport.DOCTOR, "Doctor@123");
        // System.nanoTime makes the tag differ between runs, so queries left by other tests never
        // match, for example "Query 123 #0".
        String tag = "Query " + System.nanoTime() + " #";
        for (int i = 0; i < count; i++) {
            // Each query is posted and runs to success before the next, so they are created in
            // index order.
            ForumTestSupport.run(new AskYourQueryAsync(context(), AndroidUtility.getUrl(context(), R.string.method_ask_query),
                    ForumTestSupport.cookie(), ForumTestSupport.token(), "{\"title\":\"" + tag + i + "\",\"type\":\"question\"}"));
        }
        list = (PagingExpandablesListView) ForumTestSupport.shown(DashboardTest.row(ForumTestSupport.home(), ForumTestSupport.MY_QUERIES))
                .getView().findViewById(R.id.query_list);
        return tag;
    }

    /** The group's row as the list shows it. */
    private View row(int group) {
        // Laying out first makes the child views match the adapter. getChildAt counts only visible
        // rows, so the first visible position is taken off the flat position.
        ForumTestSupport.layout(list);
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
                - list.getFirstVisiblePosition());
    }

    private ExpandableListAdapter adapter() {
        return list.getExpandableListAdapter();
    }

    private List<String> groups() {
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter() != null && i < adapter().getGroupCount(); i++) {
            // Each group's query text, in the adapter's order.
            out.add(((MyQueryModel) adapter().getGroup(i)).getQuery());
        }
        return out;
    }
}
