/*
 * Checks when PagingListView and PagingExpandablesListView call their Pagingable listener, which
 * here only counts calls in requests. The plain Application in @Config keeps the app's own startup
 * out. setUp builds a fresh Activity and resets the count before each test.
 */
package com.elvefen.counsel.paginglistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A paging list asks for the next page when its end is in view, but only while more items are
 * expected and no page is loading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagingListViewTest {

    private Activity activity;
    private int requests;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        requests = 0;
    }

    /** Lays the list out in a screen tall enough to show every row, so its end is in view. */
    private static void layout(AbsListView list) {
        // requestLayout forces the measure and layout passes to run again even at an unchanged
        // size, so every call gives the list a fresh chance to ask.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    @Test
    public void asksOnceWhileMoreAreExpectedAndNoneIsLoading() {
        PagingListView list = new PagingListView(activity);
        activity.setContentView(list);
        list.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                requests++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("one", "two", "three")));

        layout(list);
        assertEquals("no more items expected yet", 0, requests);

        list.setHasMoreItems(true);
        layout(list);
        assertEquals(1, requests);

        layout(list);
        assertEquals("not again while the page is loading", 1, requests);

        // onFinishLoading(true, null) ends the load and keeps more pages expected, so the next
        // layout asks again; false below marks the last page.
        list.onFinishLoading(true, null);
        layout(list);
        assertEquals("the next page once the last one arrived", 2, requests);

        list.onFinishLoading(false, null);
        layout(list);
        assertEquals("none after the last page", 2, requests);
    }

    @Test
    public void expandableListAsksForTheFirstPageWithoutAnAdapter() {
        PagingExpandablesListView list = new PagingExpandablesListView(activity);
        activity.setContentView(list);
        // Unlike the flat list, this one has no adapter, and more items are expected before the
        // listener is set, yet the first layout asks once and the second, with that page still
        // loading, does not.
        list.setHasMoreItems(true);
        list.setPagingableListener(new PagingExpandablesListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                requests++;
            }
        });

        layout(list);
        assertEquals(1, requests);
        layout(list);
        assertEquals(1, requests);
    }
}
