/*
 * Shows the disclaimer as HTML in a web view inside the Dashboard activity. On create it sets the
 * toolbar title and images and hands the host a new DashboardFragment through setInstance. The
 * view is then inflated and the HTML string loaded.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.utility.AboutUsText;

public class DisclaimerFragment extends BaseFragment {
    private Context context;
    private WebView web_Description;
    private Dashboard acitivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.disclaimer));
        acitivity.setOtherImageDrawable(R.drawable.ic_sync);
        acitivity.setInstance(new DashboardFragment());
        // Hides the search image while the disclaimer shows, though its drawable is still set.
        acitivity.setSecondImage(false);
        acitivity.setSecondImageDrawable(R.drawable.ic_search_icon);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_about_us, container, false);
        initView(vi);
        return vi;
    }
    private void initView(View view) {
        web_Description = (WebView) view.findViewById(R.id.web_articles_description);
        WebSettings settings = web_Description.getSettings();
        // Lowers text zoom by 20 percentage points from the current value; a default of 100
        // becomes 80.
        settings.setTextZoom(settings.getTextZoom() - 20);
        // Loads the HTML from AboutUsText.disclaimer as UTF-8, with a null base URL and null
        // history URL.
        web_Description.loadDataWithBaseURL(null, AboutUsText.disclaimer, "text/html", "UTF-8", null);

    }
}
