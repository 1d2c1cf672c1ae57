/*
 * Displays a PDF from a link inside a WebView by wrapping the link in an embedded viewer iframe,
 * and offers a button that opens an email chooser carrying the link. Callers pass the link, file
 * name and heading through the static setInstance() before the fragment is created. onCreate() and
 * initView() then read those static fields. onCreate() also writes fixed values into shared
 * application fields and sets the host's instance.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.utility.AndroidUtility;

public class FormNameFragment extends BaseFragment {
    private Dashboard acitivity;
    private WebView pdf_body;
    private FloatingActionButton fab;
    /**
     * These fields are static so setInstance() can fill them before any instance exists. Every
     * instance shares them, so the last setInstance() call decides what all instances show.
     */
    private static String pdf_link;
    private static String title = "";
    private static String heading = "Form";
    private static Context context;
    private ProgressBar progressBar;
    private ApplicationElvefenCounsel application;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acitivity = (Dashboard) getActivity();
        acitivity.setTitle(heading);
        context = getActivity();
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        application.position = 16;
        acitivity.setInstance(new FragmentDownloads());
        application.inner=true;
    }

    /**
     * Must be called before the fragment is shown, because onCreate() reads heading and initView()
     * reads title and pdf_link.
     */
    public static FormNameFragment setInstance(String link, String name, String _heading) {
        pdf_link = link;
        title = name;
        heading = _heading;
        return new FormNameFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.form_name, container, false);
        initView(vi);

        return vi;
    }

    private void initView(View view) {
        pdf_body = (WebView) view.findViewById(R.id.txt_pdf_body);
        TextView txt_pdf_file = (TextView) view.findViewById(R.id.txt_pdf_file);
        txt_pdf_file.setSelected(true);
        AndroidUtility.showToast(getActivity(), "Please wait...");

        txt_pdf_file.setText(title);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // Offers apps that handle a mailto ACTION_SENDTO, with the file title as the subject and
        // the PDF link as the body text.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent sharingIntent = new Intent(Intent.ACTION_SENDTO);
                sharingIntent.setType("*/*");
                sharingIntent.setData(Uri.parse("mailto: "));
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, pdf_link);
                startActivity(Intent.createChooser(sharingIntent, "Share file using"));
            }
        });

        // Embed the PDF through the Google Docs viewer
        String doc = "<iframe src='https://docs.google.com/viewer?url="+Uri.encode(pdf_link)+"&embedded=true'" +
                "width='100%' height='100%'" +
                "style='border: none;'></iframe>";

        // The viewer page inside the iframe needs JavaScript to render the document.
        pdf_body.getSettings().setJavaScriptEnabled(true);
        pdf_body.getSettings().setPluginState(WebSettings.PluginState.ON);
        pdf_body.getSettings().setAllowFileAccess(true);
        pdf_body.setWebViewClient(new AppWebViewClients(progressBar));
        // Loads the wrapper HTML with a null base URL. pdf_link went through Uri.encode so its own
        // ? and & characters stay inside the viewer's url parameter.
        pdf_body.loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null);
    }

    public class AppWebViewClients extends WebViewClient {
        private ProgressBar progressBar;

        public AppWebViewClients(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Loads every link the page follows in this same WebView and returns true, so navigation
         * never leaves the fragment for an outside browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

    }
}
