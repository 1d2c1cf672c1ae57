/*
 * Logs in as the doctor, opens Dos and Don'ts from the must-to-know home, and checks the two-group
 * expandable list: headers and children, toggling a bookmark, sharing a do, opening Don'ts, and
 * search narrowing the group just opened. Rows are addressed by flat position, so positions shift
 * as groups expand.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.MustToKnowSupport.chosen;
import static com.elvefen.counsel.fragment.MustToKnowSupport.home;
import static com.elvefen.counsel.fragment.MustToKnowSupport.mustToKnow;
import static com.elvefen.counsel.fragment.MustToKnowSupport.row;
import static com.elvefen.counsel.fragment.MustToKnowSupport.search;
import static com.elvefen.counsel.fragment.MustToKnowSupport.shows;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DosDontsFragmentTest {

    @Test
    public void bothGroupsShowAndTheOpenOneIsSearchedBookmarkedAndShared() throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = mustToKnow(home(), R.id.tv_dos);
        ExpandableListView list = dashboard.findViewById(R.id.exp_dos_list);
        Backend.await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Dos open: Dos, do one, do two, Don'ts.
        assertEquals("Dos", text(row(list, 0), R.id.expandable_head_group_name_TV));
        // Flat positions with Dos open: 0 is the Dos header, 1 and 2 its children, 3 the Don'ts
        // header.
        assertEquals("Sample do one", text(row(list, 1), R.id.text));
        assertEquals("Don\u2019ts", text(row(list, 3), R.id.expandable_head_group_name_TV));
        // The collapsed Don'ts group still reports its two children.
        assertEquals(2, groups.getChildrenCount(1));

        // The current state is recorded so the test passes from either state and waits only for
        // the flip.
        boolean marked = bookmarked(list, 2);
        row(list, 2).findViewById(R.id.txt_bookmark).performClick();
        Backend.await(() -> bookmarked(list, 2) != marked);
        row(list, 1).findViewById(R.id.txt_dosanddonts_share).performClick();
        // The shared text is the item's node link.
        assertEquals("https://localhost:8443/node/301", chosen(dashboard).getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the header at position 3 opens Don'ts; with Dos still open, its children start
        // at flat position 4.
        list.performItemClick(row(list, 3), 3, 0);
        assertTrue(list.isGroupExpanded(1));
        search(dashboard, "two");
        // The search narrows only Don'ts, the group just opened: "two" leaves Dos with both
        // children and Don'ts with one.
        assertEquals(2, groups.getChildrenCount(0));
        assertEquals(1, groups.getChildrenCount(1));
        assertEquals("Sample don't two", text(row(list, 4), R.id.text));
        search(dashboard, "cardiology");
        // No match leaves Don'ts empty.
        assertEquals(0, groups.getChildrenCount(1));
        search(dashboard, "one");
        // A later search starts from the full group again, so "one" brings back the first don't.
        assertEquals("Sample don't one", text(row(list, 4), R.id.text));
    }

    /**
     * Reads the bookmark state from whether the row shows the selected bookmark icon.
     */
    private static boolean bookmarked(ExpandableListView list, int flatPosition) {
        return shows(row(list, flatPosition), R.id.txt_bookmark, R.drawable.ic_bookmark_icon_select);
    }
}
