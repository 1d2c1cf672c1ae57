/*
 * Drives an expandable list with exactly two groups: dos at group 0 and don'ts at group 1. Each
 * item row shows a tick or cross icon, the title, a bookmark icon and a share button. The two
 * lists belong to the caller and are edited in place by the two filter methods, which rebuild them
 * from snapshots copied at construction. Bookmark taps go to the host through
 * onBookmarkClickListner with a flag saying which group the item came from, and sharing an item
 * passes its website URL and title to AndroidUtility.ShareIntent.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.DosDontsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * DosDontsAdapter is class to show the list of dos and donts
 */
public class DosDontsAdapter extends BaseExpandableListAdapter {
	/**
	 * The caller's lists for the two groups; getChildrenCount reads their sizes.
	 */
	private ArrayList<DosDontsModel> dos;
	private ArrayList<DosDontsModel> donts;
	private Context context;
	/**
	 * Receives bookmark taps and must be set before any bookmark is tapped.
	 */
	public onBookmarkClickListner callbackListner;
	/**
	 * Snapshots copied at construction. Filtering always rebuilds dos and donts from these, so
	 * items added to the caller's lists later cannot be found by a search.
	 */
	private ArrayList<DosDontsModel> Tempdos;
	private ArrayList<DosDontsModel> Tempdonts;


