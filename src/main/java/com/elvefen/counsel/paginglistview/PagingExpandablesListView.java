/*
 * Delegates all paging state to a PagingRule created on this view in every constructor; the view
 * only forwards the listener and the more-items flag, and refreshes its adapter when a load
 * finishes.
 */
package com.elvefen.counsel.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;

/**
 * The ExpandableListView form of PagingListView, paging by the same PagingRule. With more items
 * expected and no adapter yet, the first layout finds the (empty) list at its end and asks for the
 * first page.
 */
public class PagingExpandablesListView extends ExpandableListView {

    /**
     * A listener must implement this type to be passed to setPagingableListener, though its only
     * method, onLoadMoreItems, comes from PagingListView.Pagingable.
     */
    public interface Pagingable extends PagingListView.Pagingable {
    }

    private PagingRule paging;

    public PagingExpandablesListView(Context context) {
        super(context);
        init();
    }

    public PagingExpandablesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingExpandablesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paging = new PagingRule(this);
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        // Writes the PagingRule field directly; a null listener is not checked here.
        paging.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        paging.setHasMoreItems(hasMoreItems);
    }

    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        paging.finishLoading(hasMoreItems);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Only a BaseExpandableListAdapter is refreshed; any other ExpandableListAdapter, or none,
        // is left alone, and newItems is not added here.
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }
}
