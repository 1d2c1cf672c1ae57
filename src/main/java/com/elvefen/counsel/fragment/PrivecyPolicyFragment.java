/*
 * Shows the privacy policy as HTML in a WebView inside the Dashboard, after onCreate has set the
 * host title and toolbar images.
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

public class PrivecyPolicyFragment extends BaseFragment {
    private Context context;
    private Dashboard acitivity;
    private WebView web_Description;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(getActivity().getString(R.string.privacypolicy));
        // Toolbar setup happens in onCreate, before the view exists. The second image is switched
        // off via setSecondImage(false) and given the search drawable.
        acitivity.setOtherImageDrawable(R.drawable.ic_sync);
        acitivity.setInstance(new DashboardFragment());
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
        // Text zoom is a percentage, so it is lowered by 20 from its current value; for example,
        // 100 becomes 80.
        settings.setTextZoom(settings.getTextZoom() - 20);
        // With a null base URL, the static HTML string loads with no origin for relative links.
        web_Description.loadDataWithBaseURL(null, AboutUsText.privacy_policy, "text/html", "UTF-8", null);
    }
}
