/*
 * Lists downloaded audio from the local database and controls playback through SongService.
 * onCreate keeps only downloads whose type is "audio" and places them in the static model.
 * initialize puts that list in an OfflineAudioAdapter, whose tap callback decides whether to start
 * the service, seek, pause or play. The callback also keeps each item's on flag in step with that
 * choice. Playback state is shared through PlayerConstants: a one-item SONGS_LIST, ISDOWNLOAEDED
 * and SONG_PAUSED. Progress reaches the list through the handler installed in onResume, and the
 * static updateUI syncs the current item with SONG_PAUSED.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AudioNotification.Controls;
import com.elvefen.counsel.AudioNotification.MediaItem;
import com.elvefen.counsel.AudioNotification.PlayerConstants;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.OfflineAudioAdapter;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

public class OfflineAudioFragment extends BaseFragment {
    private Dashboard acitivity;
    private ListView list;
    private ApplicationElvefenCounsel application;
    /**
     * Static and shared by all instances and by setInstance. When the database has no audio, the
     * list from an earlier instance or setInstance call remains.
     */
    private static ArrayList<MediaDetailsModel> model = new ArrayList<>();
    private static OfflineAudioAdapter adapter;
    private static Context context;
    private TextView txt_error;
    private ArrayList<MediaDetailsModel> audiofiles = new ArrayList<>();
    private Integer progressInfo[];
    /**
     * currentmodel and previousmodel are static, so updateUI and the progress handler can reach
     * the selected track without an instance.
     */
    private static MediaDetailsModel currentmodel;
    private static MediaDetailsModel previousmodel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.official_contents));

        acitivity.setOtherImage(false);
        acitivity.getSecondImage().setVisibility(View.INVISIBLE);
        acitivity.setOtherImageDrawable(0);

        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        DBQueryHelper dbq = new DBQueryHelper(context);
        dbq.open();
        ArrayList<MediaDetailsModel> model_db = dbq.getAllDownloadData();
        for (int i = 0; i < model_db.size(); i++) {
            // The type is matched ignoring case, so "Audio" and "AUDIO" are kept as well.
            if (model_db.get(i).getType().equalsIgnoreCase("audio")) {
                audiofiles.add(model_db.get(i));
            }
        }

        if (audiofiles != null && audiofiles.size() > 0) {
            // Only a non-empty result replaces the shared list.
            model = audiofiles;
        }


    }

    public static FragmentDownloadConsentForm setInstance(ArrayList<MediaDetailsModel> _model) {
        // Writes the shared list that this fragment's initialize displays, unless onCreate later
        // finds downloaded audio.
        model = _model;
        return new FragmentDownloadConsentForm();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_my_topics, container, false);
        initialize(vi);
        return vi;
    }

    public void initialize(View v) {
        list = (ListView) v.findViewById(R.id.mytopicslist);
        txt_error = (TextView) v.findViewById(R.id.txt_error);
        // With no items, no adapter is set and the error text says no audio was found.
        if (model != null && model.size() > 0) {
            adapter = new OfflineAudioAdapter(model, getActivity(), new OfflineAudioAdapter.onClickListner() {
                @Override
                public void onItemClickListner(int currentposition, int previousposition, ArrayList<MediaDetailsModel> model, boolean isSeek) {
                    currentmodel = model.get(currentposition);
                    if (previousposition != -1) {
                        previousmodel = model.get(previousposition);
                        // A different track was picked: stop the one that is playing
                        if (previousmodel.getNid() != currentmodel.getNid()) {

                            if (previousmodel.isOn()) {

                                previousmodel.setOn(false);
                            }
                            currentmodel.setOn(true);
                            // The service is stopped here so that the check below finds it not
                            // running and starts it fresh for the new track. For example, going
                            // from a playing A to B turns A off and B on, stops the service,
                            // clears SONG_PAUSED and starts the service again.
                            boolean isServiceRunning = AndroidUtility.isServiceRunning(SongService.class.getName(), getActivity().getApplicationContext());
                            if (isServiceRunning) {
                                Intent i = new Intent(getActivity().getApplicationContext(), SongService.class);
                                getActivity().stopService(i);
                            }
                        }
                    } else {
                        // On the first selection, the item becomes both the current and the
                        // previous one, and a stream still playing is stopped.
                        currentmodel.setOn(true);
                        previousmodel = currentmodel;
                        getActivity().stopService(new Intent(getActivity().getApplicationContext(), SongService.class));
                    }

                    adapter.notifyDataSetChanged();
                    // SONGS_LIST always ends up holding just the selected track.
                    PlayerConstants.SONGS_LIST.clear();
                    MediaItem item = new MediaItem();
                    item.setTitle(currentmodel.getTitle());
                    PlayerConstants.SONGS_LIST.add(item);
                    PlayerConstants.ISDOWNLOAEDED = currentmodel.getIsDownload();
                    // The path is set after the item was added. The list holds this same object,
                    // so the entry still gets the path.
                    item.setPath(currentmodel.getPath());
                    boolean isServiceRunning = AndroidUtility.isServiceRunning(SongService.class.getName(), getActivity().getApplicationContext());
                    if (!isServiceRunning) {
                        // Cleared so that a newly started service plays rather than staying
                        // paused.
                        PlayerConstants.SONG_PAUSED = false;
                        Intent i = new Intent(getActivity().getApplicationContext(), SongService.class);
                        getActivity().startService(i);
                    } else if (isSeek) {
                        Controls.seekControl(getActivity().getApplicationContext());
                    } else if (currentmodel.isOn()) {
                        Controls.pauseControl(getActivity().getApplicationContext());
                        currentmodel.setOn(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        Controls.playControl(getActivity().getApplicationContext());
                        currentmodel.setOn(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            list.setAdapter(adapter);
        } else {
            txt_error.setText("No Audios Found");
            txt_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler is installed on each resume. msg.obj must be an Integer[] whose element 0 is
        // the elapsed time and element 2 the progress; element 1 is not read here.
        PlayerConstants.PROGRESSBAR_HANDLER = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressInfo = (Integer[]) msg.obj;
                // Messages that arrive before any track is selected are ignored.
                if (currentmodel != null) {
                    currentmodel.setProgress(progressInfo[2]);
                    currentmodel.setCurrentTime(AndroidUtility.getTimeString(progressInfo[0]));
                    adapter.notifyDataSetChanged();
                }

            }
        };
    }

    /**
     * Sets the current item's on flag from PlayerConstants.SONG_PAUSED and redraws the list. If no
     * track has been selected or no adapter exists yet, the resulting exception is caught and
     * nothing changes.
     */
    public static void updateUI(boolean isPaused) {
        try {
            if (PlayerConstants.SONG_PAUSED) {
                currentmodel.setOn(false);
            } else {
                currentmodel.setOn(true);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

}
