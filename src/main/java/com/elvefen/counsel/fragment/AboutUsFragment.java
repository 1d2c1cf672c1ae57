/*
 * Shows the app's About page inside the Dashboard activity. onCreate sets the Dashboard header:
 * the title, a sync icon, the second image off, and a new DashboardFragment passed to setInstance.
 * onCreateView then inflates the layout and fills its WebView with the fixed HTML held in
 * AboutUsText.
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

public class AboutUsFragment extends BaseFragment {
    private WebView web_Description;
    private Context context;
    private Dashboard acitivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.about));
        acitivity.setOtherImageDrawable(R.drawable.ic_sync);
        acitivity.setInstance(new DashboardFragment());
        acitivity.setSecondImage(false);
        acitivity.setSecondImageDrawable(R.drawable.ic_search_icon);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_about_us,container,false);
        initView(vi);
        return vi;
    }

    private void initView(View view) {
        web_Description = (WebView) view.findViewById(R.id.web_articles_description);
        WebSettings settings = web_Description.getSettings();
        // Lowers the WebView's text zoom by 20 percentage points from its current value, so a
        // default of 100 becomes 80.
        settings.setTextZoom(settings.getTextZoom() - 20);
        // A null base URL and history URL load the HTML string as-is, decoded as UTF-8.
        web_Description.loadDataWithBaseURL(null, AboutUsText.about_us,"text/html", "UTF-8", null);
    }
}
