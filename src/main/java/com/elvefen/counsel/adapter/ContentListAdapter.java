/*
 * Lists downloadable documents by title, and each row has a view action and a download action.
 * What a tap does depends on a login flag in shared preferences: logged-out users may use only the
 * first row, and on any other row they get a dialog offering to open LoginActivity. Viewing is
 * handed to the host through onClickListner with the file URL and title, while downloads start
 * through AndroidUtility.download. A receiver for the app's download-complete broadcast,
 * registered and unregistered by the host through the two receiver methods, shows a toast when a
 * download finishes.
 */
package com.elvefen.counsel.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.models.DownloadModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;

import java.util.ArrayList;

/**
 * ContentListAdapter is used to set data in the list
 */
public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ContentListViewHolder> {
	private Context mContext;
	/**
	 * The caller's list, used directly; its size drives getItemCount.
	 */
	private ArrayList<DownloadModel> model;
	private onClickListner listner;
	/**
	 * Created on first registration and cleared on unregistration, so null means the receiver is
	 * not currently registered.
	 */
	private DownloadCompleteBroadCastReceiver mDownloadCompleteReceiver;
	/**
	 * Set to the row whose download was last started.
	 */
	private int downloadedPosition;


	/**
	 * Constructor to get params from UI layer
	 *
	 * @param context
	 */
	public ContentListAdapter(Context context, onClickListner listner, ArrayList<DownloadModel> model) {
		this.mContext = context;
		this.listner = listner;
		this.model = model;
	}

	@Override
	public ContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.inflate_contentlist, parent, false);
		return new ContentListViewHolder(v);
	}


	@Override
	public void onBindViewHolder(ContentListViewHolder holder, final int position) {
		// Even and odd positions take the two row colours so that neighbouring rows differ.
		if (position % 2 == 0) {
			holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.child_bg));

		} else {
			holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.case_of_the_week_row_bg));

		}
		// The download icon is hidden for items already marked as downloaded; setting visibility
		// in both branches keeps recycled rows correct.
		if (model.get(position).isDownload()) {
			holder.iv_download.setVisibility(View.GONE);
		} else {
			holder.iv_download.setVisibility(View.VISIBLE);
		}

		holder.txt_form_name.setText(model.get(position).getNode_title());

		holder.iv_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stored login flag is compared with "true" ignoring case; any other value is
				// treated as logged out.
				if (AndroidUtility.retrieveFromSharedPref(mContext, mContext.getString(R.string.is_login)).equalsIgnoreCase("true")) {
					listner.onItemClickListner(model.get(position).getCounsel_download_file(), model.get(position).getNode_title());
				} else {
					// A logged-out user can open only the item at position 0; for position 1 and
					// beyond the login prompt is shown instead.
					if (position > 0) {
						showAlertForLogout();
					}else{
						listner.onItemClickListner(model.get(position).getCounsel_download_file(), model.get(position).getNode_title());
					}
				}

			}
		});
		holder.iv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndroidUtility.retrieveFromSharedPref(mContext, mContext.getString(R.string.is_login)).equalsIgnoreCase("true")) {
					// Records the row, then requests the file with type "doc" and the item's title
					// as its name.
					downloadedPosition = position;
					AndroidUtility.download(mContext, model.get(position).getCounsel_download_file(), "doc", model.get(position).getNode_title(), "", "");
				} else {
					// Same rule as for viewing: when logged out, only position 0 can be
					// downloaded.
					if (position > 0) {
						showAlertForLogout();
					} else {
						downloadedPosition = position;
						AndroidUtility.download(mContext, model.get(position).getCounsel_download_file(), "doc", model.get(position).getNode_title(), "", "");
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return model.size();
	}

	public class ContentListViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_row;
		ImageView iv_view, iv_download;
		TextView txt_form_name;

		public ContentListViewHolder(View itemView) {
			super(itemView);
			ll_row = (LinearLayout) itemView.findViewById(R.id.ll_row);
			iv_view = (ImageView) itemView.findViewById(R.id.iv_view);
			txt_form_name = (TextView) itemView.findViewById(R.id.txt_form_name);
			iv_download = (ImageView) itemView.findViewById(R.id.iv_download);
		}

	}

	/**
	 * BroadCast Receiver for download complete
	 */
	private class DownloadCompleteBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast that matches the registered filter shows the same toast; the intent's
			// contents are not read.
			AndroidUtility.showToast(mContext,"Download has finished. Please check");
		}
	}
	/**
	 * Register receiver for the download complete broadcast
	 */
	public void registerDownloadCompleteReceiver() {
		// The existing instance is reused, so that unRegisterDownloadCompleteReciver removes the
		// same object that was registered.
		if (mDownloadCompleteReceiver == null) {
			mDownloadCompleteReceiver = new DownloadCompleteBroadCastReceiver();
		}
		// Listens for the custom download-complete action; every call registers again, so pair
		// each call with unRegisterDownloadCompleteReciver.
		IntentFilter mIntentFilter = new IntentFilter(AppConstant.BROADCAST_DOWNLOADCOMPLETE);
		mContext.registerReceiver(mDownloadCompleteReceiver, mIntentFilter);
	}

	/** UnRegister the receiver */
	public void unRegisterDownloadCompleteReciver() {
		// The null check makes a second call, or a call without registering first, do nothing.
		if (mDownloadCompleteReceiver != null) {
			mContext.unregisterReceiver(mDownloadCompleteReceiver);
			// Clearing the field lets a later registerDownloadCompleteReceiver create a new
			// receiver.
			mDownloadCompleteReceiver = null;
		}
	}
	/**
	 * Show alert asking the user to login
	 */
	public void showAlertForLogout() {
		// mContext must be an Activity here, because the positive button casts it in order to
		// finish the current screen after starting LoginActivity.
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.app_name))
				.setMessage("Do you want to login?")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).finish();

					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				})
				.show();
	}
	/**
	 * Call back for activity to communicate activity with this adapter
	 */
	public interface onClickListner {
		/**
		 * Called with the item's download file URL and title when a permitted view tap occurs.
		 */
		void onItemClickListner(String url, String title);
	}
}
