/*
 * Checks, under Robolectric, that a logged-in patient's My Topics screen in the dashboard loads
 * its forums in pages and that tapping a row opens that forum's discussion screen. The test
 * creates eleven forums named with a fresh tag and the suffixes 0 to 10. The first page must hold
 * ten rows with suffix 10 on top, and after paging to the end suffix 0 sits at index 10. Tapping
 * that row must show CouncelForumCommentFragment with the forum's heading, keep the My Topics
 * title and load an empty discussion list.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;

import com.elvefen.counsel.activity.DashboardTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTopicsFragmentTest {

    @Test
    public void theUsersForumsPageOnScrollingAndEachOpensItsDiscussions() throws Exception {
        Backend.login(ForumTestSupport.context(), ForumTestSupport.PATIENT, "Patient@123");
        String tag = "Topic " + System.nanoTime() + " #";
        ForumTestSupport.createForums(tag, 11);
        Dashboard dashboard = ForumTestSupport.home();
        ListView list = (ListView) ForumTestSupport.shown(DashboardTest.row(dashboard, ForumTestSupport.MY_TOPICS))
                .getView().findViewById(R.id.list_counsel_forum);
        Backend.await(() -> ForumTestSupport.rows(list).size() == 10);
        assertEquals(tag + 10, ForumTestSupport.names(list).get(0));
        ForumTestSupport.pageToTheEnd(list);
        assertEquals(tag + 0, ForumTestSupport.names(list).get(10));
        assertTrue(ForumTestSupport.names(list).contains("Sample forum three"));
        assertFalse(ForumTestSupport.names(list).contains("Sample forum one"));

        ForumTestSupport.layout(list);
        // getChildAt counts only the rows laid out on screen, so adapter position 10 is shifted by
        // the first visible position; the layout call just before makes sure those children exist.
        list.getChildAt(10 - list.getFirstVisiblePosition()).performClick();
        ForumTestSupport.idle(0);
        assertTrue(ForumTestSupport.shown(dashboard) instanceof CouncelForumCommentFragment);
        assertEquals("About " + tag + 0, ((TextView) ForumTestSupport.shown(dashboard).getView()
                .findViewById(R.id.txt_technology)).getText().toString());
        assertEquals("My Topics", ((TextView) dashboard.findViewById(R.id.title)).getText().toString());
        ListView discussions = (ListView) dashboard.findViewById(R.id.lvComments);
        Backend.await(() -> discussions.getAdapter() != null);
        assertEquals(0, discussions.getAdapter().getCount());
    }
}
