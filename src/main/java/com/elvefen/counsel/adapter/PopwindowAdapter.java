/*
 * Shows a list of strings in a popup, one row each. It reuses the topic row layout with the title
 * label hidden, so only the second label carries the text.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvefen.counsel.R;

import java.util.ArrayList;

public class PopwindowAdapter extends BaseAdapter {

	private ArrayList<String> mList = new ArrayList<String>();
	private Context context;
	private LayoutInflater inflater;

	public PopwindowAdapter(Context context, ArrayList<String> mList) {
		super();
		this.context = context;
		this.mList = mList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as empty, so the popup shows no rows instead of failing.
		return (mList == null ? 0 : mList.size());
	}

	public Object getItem(int i) {
		return mList.get(i);
	}

	public long getItemId(int i) {
		// The row's position also serves as its id.
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		MyViewHolder mViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.inflate_topic_model, null);
			mViewHolder = new MyViewHolder(view);
			// Hidden once per inflated view; this adapter never sets the title label, so recycled
			// rows need no reset.
			mViewHolder.node_title.setVisibility(View.GONE);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) view.getTag();
		}
		// Set on every bind, so a recycled row keeps no old text; an empty string clears the label.
		mViewHolder.nid.setText(mList.get(i));
		return view;
	}

	class MyViewHolder {

		TextView node_title, nid;

		public MyViewHolder(View v) {

			node_title = (TextView) v.findViewById(R.id.nodetitle);
			nid = (TextView) v.findViewById(R.id.nodeid);

		}
	}
}
