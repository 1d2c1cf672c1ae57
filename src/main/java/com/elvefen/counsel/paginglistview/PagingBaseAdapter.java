/*
 * Backs a paged list view: subclasses render the items, and every change to the shared list is
 * followed by notifyDataSetChanged so attached views redraw.
 */
package com.elvefen.counsel.paginglistview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	public PagingBaseAdapter() {
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public PagingBaseAdapter(List<T> items) {
		this.items = items;
	}

	public void addMoreItems(List<T> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void addMoreItems(int atIndex, List<T> items) {
		this.items.addAll(atIndex, items);
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