	public DosDontsAdapter(Context context,
						   ArrayList<DosDontsModel> dos, ArrayList<DosDontsModel> donts, onBookmarkClickListner callback) {
		this.context = context;
		this.donts = donts;
		this.dos = dos;
		this.Tempdos = new ArrayList<DosDontsModel>();
		Tempdos.addAll(dos);
		this.Tempdonts = new ArrayList<DosDontsModel>();
		Tempdonts.addAll(donts);
		callbackListner = callback;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group index, not an item; the child views read the lists directly instead.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		// One ViewHolder type serves both item rows and group headers; item rows fill only the
		// text, the image and the two icons.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.inflate_dos_child_view, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.txt_dosanddonts_share = (ImageView) convertView.findViewById(R.id.txt_dosanddonts_share);
			holder.txt_bookmark = (ImageView) convertView.findViewById(R.id.txt_bookmark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// getGroupCount fixes the groups at two, so group 0 (dos) and group 1 (don'ts) cover every
		// row.
		if (groupPosition == 0) {//Dos

			holder.image
					.setImageResource(R.drawable.ic_tick);
			// A title equal to the text "null", in any case, is shown as empty.
			if (dos.get(childPosition).getTitle().equalsIgnoreCase("null")){
				holder.text.setText("");
			}else {
				holder.text.setText(Html.fromHtml(AndroidUtility.escapeHtml(dos.get(childPosition).getTitle())));
			}
			// A Flaged value of "yes", ignoring case, shows the selected bookmark icon; any other
			// value shows the deselected one.
			if (dos.get(childPosition).getFlaged().equalsIgnoreCase("yes")){
				holder.txt_bookmark
						.setImageResource(R.drawable.ic_bookmark_icon_select);
			}else {
				holder.txt_bookmark
						.setImageResource(R.drawable.ic_bookmark_icon_deselect);
			}
		} else if (groupPosition == 1) {//donts

			holder.image
					.setImageResource(R.drawable.ic_cross);
			if (donts.get(childPosition).getTitle().equalsIgnoreCase("null")){
				holder.text.setText("");
			}else {
				holder.text.setText(Html.fromHtml(donts.get(childPosition).getTitle()));
			}
			if (donts.get(childPosition).getFlaged().equalsIgnoreCase("yes")){
				holder.txt_bookmark
						.setImageResource(R.drawable.ic_bookmark_icon_select);
			}else {
				holder.txt_bookmark
						.setImageResource(R.drawable.ic_bookmark_icon_deselect);
			}
		}
		holder.txt_dosanddonts_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The item is looked up at tap time, using the group and child positions captured
				// when the row was bound.
				DosDontsModel item = groupPosition == 0 ? dos.get(childPosition) : donts.get(childPosition);
				AndroidUtility.ShareIntent(item.getWebsite_url(), item.getTitle(),context);
			}
		});
		//Notify the listener when the bookmark is clicked
		holder.txt_bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first argument is true for a do and false for a don't, so the host knows
				// which list the position refers to.
				if (groupPosition == 0){//Dos
					callbackListner.onDoorDontClicked(true, childPosition, dos.get(childPosition));
				}else{
					callbackListner.onDoorDontClicked(false, childPosition, donts.get(childPosition));
				}

			}
		});


		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group other than 0 is treated as don'ts.
		return groupPosition == 0 ? dos.size() : donts.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always two groups: dos and don'ts.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.inflate_dos_donts_group, null);
			holder = new ViewHolder();
			holder.groupProductName = (TextView) convertView
					.findViewById(R.id.expandable_head_group_name_TV);
			holder.groupProductArrow = (ImageView) convertView
					.findViewById(R.id.expandable_head_group_arrow_IV);
			holder.groupProductShare = (TextView) convertView
					.findViewById(R.id.txt_do__share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (groupPosition == 0) {//Dos

			holder.groupProductName.setText("Dos");
		} else if (groupPosition == 1) {//donts
			holder.groupProductName.setText("Don’ts");
		}
		// The down arrow shows only when the group is expanded and has children, so an empty group
		// keeps the right arrow even when expanded.
		if (isExpanded && getChildrenCount(groupPosition) > 0) {
			holder.groupProductArrow
					.setBackgroundResource(R.drawable.ic_do_down_arrow);
		} else {
			holder.groupProductArrow
					.setBackgroundResource(R.drawable.ic_do_right);

		}
		//Code to share the apps
		holder.groupProductShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the system chooser to send plain text.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, "");
				sendIntent.setType("text/plain");
				context.startActivity(Intent.createChooser(sendIntent, "Share to"));
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Returning false tells the list not to rely on ids, and every group and child id here is
		// 0.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Item rows cannot be selected; the user acts through the share and bookmark icons
		// instead.
		return false;
	}

	public class ViewHolder {
		TextView groupProductName;
		TextView text;
		ImageView image;
		ImageView groupProductArrow;
		ImageView txt_dosanddonts_share;
		ImageView txt_bookmark;
		TextView groupProductShare;
	}

	/**
	 * Method call from UI layer to set filter data for dos
	 * @param charText
	 */
	public void filterData_Does(String charText) {
		// charText must not be null. A title is kept when its lowercased form contains the
		// lowercased query, so "Sign" matches "Do not sign blank forms".
		charText = charText.toLowerCase(Locale.getDefault());
		// Does nothing while the dos snapshot is empty; an empty query restores all dos from it.
		if (dos != null && Tempdos != null && Tempdos.size() >= 1) {
			dos.clear();
			if (charText.length() == 0) {
				dos.addAll(Tempdos);
			} else {
				for (DosDontsModel item : Tempdos) {
					if (item.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
						dos.add(item);
					}
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Method call from UI layer to set filter data for donts
	 * @param charText
	 */
	public void filterData_Donts(String charText) {
		// Works like filterData_Does on the don'ts lists, except that the query is lowercased only
		// after the guard, so nothing runs at all while the don'ts snapshot is empty.
		if (donts != null && Tempdonts != null && Tempdonts.size() >= 1) {
			charText = charText.toLowerCase(Locale.getDefault());
			donts.clear();
			if (charText.length() == 0) {
				donts.addAll(Tempdonts);
			} else {
				for (DosDontsModel item : Tempdonts) {
					if (item.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
						donts.add(item);
					}
				}
			}

			// One notification redraws both groups, because the whole expandable list shares this
			// adapter.
			notifyDataSetChanged();
		}
	}

	/**
	 * Call back for activity to communicate activity with this adapter
	 */
	public interface onBookmarkClickListner{
		/**
		 * dos is true for an item from the dos group and false for one from don'ts; position is
		 * the index within that group's current list, which may be filtered.
		 */
		void onDoorDontClicked(boolean dos, int position, DosDontsModel model);
	}
}
