package com.elvefen.counsel.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elvefen.counsel.R;

import java.util.List;

/**
 * The ExpandableListView form of PagingListView. With more items expected and no adapter yet, the
 * first layout finds the (empty) list at its end and asks for the first page.
 */
public class PagingExpandablesListView extends ExpandableListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading = false;
    private boolean hasMoreItems = false;
    private Pagingable pagingableListener;
    private View loadingView;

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
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isLoading && hasMoreItems && pagingableListener != null
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (!hasMoreItems) {
            removeFooterView(loadingView);
        } else if (getFooterViewsCount() == 0) {
            addFooterView(loadingView, null, false);
        }
    }

    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        isLoading = false;
        setHasMoreItems(hasMoreItems);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }
}
