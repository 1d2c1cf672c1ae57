/*
 * Shows paged search results, with each row giving the content type, publish date and title. The
 * adapter keeps the caller's list by reference, and addData appends each new page to that list, so
 * the results add up as pages load.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.GlobalSearchModel;
import com.elvefen.counsel.paginglistview.PagingBaseAdapter;

import java.util.ArrayList;

public class GlobalSearchAdapter extends PagingBaseAdapter<String> {
	private ArrayList<GlobalSearchModel> searchmodel;
	private Context mContext;

	private LayoutInflater inflater;

	public GlobalSearchAdapter(Context context, ArrayList<GlobalSearchModel> searchmodel) {
		this.searchmodel = searchmodel;
		this.mContext = context;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows instead of throwing.
		return (searchmodel != null) ? searchmodel.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched on the first getView call and reused after that.
		if (inflater == null) {
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.inflate_global_search_row, null);
			holder.text_contexnt_type = (TextView) convertView.findViewById(R.id.text_contexnt_type);
			holder.text_publishedDate = (TextView) convertView.findViewById(R.id.text_publishedDate);
			holder.text_searchtitle = (TextView) convertView.findViewById(R.id.text_searchtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Each value gets a fixed English label in front of it, so a type of "Article" reads "Type
		// : Article".
		holder.text_contexnt_type.setText("Type : " + searchmodel.get(position).getType());
		holder.text_publishedDate.setText("Published On : " + searchmodel.get(position).getPost_date());
		holder.text_searchtitle.setText(searchmodel.get(position).getTitle());
		holder.text_searchtitle.setSelected(true);
		return convertView;
	}

	private class ViewHolder {
		public TextView text_searchtitle,text_contexnt_type, text_publishedDate;
	}

	/**
	 * A null page is ignored. An empty page adds nothing but still triggers a refresh.
	 */
	public void addData(ArrayList<GlobalSearchModel> arrayList) {
		if (arrayList != null) {
			searchmodel.addAll(arrayList);
			notifyDataSetChanged();
			
		}

	}
}
