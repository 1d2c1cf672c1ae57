/*
 * Shows FAQs in an expandable list. Each question is a group with exactly one child, and that
 * child shows the answer along with bookmark and share icons. The adapter keeps a reference to the
 * list it is given and edits that same list in place, so the caller sees every change. A copy
 * taken in the constructor is the full set that filterData_Does rebuilds from. Bookmark taps and
 * the result of each filter go back through OnFabClicked, and share taps pass the item's website
 * URL to AndroidUtility.ShareIntent.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.FAQModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.Locale;

public class FAQAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * faqModel is the list being displayed and is cleared and refilled by filtering. TempfaqModel
	 * is filled only in the constructor, so items added to the caller's list afterwards are lost
	 * on the next filter.
	 */
	private ArrayList<FAQModel> faqModel, TempfaqModel;
	private OnFabClicked fabclicklistner;

	public FAQAdapter(Context context, ArrayList<FAQModel> faqModel, OnFabClicked fabclicklistner) {
		this.context = context;
		this.faqModel = faqModel;
		this.fabclicklistner = fabclicklistner;
		this.TempfaqModel = new ArrayList<FAQModel>();
		this.TempfaqModel.addAll(faqModel);

	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Recycled rows already hold a ViewHolder in their tag, so only a new row pays for
		// inflation and findViewById.
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflate_faq_child_view, null);
			holder = new ViewHolder();
			holder.txt_faq_favourite = (ImageView) convertView.findViewById(R.id.txt_faq_favourite);
			holder.subGroupProductName = (TextView) convertView.findViewById(R.id.expandable_sub_group_name_TV);
			holder.sub_Share = (ImageView) convertView.findViewById(R.id.txt_faq_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (!TextUtils.isEmpty(faqModel.get(groupPosition).getAnswer())) {
				holder.subGroupProductName.setText(Html.fromHtml(AndroidUtility
						.escapeHtml(faqModel.get(groupPosition).getAnswer())));
			}
			// The listener is set again on every bind so that it captures this row's groupPosition
			// rather than a recycled row's position.
			holder.txt_faq_favourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fabclicklistner.OnFabClicked(faqModel.get(groupPosition), groupPosition);
				}
			});
			// The flag match ignores case, so "Yes" or "YES" shows the selected bookmark and any
			// other value shows the deselected one. If getFlagged returns null, the call throws
			// into the catch below, and the icon keeps whatever image it had before.
			if (faqModel.get(groupPosition).getFlagged().equalsIgnoreCase("yes")) {
				holder.txt_faq_favourite.setImageResource(R.drawable.ic_bookmark_icon_select);

			} else {
				holder.txt_faq_favourite.setImageResource(R.drawable.ic_bookmark_icon_deselect);

			}

		} catch (Exception e) {
			// Errors from the model are only logged, so the row is still returned and the share
			// listener below still gets bound.
			e.printStackTrace();
		}

		holder.sub_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The second argument is passed as an empty string, so only the URL is shared.
					AndroidUtility.ShareIntent(faqModel.get(groupPosition).getWebsite_url(), "", context);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// There is always one child per group, and getChildView reads only groupPosition to fill
		// it.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosititon) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return faqModel.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inflate_faq_header_view, null);
			holder = new ViewHolder();
			holder.groupProductName = (TextView) convertView.findViewById(R.id.expandable_head_group_name_TV);
			holder.groupProductArrow = (ImageView) convertView.findViewById(R.id.expandable_head_group_arrow_IV);
			holder.groupProductName.setSelected(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(faqModel.get(groupPosition).getQuestion())) {
			holder.groupProductName.setText(Html.fromHtml(AndroidUtility.escapeHtml(faqModel.get(groupPosition)
					.getQuestion())));
		}
		// The arrow points down while the group is open and right while it is closed, and it is
		// set on every bind so recycled headers stay correct.
		if (isExpanded) {

			holder.groupProductArrow.setBackgroundResource(R.drawable.ic_arrow_down);

		} else {

			holder.groupProductArrow.setBackgroundResource(R.drawable.ic_arrow_right);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	/**
	 * Group and child rows share this one holder type, and each fills only its own fields.
	 */
	public class ViewHolder {
		TextView groupProductName;
		ImageView groupProductArrow;
		TextView subGroupProductName;
		ImageView txt_faq_favourite;
		ImageView sub_Share;
	}

	/**
	 * OnNoData(true) means the filtered list has at least one item. OnNoData(false) means there is
	 * nothing to show.
	 */
	public interface OnFabClicked {
		public void OnFabClicked(FAQModel faqmodel, int groupPosition);

		public void OnNoData(boolean flag);
	}

	/**
	 * Nothing happens when no listener is set. An empty snapshot only reports false and leaves the
	 * list untouched. An empty query restores every item. Otherwise the filter keeps items whose
	 * lowercased question or answer contains the lowercased query, so "Fee" matches "What are the
	 * fees?".
	 */
	public void filterData_Does(String charText) {
		if (fabclicklistner != null) {
			charText = charText.toLowerCase(Locale.getDefault());

			if (TempfaqModel == null || TempfaqModel.size() < 1) {
				fabclicklistner.OnNoData(false);
			} else {
				faqModel.clear();
				if (charText.length() == 0) {
					faqModel.addAll(TempfaqModel);
					fabclicklistner.OnNoData(true);
				} else {

					for (FAQModel item : TempfaqModel) {
						String question = item.getQuestion().toLowerCase(Locale.getDefault());
						String answer = item.getAnswer().toLowerCase(Locale.getDefault());
						if (question.contains(charText) || answer.contains(charText)) {
							faqModel.add(item);
						}
					}
					if (faqModel != null && faqModel.size() > 0) {
						fabclicklistner.OnNoData(true);
					} else {
						fabclicklistner.OnNoData(false);
					}
				}
				// The view is refreshed only in the branch where the list was rebuilt.
				notifyDataSetChanged();
			}
		}

	}

}
