/*
 * Shows a list of newsletter entries, one row for each NewsletterModel in the list given to the
 * constructor. Each bind fills in the title and a reformatted creation date, then attaches two
 * click handlers. The share icon passes the entry's website URL and title to
 * AndroidUtility.ShareIntent, and a tap on the row container goes to the onClickListner the caller
 * supplied. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

public class NewsLetterAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<NewsletterModel> model;
	private onClickListner listner;

	public interface onClickListner {
		public void onItemClickListner(
				NewsletterModel model);
	}

	public NewsLetterAdapter(Context context,onClickListner listner, ArrayList<NewsletterModel> model) {
		this.context = context;
		this.listner = listner;
		this.model = model;
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// The inflater is fetched once, on the first getView call, and reused for every later row.
		if (inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.inflate_news_letter, null);
			viewHolder.ll_newscontainer = (LinearLayout) view.findViewById(R.id.ll_newscontainer);
			viewHolder.txt_newsletter_name = (TextView) view.findViewById(R.id.txt_newsletter_name);
			viewHolder.txt_Share = (ImageView) view.findViewById(R.id.txt_newsletter_share);
			viewHolder.txt_date = (TextView) view.findViewById(R.id.txt_date);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (!TextUtils.isEmpty(model.get(position).getNode_title())) {
			viewHolder.txt_newsletter_name.setText(model.get(position).getNode_title());
		}
		// Converts the creation text from the long pattern (weekday, month name, day, year and
		// time) to day.month.year with a two-digit day and month.
		viewHolder.txt_date.setText(AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm",
				"dd.MM.yyyy",model.get(position).getCreated()));
		// Both listeners are set again on every bind, so a recycled row acts on the position it
		// now shows, not the one it was first built for.
		viewHolder.txt_Share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtility.ShareIntent(model.get(position).getWebsite_url(),
						model.get(position).getNode_title(),context);
			}
		});

		viewHolder.ll_newscontainer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                listner.onItemClickListner(model.get(position));
			}
		});
		return view;
	}

	class ViewHolder {
		TextView txt_newsletter_name;
		ImageView txt_Share;
		LinearLayout ll_newscontainer;
		TextView txt_date;
	}
}
