/*
 * Loads the list of important terms from the server and shows it; tapping an item opens
 * TerminologyDetails. initialize checks the network, then either calls getServerCall or, when the
 * application's inner flag is set and importantmodel already holds items, shows that cached list.
 * onSuccess stores the result in application.importantmodel and calls inflate, which builds the
 * adapter or shows the no-data text. onSearch filters through the adapter once inflate has created
 * it.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.ImportantTerminologyAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.TerminologyDetails;
import com.elvefen.counsel.adapter.ImportantTerminologyAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

/**
 * Terminology list fragment for showing list data
 */

public class ImportantTerminologyFragment extends BaseFragment implements AsynTaskListener {
    private Dashboard acitivity;
    private ListView list_terminology;
    private ImportantTerminologyAdapter adapter;
    private ApplicationElvefenCounsel application;
    /**
     * Static. It is set in onCreate and used both by the adapter and for the detail Intent.
     */
    private static Context context;
    private TextView txt_NoData;

    public ImportantTerminologyFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.importent_terminology_heading));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 16;
        // Called here and again in onDestroyView.
        acitivity.onSecondImageClick();
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(true);
        acitivity.setSecondImageVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_important_terminology, container, false);
        initialize(vi);
        return vi;
    }

    /**
     * When offline, only a toast is shown and the list stays empty. With inner set and a non-empty
     * cached list on the application, no request is made.
     */
    public void initialize(View v) {
        txt_NoData = v.findViewById(R.id.txt_error);
        list_terminology = v.findViewById(R.id.list_terminology);
        if (!Connection.isNetworkAvailable(getActivity())) {
            AndroidUtility.showToast(getActivity(), getString(R.string.network_connection));
        } else {
            // Without inner, the list is fetched again even when a cached copy exists.
            if (!application.inner) {
                getServerCall();
            } else {
                if (application.importantmodel != null && application.importantmodel.size() > 0) {
                    inflate();
                } else {
                    getServerCall();
                }
            }
        }

    }

    private void getServerCall() {
        // Shows the activity loader; onSuccess and the no-argument onFailure hide it again.
        acitivity.loaderVisibolity(true);

        task = new ImportantTerminologyAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_important_terminology));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
        acitivity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(), getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
    }

    @Override
    public void onSuccess(Object result, String response) {
        acitivity.loaderVisibolity(false);
        // Replaces the cached list on the application, so later visits with inner set can reuse it
        // without a request. The cast expects an ArrayList of NewsletterModel.
        application.importantmodel = (ArrayList<NewsletterModel>) result;
        inflate();
    }

    public void inflate() {
        // Null or empty data shows the no-data text and hides the list.
        if (application.importantmodel != null && application.importantmodel.size() > 0) {
            adapter = new ImportantTerminologyAdapter(context, new ImportantTerminologyAdapter.onClickListner() {
                @Override
                public void onItemClickListner(NewsletterModel _model) {
                    // Stores 18 in position and hands the model to TerminologyDetails through its
                    // static getInstance, because the Intent itself carries no extras.
                    application.position = 18;
                    TerminologyDetails.getInstance(_model);
                    Intent intent = new Intent(context, TerminologyDetails.class);
                    startActivity(intent);
                }
            }, application.importantmodel);
            list_terminology.setAdapter(adapter);
            list_terminology.setVisibility(View.VISIBLE);
            txt_NoData.setVisibility(View.GONE);
        } else {
            txt_NoData.setVisibility(View.VISIBLE);
            list_terminology.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        acitivity.onSecondImageClick();
    }

    /**
     * Does nothing until inflate has built an adapter, for example while loading or when the list
     * is empty.
     */
    public void onSearch(String s) {

        if (adapter != null) {
            adapter.filterData(s);
        }
    }

}
