/*
 * Lists the notifications stored in the local database. It sets the screen title and the shared
 * position value in onCreate. When the view is built, initialize opens a DBQueryHelper, reads
 * every notification and attaches them to the list through a NotificationAdapter.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.NotificationAdapter;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.models.NotificationModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment {
    private ListView notification_rv;
    /**
     * Static, so every instance shares it and it holds the activity from the latest onCreate.
     */
    private static Context context;
    private NotificationAdapter adapter;
    private Dashboard acitivity;
    private ApplicationElvefenCounsel application;
    private String[] values = {"Kporem ipsum dolor sit amet", "on 12th sep, 2014",
            "Lorem ipsum dolor sit amet, consectular adipiscing elit. Donec fauq tortor egat samper."};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.notification));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Sets the application's shared position value to 15 while this screen is shown.
        application.position = 15;
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.notification_layout, container, false);
        initialize(vi);
        return vi;
    }



    public void initialize(View v) {
        notification_rv = (ListView) v.findViewById(R.id.notification_rv);
        try {
            DBQueryHelper db = new DBQueryHelper(getActivity());
            // The helper is opened before the query is run.
            db.open();
            ArrayList<NotificationModel> model = db.getAllNotifications();
            // When there are no rows, the list gets no adapter and a toast reports the lack of
            // data.
            if (model != null && model.size() > 0) {
                adapter = new NotificationAdapter(getActivity(), model);
                notification_rv.setAdapter(adapter);
            } else {
                AndroidUtility.showToast(getActivity(), getActivity().getResources().getString(R.string.not_data_error));
            }
        } catch (Exception e) {

        }
    }

}
