/*
 * Attaches paging to a ListView: the constructor inflates the loading footer and installs a scroll
 * listener that, once the last row is visible, sets isLoading and calls the Pagingable. The owner
 * then calls finishLoading with whether another page exists. That clears isLoading and adds or
 * removes the footer through setHasMoreItems. Until setHasMoreItems(true) or finishLoading(true)
 * is called, hasMoreItems is false and no page is ever requested.
 */
package com.elvefen.counsel.paginglistview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvefen.counsel.R;

/**
 * The paging rule of both paging lists: the list asks its Pagingable for the next page when the
 * last row comes into view, while more items are expected and no page is loading. A loading footer
 * shows while more are expected.
 */
final class PagingRule {

    private final ListView list;
    private final View loadingView;
    private boolean isLoading = false;
    private boolean hasMoreItems = false;
    /**
     * Package-visible and may be null; while it is unset, onScroll never requests a page.
     */
    PagingListView.Pagingable pagingableListener;

    PagingRule(ListView list) {
        this.list = list;
        loadingView = LayoutInflater.from(list.getContext()).inflate(R.layout.loading_view, list, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list counts as scrolled to its end.
                if (!isLoading && hasMoreItems && pagingableListener != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Set before the callback so the scroll events that follow do not request the
                    // same page again; only finishLoading clears it.
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    /** Shows the loading footer while more items are expected and removes it otherwise. */
    void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (!hasMoreItems) {
            list.removeFooterView(loadingView);
        } else if (list.getFooterViewsCount() == 0) {
            // The footer is added only when the list has no footer at all, so repeated calls with
            // true never add it twice.
            list.addFooterView(loadingView, null, false);
        }
    }

    /** Ends the current load. */
    void finishLoading(boolean hasMoreItems) {
        isLoading = false;
        setHasMoreItems(hasMoreItems);
    }
}
