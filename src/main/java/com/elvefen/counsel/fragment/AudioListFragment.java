/*
 * Shows the audio catalogue as date sections with rows, plays a tapped row through SongService and
 * Controls, and starts downloads. onCreate registers the playback-status receiver, and then
 * initView builds the adapter before it requests the list, because onSuccess fills that adapter.
 * onSuccess marks rows the logged-in user has downloaded, using the local database, and restores
 * the on/progress state of the row named by application.nid. The static audioListModel holds the
 * row loaded in the player. The tap handler, the progress handler, the broadcast receiver and the
 * static updateUI all read and write it, and each of them then refreshes the shared static
 * adapter.
 */
package com.elvefen.counsel.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AudioListAsync;
import com.elvefen.counsel.AudioNotification.Controls;
import com.elvefen.counsel.AudioNotification.MediaItem;
import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.AudioListAdapterMultipleView;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.interfaces.AudioPlayerListener;
import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.models.AudioListParentData;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

/**
 * use to show audio lists , play songs , download songs
 */

public class AudioListFragment extends BaseFragment implements
        AsynTaskListener {

    /**
     * Its nid and model fields outlive this fragment, so a rebuilt list in onSuccess can find the
     * loaded row again and copy its on and progress state.
     */
    private ApplicationElvefenCounsel application;
    private Context context;
    private Dashboard acitivity;
    private ListView mAudioList;
    /**
     * Static so the static updateUI can refresh it; each initView replaces it with a new adapter.
     */
    private static AudioListAdapterMultipleView adapter;
    /**
     * Starts as an empty model, so the first tap always differs from it and takes the switch path.
     */
    private static AudioListModel audioListModel = new AudioListModel();
    private AudioListModel currentmodel;
    private Integer[] progressInfo;
    /**
     * Requested with code 100 in onCreate; onRequestPermissionsResult only passes the result to
     * super.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SYSTEM_ALERT_WINDOW};
    private boolean isNew;
    /**
     * Created lazily and set back to null on unregister, so a second unregister call does nothing.
     */
    private AudioStatuseBroadCastReceiver mBroadCastReceiver;
    private TextView txt_error;
    /**
     * Set on every tap: 1 lets playback go on (online, or the row is downloaded), 0 means the tap
     * was refused.
     */
    private int flag = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast to Dashboard because its title, header icon, loader and fragment methods are used
        // throughout.
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.audios));
        acitivity.setInstance(new DashboardFragment());
        setHeaderIcon();
        context = getActivity();
        // Registered on the activity context and unregistered only in onDestroy, so the receiver
        // survives view recreation.
        registerAudioStatusReceiver();
        // The request is made if either storage permission is missing, and it asks for all three
        // permissions at once.
        if ((ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions((Dashboard) context,
                    permissions, 100);
        }
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.activity_audio_list, container,
                false);
        // Runs after onCreate, which sets the context the adapter needs.
        initView(vi);
        return vi;
    }

    /**
     * @param view use to initialize the class member variables objects
     */
    private void initView(View view) {

        mAudioList = (ListView) view.findViewById(R.id.list_audio);
        txt_error = (TextView) view.findViewById(R.id.txt_error);
        // The adapter gets two callbacks: one for a play, pause or seek tap, and one for a
        // download tap.
        adapter = new AudioListAdapterMultipleView(context,
                new AudioPlayerListener() {
                    @Override
                    public void onAudioClick(int currentposition,
                                             int previousposition,
                                             ArrayList<Object> mData,
                                             boolean isSeek) {
                        // The tapped row.
                        currentmodel = (AudioListModel) mData
                                .get(currentposition);

                        // Offline, only downloaded rows can play. For example, with no network and
                        // isDownload "no", the app shows a toast, pauses the player, turns the row
                        // off and sets flag to 0, so nothing below runs.
                        if (!Connection.isNetworkAvailable(getActivity())) {
                            if (!currentmodel.getIsDownload()
                                    .equalsIgnoreCase("yes")) {
                                AndroidUtility.showToast(context, getString(R.string.network_connection));
                                Controls.pauseControl(getActivity()
                                        .getApplicationContext());
                                currentmodel.setOn(false);
                                adapter.notifyDataSetChanged();
                                flag = 0;
                            } else
                                flag = 1;
                        } else
                            flag = 1;
                        if (flag == 1) {
                            // Tapping a different row switches songs; tapping the loaded row again
                            // skips straight to the pause/play toggle below.
                            if (audioListModel.getNid() != currentmodel
                                    .getNid()) {
                                PlayerConstants.ISNEWSONG = true;
                                // -1 means the adapter had no earlier tapped row, so the old
                                // loaded model, which may come from an earlier list, is turned off
                                // directly.
                                if (previousposition != -1) {
                                    AudioListModel prevmodel = (AudioListModel) mData
                                            .get(previousposition);
                                    prevmodel.setOn(false);
                                    // The old row's buffering is marked finished as it is switched
                                    // off.
                                    prevmodel.setBufferComplete(true);

                                } else {
                                    if (audioListModel.isOn())
                                        audioListModel.setOn(false);
                                }

                                currentmodel.setOn(true);
                                audioListModel = currentmodel;
                                // The player list is reset to one item; the item is filled in
                                // below after it is added, through the same reference.
                                PlayerConstants.SONGS_LIST.clear();
                                MediaItem item = new MediaItem();
                                boolean isServiceRunning = AndroidUtility
                                        .isServiceRunning(
                                                SongService.class.getName(),
                                                getActivity()
                                                        .getApplicationContext());
                                // A running service is stopped so the old instance does not keep
                                // playing the previous song.
                                if (isServiceRunning) {
                                    // Stop SongService
                                    Intent i = new Intent(getActivity()
                                            .getApplicationContext(),
                                            SongService.class);

                                    getActivity().stopService(i);

                                }

                                isNew = true;
                                item.setTitle(currentmodel.getAudio_title());
                                PlayerConstants.SONGS_LIST.add(item);
                                // Downloaded rows (isDownload "yes", any case) play from
                                // local_path; all other rows stream from audio_url.
                                PlayerConstants.ISDOWNLOAEDED = currentmodel
                                        .getIsDownload();
                                if (currentmodel.getIsDownload()
                                        .equalsIgnoreCase("yes")) {
                                    item.setPath(currentmodel.getLocal_path());
                                } else {
                                    item.setPath(currentmodel.getAudio_url());
                                }

                                // set other application variables to current
                                // data
                                application.nid = currentmodel.getNid();
                                application.model = currentmodel;
                                adapter.notifyDataSetChanged();
                            }

                            // Checked again after the switch: a stopped service is started, and a
                            // running one is controlled instead.
                            boolean isServiceRunning = AndroidUtility
                                    .isServiceRunning(SongService.class
                                                    .getName(),
                                            getActivity()
                                                    .getApplicationContext());

                            // On start, downloaded rows are marked buffer-complete at once, while
                            // streamed rows start out buffering.
                            if (!isServiceRunning) {
                                PlayerConstants.SONG_PAUSED = false;
                                // Start SongService
                                if (!currentmodel.getIsDownload()
                                        .equalsIgnoreCase("yes")) {
                                    currentmodel.setBufferComplete(false);
                                } else {
                                    currentmodel.setBufferComplete(true);
                                }
                                Intent songServiceIntent = new Intent(
                                        getActivity()
                                                .getApplicationContext(),
                                        SongService.class);
                                getActivity().startService(
                                        songServiceIntent);
                            } else {

                                // Service running: isSeek sends a seek. Otherwise the loaded row's
                                // on flag picks pause or play, and ISNEWSONG is cleared so the
                                // control acts on the current song.
                                if (isSeek) {
                                    Controls.seekControl(getActivity()
                                            .getApplicationContext());
                                } else {
                                    if (audioListModel.isOn()) {
                                        PlayerConstants.ISNEWSONG = false;
                                        {
                                            Controls.pauseControl(getActivity()
                                                    .getApplicationContext());
                                        }
                                    } else {
                                        PlayerConstants.ISNEWSONG = false;
                                        {
                                            Controls.playControl(getActivity()
                                                    .getApplicationContext());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new AudioListAdapterMultipleView.OnDownloadClick() {
            @Override
            public void onClick(AudioListModel model) {
                // The download is labelled with type "audio" and carries the row's nid, title,
                // duration and speaker with its url.
                AndroidUtility.download(context, model.getAudio_url(),
                        model.getNid(), "audio",
                        model.getAudio_title(), model.getAudio_duration(),
                        model.getSpeaker());
            }
        });

        // Each adapter registers its own download-complete receiver, which onDestroy unregisters.
        adapter.registerDownloadCompleteReceiver();
        // The list is fetched only when online; offline, it stays empty and a toast is shown.
        if (!Connection.isNetworkAvailable(getActivity()))
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        else
            getApiCall();

        // The download icon opens OfflineAudioFragment only for logged-in users, but
        // application.position is set to 21 on every click.
        acitivity.getOtherImage().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        application.position = 21;
                        if (AndroidUtility.retrieveFromSharedPref(getActivity(),
                                getString(R.string.is_login)).equalsIgnoreCase("true"))
                            acitivity.addFragment(new OfflineAudioFragment());
                    }
                });
    }

    private void setHeaderIcon() {
        // Logged-in users get download and search icons; others only get a different icon
        // drawable.
        if (AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.is_login)).equalsIgnoreCase("true")) {
            acitivity.setOtherImage(true);
            acitivity.setOtherImageDrawable(R.drawable.ic_download_icon);
            acitivity.setSecondImage(true);
            acitivity.setSecondImageDrawable(R.drawable.ic_search_icon);
        } else
            acitivity.setOtherImageDrawable(R.drawable.ic_icon_white);

    }

    /**
     * adapter is created in initView, so a search before the view exists is ignored.
     */
    public void onSearch(String text) {
        if (adapter != null)
            adapter.filterData(text);
    }

    private void getApiCall() {
        // The loader is shown and the download icon disabled until onSuccess or the no-argument
        // onFailure turns them back; onFailure(String) leaves both as they are.
        acitivity.loaderVisibolity(true);
        acitivity.getOtherImage().setEnabled(false);
        task = new AudioListAsync(context, AndroidUtility.getUrl(context,
                R.string.method_audio), String.valueOf(1));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        acitivity.getOtherImage().setEnabled(true);
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result, String response) {
        acitivity.getOtherImage().setEnabled(true);
        acitivity.loaderVisibolity(false);
        // The result is a list of date sections, and each section holds AudioListModel rows.
        ArrayList<AudioListParentData> model = (ArrayList<AudioListParentData>) result;
        try {
            DBQueryHelper dbq = new DBQueryHelper(context);
            dbq.open();
            // For logged-in users, each row whose nid matches a downloaded record (ignoring case)
            // takes that record's download flag and local path. The loops visit sections, then
            // rows, then records.
            if (AndroidUtility.retrieveFromSharedPref(context,
                    context.getString(R.string.is_login)).equalsIgnoreCase("true")) {

                ArrayList<MediaDetailsModel> model_db = dbq.getUserDownloadData(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.uid)));
                for (int i = 0; i < model.size(); i++) {
                    for (int k = 0; k < model.get(i).getModel().size(); k++) {
                        for (int j = 0; j < model_db.size(); j++) {
                            if (model_db
                                    .get(j)
                                    .getNid()
                                    .equalsIgnoreCase(
                                            ((AudioListModel) model.get(i).getModel().get(k)).getNid())) {
                                ((AudioListModel) model.get(i).getModel().get(k))
                                        .setIsDownload(model_db.get(j).getIsDownload());
                                ((AudioListModel) model.get(i).getModel().get(k))
                                        .setLocal_path(model_db.get(j).getPath());
                            }
                        }
                    }
                }
            }
            // Each section adds its date header and then its rows. A row whose nid equals
            // application.nid gets on and progress from application.model and becomes
            // audioListModel, so progress updates and the receiver reach the rebuilt row.
            for (int i = 0; i < model.size(); i++) {
                adapter.addSectionHeaderItem(model.get(i).getDate());
                for (int j = 0; j < model.get(i).getModel().size(); j++) {
                    if (application.nid != null
                            && !application.nid.equalsIgnoreCase("")
                            && application.nid.equalsIgnoreCase(((AudioListModel) model.get(i)
                            .getModel().get(j)).getNid())) {
                        ((AudioListModel) model.get(i).getModel().get(j))
                                .setOn(application.model.isOn());
                        ((AudioListModel) model.get(i).getModel().get(j))
                                .setProgress(application.model.getProgress());
                        audioListModel = (AudioListModel) model.get(i).getModel().get(j);

                    }

                    adapter.addItem(model.get(i).getModel().get(j));
                }
            }
            // Called once, after all headers and rows are added and before the adapter is
            // attached.
            adapter.AddAllItemTempArarylist();
            mAudioList.setAdapter(adapter);
            // An empty result makes the error text visible.
            if (adapter.getCount() == 0)
                txt_error.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter may still be null if no view was ever created.
        if (adapter != null)
            adapter.unRegisterDownloadCompleteReciver();

        unRegisterAudioStatusReciver();
        // Cleared so progress updates no longer reach this fragment's rows once it is destroyed.
        PlayerConstants.PROGRESSBAR_HANDLER = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        acitivity.setTitle(getActivity().getString(R.string.audios));
        setHeaderIcon();
        // Installed again on each resume, as OfflineAudioFragment replaces it while it is shown.
        // msg.obj is Integer[]{position ms, duration ms, percent}.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only elements 0 and 2 are read. For example, {30000, 120000, 25} gives progress
                // 25 and a current time built from 30000 ms.
                progressInfo = (Integer[]) msg.obj;
                audioListModel.setProgress(progressInfo[2]);
                audioListModel.setCurrentTime(AndroidUtility.getTimeString(progressInfo[0]));
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The loaded row's on state follows PlayerConstants.SONG_PAUSED, and its buffering is marked
     * done. Any exception, for example a null adapter, is caught and ignored.
     */
    public static void updateUI(boolean isPaused) {
        try {
            if (PlayerConstants.SONG_PAUSED) {
                audioListModel.setOn(false);
            } else {
                audioListModel.setOn(true);
            }
            audioListModel.setBufferComplete(true);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * register Reciever for Audio control
     */
    public void registerAudioStatusReceiver() {
        // An existing receiver is reused; only a missing one is created.
        if (mBroadCastReceiver == null) {
            mBroadCastReceiver = new AudioStatuseBroadCastReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter(
                AppConstant.BROADCAST_AUDIOCONTROL);
        context.registerReceiver(mBroadCastReceiver, mIntentFilter);
    }

    /**
     * Unregister broadcast reciver
     */
    public void unRegisterAudioStatusReciver() {
        if (mBroadCastReceiver != null) {
            context.unregisterReceiver(mBroadCastReceiver);
            mBroadCastReceiver = null;
        }
    }

    /**
     * Anroid broadcast reciver for audio control
     *
     */
    private class AudioStatuseBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Playback ended or stopped: the loaded row is turned off and progress resets to 0.
            audioListModel.setOn(false);
            // application.model is reset too, so a list rebuilt later by onSuccess shows the row
            // off and at zero progress.
            application.model.setOn(false);
            application.model.setProgress(0);
            // A fresh empty model in place of the loaded one makes the next tap, even on the same
            // row, take the switch path and restart the service, and leaves the row's nid as it is.
            audioListModel = new AudioListModel();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dashboard's onSecondImageClick is called each time this view is torn down.
        acitivity.onSecondImageClick();
    }

}
