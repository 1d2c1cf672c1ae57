/*
 * Keeps no paging state itself: every constructor creates a PagingRule on this view, and the
 * public methods pass the listener and the more-items flag through to it. onFinishLoading closes
 * each load, after the caller has already added the page to its adapter.
 */
package com.elvefen.counsel.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView that pages by PagingRule: it asks its Pagingable for the next page when the last row
 * comes into view, while more items are expected and no page is loading.
 */
public class PagingListView extends ListView {

    public interface Pagingable {
        /**
         * Called to fetch the next page; the implementation must later call onFinishLoading so
         * that the load is marked finished and the next page can be asked for.
         */
        void onLoadMoreItems();
    }

    private PagingRule paging;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paging = new PagingRule(this);
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        paging.pagingableListener = pagingableListener;
    }

    /**
     * Shows the loading footer while more items are expected and removes it otherwise.
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        paging.setHasMoreItems(hasMoreItems);
    }

    /**
     * Ends the current load and redraws the rows. The callers add the new items to the adapter's
     * own list themselves, so newItems is not added again here.
     */
    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        paging.finishLoading(hasMoreItems);
        ListAdapter adapter = getAdapter();
        // Once a footer such as the loading row is added, getAdapter returns a
        // HeaderViewListAdapter wrapper, and notifyDataSetChanged must go to the adapter inside
        // it.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // An adapter that is not a BaseAdapter is not refreshed.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
