/*
 * Lists NewsletterModel items with each row showing the title and its created value, and a tap
 * hands the whole item to the listener. The adapter keeps the given list, edits it in place, and
 * keeps a copy from construction that filterData searches by title.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.Locale;

public class ImportantTerminologyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NewsletterModel> model;
	/**
	 * Filled only in the constructor. It is the source that filterData restores from and searches.
	 */
	private ArrayList<NewsletterModel> Tempmodel;
	private onClickListner listner;

	public interface onClickListner {

		public void onItemClickListner(NewsletterModel Model);
	}

	private LayoutInflater inflater;

	public ImportantTerminologyAdapter(Context context, onClickListner listner, ArrayList<NewsletterModel> model) {
		this.context = context;
		this.listner = listner;
		this.model = model;
		this.Tempmodel = new ArrayList<NewsletterModel>();
		this.Tempmodel.addAll(model);
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.terminology_row, null);
			holder.Rl_mainontainer = (RelativeLayout) convertView.findViewById(R.id.Rl_mainontainer);
			holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);
			holder.tv_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			// The "more" icon is hidden on every row when the row is first inflated.
			holder.more.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.tv_title.setText(Html.fromHtml(AndroidUtility.escapeHtml(model.get(position).getNode_title())));
		// The description field shows getCreated(), not a separate description value.
		holder.description.setText(Html.fromHtml(AndroidUtility.escapeHtml(model.get(position).getCreated())));
		// Only taps on the outer container are reported, and the item is looked up again at tap
		// time by the captured position.
		holder.Rl_mainontainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listner.onItemClickListner(model.get(position));

			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout Rl_mainontainer;
		LinearLayout ll_row;
		TextView tv_title;
		ImageView more;
		TextView description;
	}

	/**
	 * The query and each title are lowercased in the default locale, so "tax" matches "Income Tax
	 * Act". An empty query restores everything. When the snapshot is empty the method does nothing
	 * at all, not even a refresh.
	 */
	public void filterData(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());

		if (model != null && Tempmodel != null && Tempmodel.size() >= 1) {
			model.clear();
			if (charText.length() == 0) {
				model.addAll(Tempmodel);
			} else {
				for (NewsletterModel item : Tempmodel) {
					if (item.getNode_title().toLowerCase(Locale.getDefault()).contains(charText)) {
						model.add(item);
					}
				}
			}
			if (model != null) {
				// A toast is shown when no title matches, and the emptied list is still displayed.
				if (model.size() == 0) {
					AndroidUtility.showToast(context, context.getResources().getString(R.string.not_data_error));
				}
			}
			notifyDataSetChanged();

		}
	}

}
