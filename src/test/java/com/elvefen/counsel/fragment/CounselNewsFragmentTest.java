/*
 * Exercises the Counsel News list without a login: the once-per-process disclaimer, the category
 * menu, swipe refresh, toolbar search and a swipe while offline. openNews and titles are
 * package-level so the article test can reach the list the same way.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CounselNewsFragmentTest {

    @Test
    public void newsListFiltersByCategoryRefreshesAndSearches() throws Exception {
        Backend.start();
        // Set so the disclaimer shows on the first open.
        AndroidUtility.isDisclaimer_News = true;
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final RecyclerView list = openNews(dashboard);
        Backend.await(() -> titles(list).size() == 4);
        assertEquals("Sample news one", titles(list).get(0));

        // The disclaimer shows once per process: after its submit it stays away.
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.tv_submit).performClick();
        assertFalse(disclaimer.isShowing());
        dashboard.onBackPressed();
        final RecyclerView again = openNews(dashboard);
        Backend.await(() -> titles(again).size() == 4);
        // The same instance means reopening showed no new dialog.
        assertSame(disclaimer, ShadowDialog.getLatestDialog());

        // The filter menu lists the categories; choosing one loads that category's news.
        final View menu = dashboard.findViewById(R.id.menu_yellow_rl);
        // The menu's click listener is only attached once the categories have loaded, so it is
        // awaited before the click.
        Backend.await(menu::hasOnClickListeners);
        menu.performClick();
        ListView options = dashboard.findViewById(R.id.action_menu_list);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(Arrays.asList("Research", "Events"), Arrays.asList(name(options, 0), name(options, 1)));
        options.getAdapter().getView(1, null, options).performClick();
        assertEquals(View.GONE, options.getVisibility());
        // Choosing Events, the second option, leaves two items.
        Backend.await(() -> titles(again).size() == 2);
        assertEquals(Arrays.asList("Sample news three", "Sample news four"), titles(again));
        // The category's news fetches the filter options again; the swipe waits for that answer, as
        // the fragment reads every answer by the name of the last call.
        final CounselNewsFragment news = (CounselNewsFragment) dashboard.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Backend.await(() -> news.task.getStatus() == AsyncTask.Status.FINISHED);

        // Swipe refresh reloads every item without the full-screen loader.
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeContainer);
        // setRefreshing does not call the refresh listener, so the listener is read by reflection
        // and called directly to stand for the pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A swipe refresh leaves the full-screen loader hidden from the start.
        assertEquals(View.GONE, dashboard.findViewById(R.id.progress).getVisibility());
        Backend.await(() -> titles(again).size() == 4);
        // The spinner stops once the reload finishes.
        assertFalse(swipe.isRefreshing());

        // The toolbar search filters by title.
        EditText search = dashboard.findViewById(R.id.ET_search);
        search.setText("TWO");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Matching ignores case: "TWO" finds "Sample news two".
        assertEquals(Arrays.asList("Sample news two"), titles(again));
        // A search that matches nothing still leaves every item to the next one.
        search.setText("cardiology");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No title matches, so the adapter is empty.
        assertEquals(0, again.getAdapter().getItemCount());
        search.setText("four");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The earlier empty result did not shrink the source list; each search starts again from
        // every item.
        assertEquals(Arrays.asList("Sample news four"), titles(again));
        // Its summary ends in a line break, which the row drops.
        assertEquals("Summary of sample news four....",
                ((TextView) again.getChildAt(0).findViewById(R.id.tv_description)).getText().toString());

        // Offline, a swipe shows the network message and stops its spinner.
        ConnectivityManager network = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and Wi-Fi network info makes the app see no connection.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Offline, the spinner is stopped at once, with no wait.
        assertFalse(swipe.isRefreshing());
    }

    /** Opens Counsel News from its home tile, as the app does. */
    static RecyclerView openNews(Dashboard dashboard) {
        // Idling before and after the tap lets pending setup run and the fragment transaction
        // commit before the recycler is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(1001).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.findViewById(R.id.recycler_caseoftheweek);
    }

    /** The titles the list shows, after laying it out. */
    static List<String> titles(RecyclerView list) {
        // RecyclerView creates child views only after measure and layout; 480 by 4000 pixels is
        // tall enough for every row these tests load. Only attached children are read, and a
        // hidden list yields an empty list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    private static String name(ListView options, int row) {
        // Inflates a fresh option row through getView and reads its name.
        return ((TextView) options.getAdapter().getView(row, null, options).findViewById(R.id.txt_menu_name)).getText().toString();
    }
}
