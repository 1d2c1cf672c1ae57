/*
 * Shows the panel under a video: title, speaker, publish date, a list of other videos, and icons
 * to download, stop and share. The host fills the fields through the constructor or the setters,
 * and onCreateView binds them to views, sizes the list to fit every row and picks the icons from
 * the login preference and the stored download record. The download icon asks for confirmation,
 * records a start or resume in the database and calls AndroidUtility.download with true; the
 * fullscreen icon opens a second dialog that shows the download icon again and calls download with
 * false. A receiver, registered in onCreateView and removed in onDestroy, hides both icons when a
 * download-complete broadcast arrives. Setters that touch views work only after onCreateView has
 * run.
 */
package com.elvefen.counsel.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.VideoListAdapter;
import com.elvefen.counsel.customview.ElvefenCustomTextView;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.models.DownloadedDetailsModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;
import com.elvefen.counsel.utility.Connectivity;

public class BottomPnaelFragment extends Fragment{


    private ListView listView;
    private ElvefenCustomTextView title,text_video_authername,text_video_published;
    private String date_Title,speaker_name,published;
    private Intent intent;
    /**
     * txt_download and fullscreen are kept in step: the states set below show at most one of the
     * two at a time.
     */
    private ImageView txt_download,fullscreen;
    private ImageView txt_video_share;
    /**
     * The empty defaults let the equalsIgnoreCase calls in donwnloadIcon run on a fragment built
     * through the empty constructor.
     */
    private String url ="",nid_ ="",downloadedUrl ="",isDownloaded = "" ,duration = "";
    private Context context;
    private VideoListAdapter videoListAdapter;
    /**
     * Created once and reused; set back to null on unregister so a second unregister call does
     * nothing.
     */
    private DownloadCompleteBroadCastReceiver mDownloadCompleteReceiver;

    public BottomPnaelFragment() {
    }

    /**
     * Arguments go into fields, not a Bundle. A fragment rebuilt by the system through the empty
     * constructor keeps the field defaults: empty strings, with the adapter null. The context is
     * taken from the host activity in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public BottomPnaelFragment(Context context_, VideoListAdapter videoListAdapter_,String dateTitle,
                               String is_downloaded, String Url, String nid,
                               String downloadedUrl, String _duration,String speaker_name, String published) {
        this.context=context_;
        this.videoListAdapter=videoListAdapter_;
        this.date_Title=dateTitle;
        this.isDownloaded= is_downloaded;
        this.url=Url;
        this.nid_ = nid;
        this.downloadedUrl = downloadedUrl;
        this.duration = _duration;
        this.speaker_name = speaker_name;
        this.published = published;
    }

    /**
     * Needs the views from initView, so it must not be called before onCreateView. Unlike
     * initView, it passes speaker and title through escapeHtml. The published argument is shown
     * but not stored in the field.
     */
    public void setVideoTitle(String author, String title_,String published) {
        this.date_Title = title_;
        this.speaker_name = author;

        // A speaker value of the literal text "null" counts as missing, the same as null or empty.
        if (!TextUtils.isEmpty(speaker_name) && !speaker_name.equals("null")) {
            text_video_authername.setText("Speaker Name: "+ AndroidUtility.escapeHtml(speaker_name));
        } else {
            text_video_authername.setText("No Speaker Name");
        }

        if (!TextUtils.isEmpty(published)) {
            text_video_published.setText(AndroidUtility.escapeHtml(published));
        } else {
            text_video_published.setText("");
        }

        title.setText(AndroidUtility.escapeHtml(this.date_Title));
    }

    public void setVideoUrl(String url_) {
        this.url = url_;
    }

    public void setDownloadedUrl(String url) {
        this.downloadedUrl = url;
    }

