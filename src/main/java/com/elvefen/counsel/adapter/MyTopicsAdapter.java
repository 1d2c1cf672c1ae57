/*
 * Shows a paged list of forum topics, with each row giving the term name and its description. A
 * tap reports the row position through OnTopicClick. The adapter keeps the caller's list by
 * reference, and reloadData replaces its contents in place.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.paginglistview.PagingBaseAdapter;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

public class MyTopicsAdapter extends PagingBaseAdapter<String> {

	private ArrayList<CounselForumModel> topicsmodellist;
	private Context context;
	private LayoutInflater inflater;
	private OnTopicClick onTopicClick;

	public MyTopicsAdapter(Context context, ArrayList<CounselForumModel> topicsmodel, OnTopicClick onTopicClick) {
		this.context = context;
		this.topicsmodellist = topicsmodel;
		this.onTopicClick = onTopicClick;
	}

	/**
	 * A null argument is ignored. An empty list clears every row.
	 */
	public void reloadData(ArrayList<CounselForumModel> topicsmodel) {
		if (topicsmodel != null) {
			topicsmodellist.clear();
			topicsmodellist.addAll(topicsmodel);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (topicsmodellist != null) ? topicsmodellist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topicsmodellist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inflate_topic_model, null);
			holder.node_title = (TextView) convertView.findViewById(R.id.nodetitle);
			holder.nid = (TextView) convertView.findViewById(R.id.nodeid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// When the name is null or empty, both fields show "N/A" and the description is never
		// read.
		if (!TextUtils.isEmpty(topicsmodellist.get(position).getTaxonomy_term_data_name())) {
			// The literal text "null", in any case, is treated as no value, so the row shows "No
			// Title".
			if (topicsmodellist.get(position).getTaxonomy_term_data_name().equalsIgnoreCase("null")) {
				holder.node_title.setText("No Title");

			} else {
				holder.node_title.setText(Html.fromHtml(
						AndroidUtility.escapeHtml(topicsmodellist.get(position).getTaxonomy_term_data_name())));

			}

			// The description is checked on its own, so a row can have a real title and "No
			// Description".
			if (topicsmodellist.get(position).getDescription().equalsIgnoreCase("null")) {
				holder.nid.setText("No Description");
			} else {
				holder.nid.setText(Html
						.fromHtml(AndroidUtility.escapeHtml(topicsmodellist.get(position).getDescription())));

			}

		} else {
			holder.node_title.setText("N/A");
			holder.nid.setText("N/A");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the position is passed, so the receiver has to look the topic up, for
				// example through getItem.
				onTopicClick.onItemClick(position);

			}
		});
		return convertView;
	}

	public interface OnTopicClick {
		public void onItemClick(int position);
	}

	class ViewHolder {
		TextView node_title, nid;

	}
}
