/*
 * Shows the user's queries in an expandable list. Each group is a query, and its children are the
 * replies returned by getModel(). Every child shows the reply text, the reply date and the parent
 * query's IP address. Tapping a group's rate container reports the query's nid and position, and a
 * long press on the group row reports a delete request. The adapter holds its own copy of the
 * data, which refreshData and addData replace.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.MyQueryModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.List;

public class MyQueriesAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<String> _listDataHeader; // header titles
	private ArrayList<MyQueryModel> myquery;
	private onGroupItemClickListner listner;

	public MyQueriesAdapter(Context context, ArrayList<MyQueryModel> queryModels, onGroupItemClickListner listner) {
		this._context = context;
		// The list is copied, so later changes to the caller's list do not show up here until
		// refreshData or addData is called.
		this.myquery = new ArrayList<MyQueryModel>(queryModels);
		this.listner = listner;

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ViewHolderChild holder;
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolderChild();
			// Passing parent with false applies the parent's layout params without attaching the
			// row, because the list view attaches it itself.
			convertView = infalInflater.inflate(R.layout.inflate_my_queries_item_child, parent, false);
			holder.ll_rate_container_child = (LinearLayout) convertView.findViewById(R.id.ll_rate_container_child);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.tv_replyedon = (TextView) convertView.findViewById(R.id.tv_replyedon);
			holder.tv_ip = (TextView) convertView.findViewById(R.id.tv_ip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		// If a reply is missing or a field fails, the error is logged and the row keeps its
		// previous text.
		try {
			holder.tv_reply.setText(Html.fromHtml("<b>Reply:</b> "
					+ AndroidUtility.escapeHtml(myquery.get(groupPosition).getModel().get(childPosition).getTitle())));
			holder.tv_replyedon.setText(Html.fromHtml("<b>Replied On:</b> "
					+ AndroidUtility
							.escapeHtml(myquery.get(groupPosition).getModel().get(childPosition).getPost_date())));

			// The IP address comes from the group, so every reply under one query shows the same
			// value.
			holder.tv_ip.setText(Html.fromHtml(
					"<b>IP Address:</b> " + AndroidUtility.escapeHtml(myquery.get(groupPosition).getIp_address())));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The number of children is the size of that query's reply list, which is zero when there
		// are no replies.
		return this.myquery.get(groupPosition).getModel().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.myquery.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.myquery.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.inflate_my_queries_item, parent, false);
			holder.ll_rate_container = (LinearLayout) convertView.findViewById(R.id.ll_rate_container);
			holder.query = (TextView) convertView.findViewById(R.id.tv_query);
			holder.expandable_head_group_arrow_IV = (ImageView) convertView
					.findViewById(R.id.expandable_head_group_arrow_IV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.query.setSelected(true);
		holder.query.setText(myquery.get(groupPosition).getQuery());
		if (isExpanded) {
			holder.expandable_head_group_arrow_IV.setBackgroundResource(R.drawable.ic_do_down_arrow);
		} else {
			holder.expandable_head_group_arrow_IV.setBackgroundResource(R.drawable.ic_do_right);
		}

		// The listener is set again on each bind so that the nid and position come from the row's
		// current group.
		holder.ll_rate_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listner.OnGroupItemClicked(myquery.get(groupPosition).getNid(), groupPosition);

			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				listner.OnGroupItemDelete(myquery.get(groupPosition).getNid(), groupPosition);
				// Returning false leaves the long click unconsumed, so the list view can still run
				// its own long-click handling.
				return false;
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Replies report as selectable, unlike the rows in the FAQ adapter.
		return true;
	}

	public class ViewHolder {
		TextView query;
		ImageView expandable_head_group_arrow_IV;
		LinearLayout ll_rate_container;
	}

	public class ViewHolderChild {
		TextView tv_reply, tv_replyedon, tv_ip;
		LinearLayout ll_rate_container_child;
	}

	public interface onGroupItemClickListner {
		public void OnGroupItemClicked(String nid, int postion);

		public void OnGroupItemDelete(String nid, int postion);
	}

	/**
	 * A null argument is ignored, while an empty list clears every query.
	 */
	public void refreshData(ArrayList<MyQueryModel> myqueryModels) {
		if (myqueryModels != null) {
			myquery.clear();
			myquery.addAll(myqueryModels);
			notifyDataSetChanged();
		}

	}

	/**
	 * Despite its name, this replaces the contents instead of appending. A null or empty argument
	 * is ignored, so the current data stays in place.
	 */
	public void addData(ArrayList<MyQueryModel> myqueryModels) {
		if (myqueryModels != null && myqueryModels.size() > 0) {
			myquery.clear();
			myquery.addAll(myqueryModels);
			notifyDataSetChanged();
		}

	}
}
