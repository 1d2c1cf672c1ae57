/*
 * Shows the newsletter list and opens a tapped newsletter's file in NewsletterPdfActivity. The
 * fetched list is stored in application.newslettermodels, not in the fragment, so it outlives the
 * fragment and can be reused. initView decides between fetching and reusing that cached list.
 * getServerCall leads to onSuccess, which stores the result and calls inflate. inflate then shows
 * the list, or the no-data text when the list is null or empty.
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
import com.elvefen.counsel.AsyncTask.NewsletterAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.NewsletterPdfActivity;
import com.elvefen.counsel.adapter.NewsLetterAdapter;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class NewsLetterFragment extends BaseFragment implements AsynTaskListener {
    private ListView lv_news_letter;
    private NewsLetterAdapter adapter;
    private Dashboard acitivity;
    private Context context;
    private ApplicationElvefenCounsel application;
    private TextView txt_NoDATA;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.news_letter));
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Sets the application's shared position value to 8 while this screen is shown.
        application.position = 8;
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_news_letter, container, false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        lv_news_letter = (ListView) view.findViewById(R.id.list_news_letter);
        txt_NoDATA = (TextView) view.findViewById(R.id.txt_error);
        // When offline only a toast appears. Neither the list nor the no-data text is changed, so
        // both keep their layout defaults.
        if(!Connection.isNetworkAvailable(getActivity())){
            AndroidUtility.showToast(getActivity(),getString(R.string.network_connection));
        }else{
            // When application.inner is false, the list is always fetched. When it is true, the
            // cached list is reused if it holds rows and fetched otherwise.
            if(!application.inner)
            {
                getServerCall();
            }
            else if(application.newslettermodels!=null && application.newslettermodels.size()>0)
            {
                inflate();
            }
            else
            {
                getServerCall();
            }
        }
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
        // Hides the loader that getServerCall showed.
        acitivity.loaderVisibolity(false);
        // This unchecked cast expects the task to return a list of NewsletterModel. It replaces
        // the shared cache, so a later visit with application.inner set can reuse it.
        application.newslettermodels = (ArrayList) result;
        inflate();
    }

    private void getServerCall() {
        // The loader stays on until onSuccess or onFailure() hides it.
        acitivity.loaderVisibolity(true);
        task = new NewsletterAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.methode_newsletter_list));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    public void inflate() {

        // Reads the shared cache, not the task result. It therefore works both after a fetch and
        // when initView reuses cached rows.
        if (application.newslettermodels != null && application.newslettermodels.size()>0) {
            adapter = new NewsLetterAdapter(context, new NewsLetterAdapter.onClickListner() {
                @Override
                public void onItemClickListner(NewsletterModel _model) {
                    // Sets the shared position to 14 before leaving for the PDF screen.
                    application.position = 14;
                    Intent intent=new Intent(getActivity(),NewsletterPdfActivity.class);
                    // The newsletter's file value is passed under the extra key "link".
                    intent.putExtra("link",_model.getFile());
                    startActivity(intent);
                }
            },application.newslettermodels);
            lv_news_letter.setAdapter(adapter);
            lv_news_letter.setVisibility(View.VISIBLE);
            txt_NoDATA.setVisibility(View.GONE);
        }else {
            // An empty or missing list hides the ListView and shows the txt_error view instead.
            lv_news_letter.setVisibility(View.GONE);
            txt_NoDATA.setVisibility(View.VISIBLE);
        }
    }
}
