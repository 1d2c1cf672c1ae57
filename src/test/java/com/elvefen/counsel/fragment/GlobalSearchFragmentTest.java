/*
 * Tests the global search screen opened from the Dashboard toolbar. A key is typed and sent with
 * the go button, and rows show type, title and publish date. Further pages load as the list's end
 * comes into view, and empty or unmatched keys give toasts. rows() leaves out the loading footer
 * and returns -1 before any adapter is set, so a wait can tell "not loaded" apart from "no
 * results".
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.GlobalSearchAdapter;
import com.elvefen.counsel.paginglistview.PagingListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchFragmentTest {

    private Dashboard dashboard;

    private void search(String key) {
        ((EditText) dashboard.findViewById(R.id.ET_global_search)).setText(key);
        // The go button sends whatever key the field holds.
        dashboard.findViewById(R.id.text_go).performClick();
    }

    private int rows() {
        ListAdapter adapter = ((PagingListView) dashboard.findViewById(R.id.search_list)).getAdapter();
        // With ten results and a loading footer the adapter counts 11, and this returns 10.
        return adapter == null ? -1 : adapter.getCount() - ((PagingListView) dashboard.findViewById(R.id.search_list)).getFooterViewsCount();
    }

    /** Lays the list out tall enough to show every row, so its end is in view. */
    private void scrollToEnd() {
        PagingListView list = dashboard.findViewById(R.id.search_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
    }

    @Test
    public void searchShowsTypeDateAndTitleAndLoadsEveryPageOnce() throws Exception {
        Backend.start();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.second_image).performClick();
        // Moving the clock on by 300 ms runs any delayed work posted by the tap that opens search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        search("sample");
        Backend.await(() -> rows() == 10);
        PagingListView list = dashboard.findViewById(R.id.search_list);
        // A null convertView makes the adapter build a fresh row from its data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Type : Counsel News", ((TextView) row.findViewById(R.id.text_contexnt_type)).getText().toString());
        assertEquals("Sample news one", ((TextView) row.findViewById(R.id.text_searchtitle)).getText().toString());
        assertEquals("Published On : 15 Jan 2018", ((TextView) row.findViewById(R.id.text_publishedDate)).getText().toString());

        // 31 results come in four pages of ten, each added once.
        for (int page = 2; page <= 4; page++) {
            // The count is read anew for each page, so every pass waits for that page to add rows.
            int before = rows();
            scrollToEnd();
            Backend.await(() -> rows() > before);
        }
        // The pages hold 10, 10, 10 and 1 results; a page added twice would push the total past
        // 31.
        assertEquals(31, rows());

        // A new key starts again at the first page.
        search("placeholder");
        // Ten rows again means the new key replaced the results instead of adding to them.
        Backend.await(() -> rows() == 10);

        search("nothing-like-this");
        Backend.await(() -> "No Data found".equals(ShadowToast.getTextOfLatestToast()));
        // After a key that matches nothing, the adapter is set but empty, so this is 0 and not -1.
        assertEquals(0, rows());

        // An ampersand stays in the key: nothing holds "q&a", though "q" alone finds the FAQ.
        int toasts = ShadowToast.shownToastCount();
        // The toast count is taken first, because "No Data found" is already the latest toast and
        // the wait must see a new one.
        search("Q&A");
        Backend.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("No Data found", ShadowToast.getTextOfLatestToast());

        search("");
        // No wait is needed, so the empty key is turned away before any request is sent.
        assertEquals("Please enter some search key", ShadowToast.getTextOfLatestToast());
    }
}
