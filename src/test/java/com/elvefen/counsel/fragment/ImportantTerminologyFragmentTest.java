/*
 * Tests the important terminology screen, opened through the must-to-know dialog. The list loads
 * three entries, a search filters it and raises a toast when nothing matches, and a row opens
 * TerminologyDetails. The list is still fetched when the application's inner flag was set before
 * any terminology had loaded.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.MustToKnowSupport.home;
import static com.elvefen.counsel.fragment.MustToKnowSupport.mustToKnow;
import static com.elvefen.counsel.fragment.MustToKnowSupport.row;
import static com.elvefen.counsel.fragment.MustToKnowSupport.search;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.TerminologyDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportantTerminologyFragmentTest {

    @Test
    public void theListIsSearchedAndARowOpensItsEntry() throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), "test.doctor@example.com", "Doctor@123");
        // mustToKnow taps the drawer row, then the dialog's terminology entry, and returns the
        // same Dashboard.
        Dashboard dashboard = mustToKnow(home(), R.id.tv_important);
        ListView list = dashboard.findViewById(R.id.list_terminology);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sample term one", text(row(list, 0), R.id.txt_title));
        // The description field of a row holds the entry's date.
        assertEquals("15 Jan 2018", text(row(list, 0), R.id.tv_description));

        search(dashboard, "nothing like this");
        // No entry matches, so the adapter is empty and a toast says so.
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ShadowToast.showedToast("No Data found"));
        search(dashboard, "two");
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the row's container starts the detail screen, which the next started activity
        // shows.
        row(list, 0).findViewById(R.id.Rl_mainontainer).performClick();
        assertEquals(TerminologyDetails.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListIsFetchedAfterAnArticleWasOpenedElsewhere() throws Exception {
        Backend.login(RuntimeEnvironment.getApplication(), "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = home();
        // As an article opened from the news list leaves it, before any terminology was loaded.
        ((ApplicationElvefenCounsel) dashboard.getApplication()).inner = true;
        // Because inner is set before the screen opens, three rows show that the list was fetched
        // rather than an empty cache being used.
        ListView list = mustToKnow(dashboard, R.id.tv_important).findViewById(R.id.list_terminology);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }
}
