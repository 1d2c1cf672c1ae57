/*
 * Lists downloaded videos and opens the chosen one in a player screen. initialize queries the
 * download table, keeps the records whose type is video, and shows them in a ListView, or shows an
 * error text when there are none. The list on screen comes from the static model field, which
 * setInstance may fill beforehand but which initialize replaces whenever the database returns at
 * least one video. Tapping an item stops the audio service if it is running and starts
 * OfflineVideoPlay with the item's path and title, and onDestroy resets the host activity's second
 * image.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AudioNotification.SongService;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.OfflineVideoPlay;
import com.elvefen.counsel.activity.VideoListActivity;
import com.elvefen.counsel.adapter.OfflineVideoAdapter;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

public class OfflineVideoFragment extends BaseFragment {
    /**
     * Static and shared by all instances. The click handler relies on its index order, since the
     * adapter is built from this same list.
     */
    private static ArrayList<MediaDetailsModel> model = new ArrayList<>();
    private static Context context;
    private ApplicationElvefenCounsel application;

    private VideoListActivity acitivity;
    private OfflineVideoAdapter adapter;
    private ArrayList<MediaDetailsModel> videofiles = new ArrayList<>();
    private ListView list;
    private TextView txt_NoVideos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (VideoListActivity) getActivity();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is read here from the attached context, which runs before onCreate, so the
        // field is set by the time initialize uses it.
        acitivity = (VideoListActivity) context;
    }


    public static FragmentDownloadConsentForm setInstance(ArrayList<MediaDetailsModel> _model) {
        // Only stores the list in the static field. The list takes effect when initialize next
        // runs and the database yields no videos.
        model = _model;
        return new FragmentDownloadConsentForm();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_my_topics, container, false);
        initialize(vi);
        return vi;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void initialize(View v) {
        acitivity.setTitle(getActivity().getResources().getString(R.string.official_contents));
        acitivity.isOfflineButtonVisible();
        acitivity.setSecondImage(false);
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        DBQueryHelper dbq = new DBQueryHelper(context);
        dbq.open();
        ArrayList<MediaDetailsModel> model_db = dbq.getAllDownloadData();
        videofiles.clear();
        for (int i = 0; i < model_db.size(); i++) {
            if (model_db.get(i).getType().equalsIgnoreCase("video")) {
                videofiles.add(model_db.get(i));
            }
        }


        // The database result wins whenever it has at least one video. With none, model keeps
        // whatever setInstance or an earlier instance left in it, which may still show videos.
        if (videofiles != null && videofiles.size() > 0) {
            model = videofiles;
        }
        list = (ListView) v.findViewById(R.id.mytopicslist);

        txt_NoVideos = (TextView) v.findViewById(R.id.txt_error);
        // With an empty model the list is hidden and the error text is shown, but the click
        // listener below is still attached to the hidden list.
        if (model != null && model.size() > 0) {
            adapter = new OfflineVideoAdapter(model, getActivity(), true);

            list.setAdapter(adapter);

            list.setVisibility(View.VISIBLE);
            txt_NoVideos.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            txt_NoVideos.setVisibility(View.VISIBLE);
            txt_NoVideos.setText(getActivity().getResources().getString(R.string.no_videos_error));

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The service is checked by class name so the stop call is made only when it is
                // running. Stopping it ends the song playback before the video starts.
                boolean isServiceRunning = AndroidUtility.isServiceRunning(SongService.class.getName(), getActivity().getApplicationContext());
                if (isServiceRunning) {

                    Intent i = new Intent(getActivity().getApplicationContext(), SongService.class);
                    getActivity().stopService(i);

                }
                Intent intent = new Intent(getActivity(), OfflineVideoPlay.class);
                // The position indexes model, which matches the adapter because the adapter was
                // built from that same list.
                intent.putExtra("uri", model.get(position).getPath());
                intent.putExtra("name", model.get(position).getTitle());
                startActivity(intent);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the host's serachstatus flag is set, a simulated click on its second image runs
        // that image's own handler. setSecondImage(true) then reverses the false set in
        // initialize.
        if (acitivity.serachstatus) {
            acitivity.second_image.performClick();
        }
        acitivity.setSecondImage(true);
    }


}
