/*
 * Renders case-of-the-week news items as RecyclerView rows and lets the caller narrow them with a
 * title search. The list passed in is shown and edited in place, while a copy taken at
 * construction is the full set that every search rebuilds from. Each bound row shows the title, a
 * trimmed summary and an optional publish date, and taps go back to the host through
 * OnClickListner with the item and its position.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This is the adapter class to show the list of case of the  week details
 */
public class CaseOfTheweekAdapter extends
		RecyclerView.Adapter<CaseOfTheweekAdapter.CaseOfTheweekAdapterViewHolder> {
	private Context mContext;
	private OnClickListner onClickListner;
	/**
	 * The caller's own list, not a copy, so filtering clears and refills it and the caller sees
	 * the filtered contents too.
	 */
	private ArrayList<CounselNewsModel> models;
	/**
	 * Snapshot of all items copied at construction; items added to the caller's list later are not
	 * in it and cannot be found by a search.
	 */
	private ArrayList<CounselNewsModel> tempmodels;

	/**
	 * Constructor to get params from UI layer
	 *
	 * @param context
	 * @param users
	 */
	public CaseOfTheweekAdapter(Context context,
                                OnClickListner listner, ArrayList<CounselNewsModel> users) {
		this.mContext = context;
		this.onClickListner = listner;
		this.tempmodels = new ArrayList<CounselNewsModel>(users);
		this.models = users;
	}

	@Override
	public CaseOfTheweekAdapterViewHolder onCreateViewHolder(ViewGroup parent,
															 int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.caseoftheweek_row, parent, false);
		return new CaseOfTheweekAdapterViewHolder(v);
	}

	/**
	 * Implementation of filter
	 * @param charText
	 */
	public void filterData(String charText) {
		// charText must not be null. Matching is a case-insensitive substring test on the title:
		// "Tax" becomes "tax" and keeps an item titled "Income Tax Case".
		charText = charText.toLowerCase(Locale.getDefault());
		// Does nothing while the snapshot is empty, so a search before data arrives leaves the list
		// as is.
		if (models != null && tempmodels != null && tempmodels.size() >= 1) {
			models.clear();
			// An empty query puts the whole snapshot back.
			if (charText.length() == 0) {
				models.addAll(tempmodels);
			} else {
				for (CounselNewsModel item : tempmodels) {
					if (item.getNode_title().toLowerCase(Locale.getDefault()).contains(charText)) {
						models.add(item);
					}
				}
			}
			// The toast appears on every search that matches nothing, and the empty list is still
			// shown.
			if (models.size() == 0) {
				AndroidUtility.showToast(mContext, "No data found");
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(final CaseOfTheweekAdapterViewHolder holder, final int position) {
		// The title is passed through AndroidUtility.escapeHtml before Html.fromHtml renders it.
		holder.tv_title.setText(Html.fromHtml(AndroidUtility.escapeHtml(models.get(position).getNode_title())));
		String description = AndroidUtility.escapeHtml(models.get(position).getSummary());
		// The raw summary is checked for carriage returns, and they are stripped from the escaped
		// text.
		if (models.get(position).getSummary().contains("\r")) {
			description = description.replace("\r", "");
		}
		if (models.get(position).getSummary().contains("\t")) {
			description = models.get(position).getSummary().replace("\t", "");
		}
		// Rows alternate by position parity: even positions (0, 2, 4) are white and odd positions
		// take the second colour.
		if (position % 2 == 0) {
			holder.Rl_mainontainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else {
			holder.Rl_mainontainer.setBackgroundColor(Color.parseColor("#fff8e1"));
		}
		// Visibility is set in both branches because holders are recycled, so a row without a date
		// does not keep the date line of the row last bound to that holder.
		if (!TextUtils.isEmpty(models.get(position).getLast_post())) {
			holder.tv_publisheddate.setVisibility(View.VISIBLE);
			holder.tv_publisheddate.setText("Published on " + models.get(position).getLast_post());
		} else {
			holder.tv_publisheddate.setVisibility(View.GONE);
		}
		holder.description.setEllipsize(TextUtils.TruncateAt.END);
		// An empty summary hides the description; otherwise the text is trimmed, "..." is
		// appended, and long text is cut at the end.
		if (!TextUtils.isEmpty(description)) {
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(Html.fromHtml(description.trim() + "..."));
		} else {
			holder.description.setVisibility(View.GONE);
		}
		// Passes the item at the bound position, together with that position, to the host's
		// listener.
		holder.Rl_mainontainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListner.onClickItem(models.get(position),position);
			}
		});
	}


	@Override
	public int getItemCount() {
		// Counts the current list, which may be filtered.
		return models.size();
	}

	/**
	 * To show the list of data
	 */
	public class CaseOfTheweekAdapterViewHolder extends RecyclerView.ViewHolder  {
		RelativeLayout Rl_mainontainer;
		LinearLayout ll_row;
		TextView tv_title, description, tv_publisheddate;

		public CaseOfTheweekAdapterViewHolder(View itemView) {
			// Row views are looked up once here and reused on every bind of this holder.
			super(itemView);
			Rl_mainontainer = (RelativeLayout) itemView.findViewById(R.id.Rl_mainontainer);
			ll_row = (LinearLayout) itemView.findViewById(R.id.ll_row);
			tv_title = (TextView) itemView.findViewById(R.id.txt_title);
			description = (TextView) itemView.findViewById(R.id.tv_description);
			tv_publisheddate = (TextView) itemView.findViewById(R.id.tv_publisheddate);
		}

	}


	/**
	 * Call back for activity to communicate activity with this adapter
	 */
	public interface OnClickListner {
		/**
		 * Implemented by the hosting screen to react when a row is tapped.
		 */
		void onClickItem(CounselNewsModel model,int position);
	}

}
