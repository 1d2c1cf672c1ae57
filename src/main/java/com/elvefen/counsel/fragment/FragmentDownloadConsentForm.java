/*
 * Shows a RecyclerView of downloadable consent-form items, or a no-data message when the list
 * given to it is null or empty. The list arrives through the static setInstance before
 * construction and is read while the view is created. Tapping an item resets the Dashboard's
 * header, hides its loader and opens a FormNameFragment for that item's link and name, labelled
 * "Consent Form". The adapter's download-complete receiver is registered when the adapter is built
 * and released in onDestroyView.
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

public class FragmentDownloadConsentForm extends BaseFragment {


    private RecyclerView recycler_downloads;
    private TextView txt_NoData;
    private LinearLayout ll_DownloadSForm;
    private ApplicationElvefenCounsel application;
    /**
     * Static, so it points at the activity of the most recently created instance of this class.
     */
    private static Context context;
    private Dashboard acitivity;
    private ContentListAdapter contentlistadapter;
    /**
     * Static, shared by all instances; every setInstance call overwrites it, so the most recent
     * caller decides what any instance shows.
     */
    private static ArrayList<DownloadModel> downloadModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a Dashboard host; the cast fails for any other activity.
        this.acitivity = (Dashboard) getActivity();
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
    }

    /**
     * Sets the shared list and returns a new fragment without arguments, so callers must invoke
     * this before the view is built.
     */
    public static FragmentDownloadConsentForm setInstance(ArrayList<DownloadModel> _downloadModel) {
        downloadModel=_downloadModel;
        return new FragmentDownloadConsentForm();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_download_view_pager_cintainer, container, false);

        initialize(vi);
        return vi;
    }

    public void initialize(View v) {

        txt_NoData = (TextView) v.findViewById(R.id.tv_nodata);
        ll_DownloadSForm = (LinearLayout) v.findViewById(R.id.ll_download_pager);
        recycler_downloads = (RecyclerView) v.findViewById(R.id.recycler_downloads);
        recycler_downloads.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both a null list and an empty list lead to the no-data view, and no adapter or receiver
        // is created in that case.
        if (downloadModel != null && downloadModel.size() > 0) {
            contentlistadapter = new ContentListAdapter(getActivity(), new ContentListAdapter.onClickListner() {
                @Override
                public void onItemClickListner(String link, String name) {


                    application.position = 16;
                    acitivity.setOtherImage(false);
                    acitivity.setOtherImageDrawable(0);
                    acitivity.isBack(true);
                    // Unlike the check-list tab, this path also hides the Dashboard loader before
                    // leaving for the form screen.
                    acitivity.loaderVisibolity(false);


                    // FormNameFragment takes its link, name and label through its static
                    // setInstance, so this call must come before the new fragment is constructed.
                    FormNameFragment.setInstance(link,name,"Consent Form");
                    acitivity.replaceFragment(new FormNameFragment());

                }


            }, downloadModel);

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
        // Null when the list was empty, and then no receiver was registered to release.
        if (contentlistadapter != null) {
            contentlistadapter.unRegisterDownloadCompleteReciver();
        }
        super.onDestroyView();
    }
}
