/*
 * Shows a searchable list of videos, each with a thumbnail, title, publish date with duration, and
 * speaker. reLoad replaces the shown rows and keeps a copy in TempVideoModel. filterData then
 * treats that copy as the full set and matches the lowercased search text against each title. A
 * tap on a row calls the VideoOnClickListener with the video's nid when the stored login flag is
 * "true"; otherwise it opens LoginActivity. The share icon shares a Google Play store link built
 * from the app's package name.
 */
package com.elvefen.counsel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.interfaces.VideoOnClickListener;
import com.elvefen.counsel.models.VideoListModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;
import com.elvefen.counsel.utility.Connectivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class VideoListAdapter extends BaseAdapter {

	/**
	 * The constructor keeps the caller's list object itself, so reLoad and filterData change that
	 * same list.
	 */
	private ArrayList<VideoListModel> mVideoList;
	/**
	 * Full, unfiltered set. It stays null until reLoad runs, and while it is null filterData
	 * leaves the shown rows unchanged.
	 */
	private ArrayList<VideoListModel> TempVideoModel;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private VideoOnClickListener mVideoOnClickListener;

	public VideoListAdapter(Context context, ArrayList<VideoListModel> mVideoList) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mVideoList = mVideoList;
		// Initialises the shared ImageLoader singleton with default settings each time an adapter
		// is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * Does nothing when the adapter was built with a null list. Passing in the same list object
	 * the adapter holds would leave it empty, because that list is cleared before the copy.
	 */
	public void reLoad(ArrayList<VideoListModel> mVideoList_) {
		if (mVideoList != null) {
			mVideoList.clear();
			mVideoList.addAll(mVideoList_);
			TempVideoModel = new ArrayList<VideoListModel>();
			TempVideoModel.addAll(mVideoList);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return (mVideoList == null ? 0 : mVideoList.size());
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public void setVideoOnClickListener(VideoOnClickListener videoOnClickListener) {
		this.mVideoOnClickListener = videoOnClickListener;
	}

	public View getView(final int i, View view, ViewGroup viewgroup) {

		final ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.inflate_video_row_item, viewgroup, false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (!TextUtils.isEmpty(mVideoList.get(i).getNodeTitle())) {
			viewHolder.txt_VideoDescription.setText(AndroidUtility.escapeHtml(mVideoList.get(i).getNodeTitle()));
		}

		if (!TextUtils.isEmpty(mVideoList.get(i).getPostDate())) {
			// Builds text of the form "Published on <month>, <year> (Duration - <duration>)",
			// converting the post date from the long weekday-and-time pattern to month name and
			// year.
			viewHolder.txt_VideoDate.setText("Published on "
					+ AndroidUtility.changeDateFormat("EEEE, MMMM dd, yyyy - HH:mm", "MMMM, yyyy",
							mVideoList.get(i).getPostDate()) + " (Duration - " + mVideoList.get(i).getDuration() + ")");
		}

		if (!TextUtils.isEmpty(mVideoList.get(i).getVideoThumbnail())) {
			// Whitespace around the thumbnail address is trimmed before loading.
			imageLoader.displayImage(mVideoList.get(i).getVideoThumbnail().trim(), viewHolder.img_VideoThumb);
		}
		if (!TextUtils.isEmpty(mVideoList.get(i).getSpeaker())
				&& !mVideoList.get(i).getSpeaker().equals("null")) {
			viewHolder.txt_video_authername.setText("Speaker Name: " + mVideoList.get(i).getSpeaker());
		} else {
			viewHolder.txt_video_authername.setText("No Speaker Name");
		}
		viewHolder.txt_videoShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appPackage = context.getPackageName();
				// The shared text is the app_download_text string, then a newline, then the store
				// link, sent with a fixed title.
				AndroidUtility.ShareIntent(context.getString(R.string.app_download_text) + "\n"
						+ "https://play.google.com/store/apps/details?id=" + appPackage, "Elvefen Counsel", context);
			}
		});
		try {
			// The divider is hidden on row 0 and shown on all later rows.
			if (i == 0 || i == mVideoList.size()) {
				viewHolder.view_devider.setVisibility(View.GONE);
			} else {
				viewHolder.view_devider.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.ll_video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored value is compared directly, so it must not be null. Any value other
				// than "true", ignoring case, sends the user to the login screen.
				if (AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.is_login))
						.equalsIgnoreCase("true")) {
					// setVideoOnClickListener must be called before a logged-in user taps a row.
					mVideoOnClickListener.onVideoClick(mVideoList.get(i).getNid());
				} else {
					Intent mIntent = new Intent(context, LoginActivity.class);
					context.startActivity(mIntent);
				}
			}
		});
		viewHolder.txt_Offline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Connection.isNetworkAvailable(context)) {
					String connection_status = AndroidUtility.retrieveFromSharedPref(context,
							"INTERNETSTATE");
					Connectivity connectivity = new Connectivity(context);
					String networkType = connectivity.Canbedownloaded();
					if (Connection.isNetworkAvailable(context)) {
						if (networkType.equalsIgnoreCase(connection_status)) {
							AndroidUtility.download(context, mVideoList.get(i).getVideoURL(), mVideoList.get(i)
									.getNid(), true, "video", mVideoList.get(i).getNodeTitle(),
									mVideoList.get(i).getDuration(), mVideoList.get(i).getAuther());
						} else {
							AndroidUtility.showToast(context, "Change settings");
						}
					}

				}
			}
		});
		viewHolder.txt_Offline.setVisibility(View.GONE);
		return view;
	}

	class ViewHolder {
		TextView txt_VideoDescription, txt_VideoDate, txt_video_authername;
		ImageView txt_Offline, img_VideoThumb, txt_videoShare;
		LinearLayout ll_video;
		View view_devider;

		public ViewHolder(View v) {
			txt_VideoDescription = (TextView) v.findViewById(R.id.txt_video_description);
			txt_VideoDate = (TextView) v.findViewById(R.id.txt_video_date);
			txt_Offline = (ImageView) v.findViewById(R.id.txt_video_offlinee);
			img_VideoThumb = (ImageView) v.findViewById(R.id.img_video_thumb);
			ll_video = (LinearLayout) v.findViewById(R.id.ll_video);
			view_devider = v.findViewById(R.id.view_devider);
			txt_video_authername = (TextView) v.findViewById(R.id.txt_video_authername);
			txt_videoShare = (ImageView) v.findViewById(R.id.txt_videoShare);
		}
	}

	public void filterData(String charText) {
		// Lowercases with the device's default locale, the same locale used for the titles, so the
		// match ignores case.
		charText = charText.toLowerCase(Locale.getDefault());
		if (mVideoList != null && TempVideoModel != null) {
			mVideoList.clear();
			// An empty query restores the full set from TempVideoModel.
			if (charText.length() == 0) {
				mVideoList.addAll(TempVideoModel);
			} else {
				for (VideoListModel item : TempVideoModel) {
					// This is a substring match: "cook" matches the title "Home Cooking" because
					// both sides are lowercased.
					if (item.getNodeTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
						mVideoList.add(item);
					}
				}
			}
		}
		notifyDataSetChanged();

	}

}