    /**
     * Any value other than "yes", ignoring case, is stored as "no"; a null argument throws. Needs
     * txt_download, so call it after onCreateView.
     */
    public void setIsDownloaded(String is_downloaded) {
        if (is_downloaded.equalsIgnoreCase("yes")) {
            txt_download.setVisibility(View.GONE);
            this.isDownloaded = "yes";
        } else {
            this.isDownloaded = "no";
            txt_download.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses which of the two icons shows. Logged out, or already downloaded: both hidden. A
     * record with status "complete": both hidden. A record with another status that is not
     * "paused" or "start", such as the "running" written when a download resumes: only fullscreen.
     * No record with both status and nid set: only the download icon.
     */
    public void donwnloadIcon() {
        DBQueryHelper db = new DBQueryHelper(getActivity());
        db.open();
        DownloadedDetailsModel model = db.getDownloadDetails(nid_);

        // The is_login preference must read "true", ignoring case; anything else hides both icons.
        if (AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
            if (isDownloaded.equalsIgnoreCase("yes")) {
                txt_download.setVisibility(View.GONE);
                fullscreen.setVisibility(View.GONE);
            } else {
                if (model.getIsDownload() != null && model.getNid() != null) {
                    if (model.getIsDownload().equalsIgnoreCase("paused") || model.getIsDownload().equalsIgnoreCase("start") && nid_.equalsIgnoreCase(model.getNid())) {

                        txt_download.setVisibility(View.VISIBLE);
                        fullscreen.setVisibility(View.GONE);

                    }else {
                        if (model.getIsDownload().equalsIgnoreCase("complete")) {
                            txt_download.setVisibility(View.GONE);
                            fullscreen.setVisibility(View.GONE);

                        } else {
                            txt_download.setVisibility(View.GONE);
                            fullscreen.setVisibility(View.VISIBLE);

                        }
                    }
                }else {
                    txt_download.setVisibility(View.VISIBLE);
                    fullscreen.setVisibility(View.GONE);
                }
            }
        }
        else {
            txt_download.setVisibility(View.GONE);
            fullscreen.setVisibility(View.GONE);
        }
    }


    public void setNid(String nid) {
        this.nid_ = nid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_pnael, container, false);
        // Replaces any context passed to the constructor with the host activity;
        // setListViewHeightBasedOnChildren casts this to Activity.
        context = getActivity();

        initView(view);
        // Receiver registration comes after initView because onReceive touches the icons it finds.
        registerDownloadCompleteReceiver();

        return view;
    }

    private void initView(View v) {

        //initialize view
        text_video_authername=(ElvefenCustomTextView) v.findViewById(R.id.text_video_authername);
        text_video_published=(ElvefenCustomTextView) v.findViewById(R.id.text_video_published);

        // Same speaker rule as setVideoTitle, but the values are shown without escapeHtml.
        if (!TextUtils.isEmpty(speaker_name) && !speaker_name.equals("null")) {
            text_video_authername.setText("Speaker Name: "+ speaker_name);
        } else {
            text_video_authername.setText("No Speaker Name");
        }

        if (!TextUtils.isEmpty(published)) {
            text_video_published.setText(published);
        } else {
            text_video_published.setText("");
        }

        title=(ElvefenCustomTextView) v.findViewById(R.id.txt_video_title);
        listView=(ListView) v.findViewById(R.id.lv_videoList);
        // The adapter may be null after the system recreates the fragment; the height pass below
        // then returns early.
        listView.setAdapter(videoListAdapter);
        title.setText(date_Title);
        txt_download=(ImageView) v.findViewById(R.id.txt_video_offline);
        txt_video_share=(ImageView) v.findViewById(R.id.txt_video_share);
        fullscreen=(ImageView) v.findViewById(R.id.fullscreen);

        setListViewHeightBasedOnChildren(listView);

        // Runs once the icon views exist, since it changes their visibility.
        donwnloadIcon();


        txt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap does nothing at all, not even a message.
                if (Connection.isNetworkAvailable(getActivity())){
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.download_alert_header))
                            .setMessage(context.getString(R.string.download_alert_message_video))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                public void onClick(DialogInterface dialog, int which) {
                                    // do something when the button is clicked
                                    dialog.dismiss();
                                    // The download goes ahead only when the connection type from
                                    // Connectivity equals, ignoring case, the INTERNETSTATE
                                    // preference; otherwise a toast asks the user to change
                                    // settings.
                                    String connection_status = AndroidUtility.retrieveFromSharedPref(context, "INTERNETSTATE");
                                    Connectivity connectivity = new Connectivity(context);
                                    String connectionType = connectivity.Canbedownloaded();
                                    if ((Connection.isNetworkAvailable(context))) {
                                        if (connectionType.equalsIgnoreCase(connection_status)) {
                                            // Icons swap before the database work, so the
                                            // fullscreen icon shows even if that work throws.
                                            txt_download.setVisibility(View.GONE);
                                            fullscreen.setVisibility(View.VISIBLE);
                                            /* For Video Length */
                                            try {
                                                DBQueryHelper db = new DBQueryHelper(getActivity());
                                                db.open();
                                                DownloadedDetailsModel model = db.getDownloadDetails(nid_);

                                                // A record with both counts is treated as a resume:
                                                // its status becomes "running" and the counts go
                                                // into shared preferences. Without them a new
                                                // "start" record with zero counts is inserted for
                                                // the saved uid.
                                                if (model.getTotal_download() != null && model.getDownloaded() != null) {
                                                    db.updateStatus("running", nid_);
                                                    AndroidUtility.saveInSharedPref(getActivity(), model.getTotal_download(), getString(R.string.length_of_file));
                                                    AndroidUtility.saveInSharedPref(getActivity(), model.getDownloaded(), getString(R.string.length_of_downloaded));

                                                } else {
                                                    db.insertDownloadedDetails(AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.uid)),"start",nid_,"0","0");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            AndroidUtility.download(getActivity(),
                                                    downloadedUrl,
                                                    nid_,
                                                    true,
                                                    "video",
                                                    date_Title,
                                                    duration,
                                                    speaker_name);

                                        } else {

                                            AndroidUtility.showToast(context, "Change settings");
                                        }

                                    } else {
                                        AndroidUtility.showToast(context, context.getString(R.string.network_connection));
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    // Back can close the dialog, but a tap outside it cannot.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                }

            }
        });

        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadCancel();
            }
        });

        txt_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackage = context.getPackageName();
                // The shared text is the app_download_text string followed by a store link built
                // from this app's package name.
                AndroidUtility.ShareIntent(context.getString(R.string.app_download_text)+"\nhttps://play.google.com/store/apps/details?id="+appPackage,"Elvefen Counsel",context);
            }
        });
    }

    /**
     * Gives the list a fixed height equal to the summed measured heights of all rows plus the
     * _90sdp dimension, so that it shows every row without scrolling. For example, three rows of
     * 120 px each give 360 px plus that dimension in px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // UNSPECIFIED mode means the width value sets no limit when rows are measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may reuse
            // one view for each measurement.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set on the first row only, in case the inflated view has none; a
            // reused view keeps them.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (int) (((Activity) context).getResources().getDimension(R.dimen._90sdp) + totalHeight);
        listView.setLayoutParams(params);
    }


    private void registerDownloadCompleteReceiver() {
        if (mDownloadCompleteReceiver == null) {
            mDownloadCompleteReceiver = new DownloadCompleteBroadCastReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter(AppConstant.BROADCAST_DOWNLOADCOMPLETE);
        // Registered on the activity, so the receiver outlives the view until onDestroy removes
        // it.
        getActivity().registerReceiver(mDownloadCompleteReceiver, mIntentFilter);
    }

    private void unRegisterDownloadCompleteReciver() {
        if (mDownloadCompleteReceiver != null) {
            getActivity().unregisterReceiver(mDownloadCompleteReceiver);
            mDownloadCompleteReceiver = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterDownloadCompleteReciver();
    }

    /**
     * Any BROADCAST_DOWNLOADCOMPLETE broadcast hides both icons, whatever nid it concerns.
     */
    private class DownloadCompleteBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            txt_download.setVisibility(View.GONE);
            fullscreen.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the text to the adapter's filterData; with no adapter the search is ignored. The list
     * height is not recalculated here.
     */
    public void onSearch(String searchText) {
        if(videoListAdapter!=null)
        videoListAdapter.filterData(searchText);
    }
    /**
     * Same dialog settings as the download dialog: back closes it, a tap outside does not.
     */
    private void showDownloadCancel() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.download_alert_header_cancel))
                .setMessage(context.getString(R.string.download_alert_message_cancel))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The download icon comes back only when the network is up; fullscreen is
                        // hidden either way.
                        if (Connection.isNetworkAvailable(getActivity())){
                            txt_download.setVisibility(View.VISIBLE);
                        }
                        fullscreen.setVisibility(View.GONE);
                        String connection_status = AndroidUtility.retrieveFromSharedPref(context, "INTERNETSTATE");
                        Connectivity connectivity = new Connectivity(context);
                        String connectionType = connectivity.Canbedownloaded();
                        if ((Connection.isNetworkAvailable(context))) {
                            if (connectionType.equalsIgnoreCase(connection_status)) {
                                // Same connection check as the download dialog, but passes false
                                // to AndroidUtility.download and writes nothing to the database.
                                AndroidUtility.download(getActivity(), downloadedUrl, nid_, false, "video", date_Title, duration, speaker_name);
                            } else {
                                AndroidUtility.showToast(context, "Change settings");
                            }
                        } else {
                            AndroidUtility.showToast(context, context.getString(R.string.network_connection));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }
}
