/*
 * Shows a RecyclerView of downloadable check-list items, or a no-data message when the list given
 * to it is null or empty. The list is handed in through the static setInstance before the fragment
 * is constructed, kept in a static field, and read by initialize while the view is created.
 * Tapping an item sets the Dashboard's header state and swaps in a FormNameFragment for that
 * item's link and name, labelled "Check List". The adapter's download-complete receiver is
 * registered only when the adapter is built, and is released in onDestroyView.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.adapter.ContentListAdapter;
import com.elvefen.counsel.models.DownloadModel;

import java.util.ArrayList;

public class FragmentDownloadCheckList extends BaseFragment {


    private RecyclerView recycler_downloads;
    private TextView txt_NoData;
    private LinearLayout ll_DownloadSForm;
    private ApplicationElvefenCounsel application;
    /**
     * Static, so it keeps whichever activity the most recent instance of this class was created
     * in.
     */
    private static Context context;

    /**
     * Static and shared by every instance of this class, so each setInstance call replaces the
     * list that any instance will read when its view is next created.
     */
    private static ArrayList<DownloadModel> model;


    private ContentListAdapter contentlistadapter;
    private Dashboard acitivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a Dashboard; any other host throws
        // ClassCastException here.
        this.acitivity = (Dashboard) getActivity();
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();

    }

    /**
     * Stores the list in the static field and returns a new fragment that has no arguments of its
     * own, so this must be called before the fragment's view is created for the list to appear.
     */
    public static FragmentDownloadCheckList setInstance(ArrayList<DownloadModel> _model) {

        model = _model;

        return new FragmentDownloadCheckList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Same container layout as the consent-form tab; only the list and the click label differ.
        View vi = inflater.inflate(R.layout.fragment_download_view_pager_cintainer, container, false);

        initialize(vi);

        return vi;
    }

    public void initialize(View v) {

        txt_NoData = (TextView) v.findViewById(R.id.tv_nodata);
        ll_DownloadSForm = (LinearLayout) v.findViewById(R.id.ll_download_pager);
        recycler_downloads = (RecyclerView) v.findViewById(R.id.recycler_downloads);
        recycler_downloads.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A null list and an empty list both take the no-data branch, and no adapter is created
        // for either.
        if (model != null && model.size() > 0) {
            contentlistadapter = new ContentListAdapter(getActivity(), new ContentListAdapter.onClickListner() {
                @Override
                public void onItemClickListner(String link, String name) {


                    // Dashboard header state is set before the swap so the form screen opens with
                    // the back control turned on and the extra image turned off.
                    application.position = 16;
                    acitivity.setOtherImage(false);
                    acitivity.setOtherImageDrawable(0);
                    acitivity.isBack(true);
                    // The link, name and label are passed through FormNameFragment's static
                    // setInstance, so it must run before the new FormNameFragment is built and
                    // handed to replaceFragment.
                    FormNameFragment.setInstance(link, name, "Check List");
                    acitivity.replaceFragment(new FormNameFragment());

                }


            }, model);

            // This receiver is paired with the unregister call in onDestroyView.
            contentlistadapter.registerDownloadCompleteReceiver();
            recycler_downloads.setAdapter(contentlistadapter);


            ll_DownloadSForm.setVisibility(View.VISIBLE);
            txt_NoData.setVisibility(View.GONE);


        } else {
            ll_DownloadSForm.setVisibility(View.GONE);

            txt_NoData.setVisibility(View.VISIBLE);

        }



    }


    @Override
    public void onDestroyView() {
        // The adapter is null when the no-data branch ran, and in that case no receiver was
        // registered, so there is nothing to unregister.
        if (contentlistadapter != null) {
            contentlistadapter.unRegisterDownloadCompleteReciver();
        }
        super.onDestroyView();
    }


}
