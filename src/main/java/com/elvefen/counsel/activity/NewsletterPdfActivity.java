/*
 * Shows a newsletter PDF in a WebView by wrapping the link from the "link" extra in an iframe that
 * points at the Google Docs viewer, so the page is rendered by the viewer rather than by the
 * device. onCreate picks a layout by API level, sets up the header and reads the link. initView
 * then builds and loads the HTML and wires the header icon to flip between portrait and landscape.
 * AppWebViewClients keeps every navigation inside the same WebView.
 */
package com.elvefen.counsel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;
import com.google.android.gms.common.api.GoogleApiClient;

public class NewsletterPdfActivity extends Activity {
    private Context context;
    private GoogleApiClient client;
    private LinearLayout back;

    private WebView pdf_body;
    private ProgressBar progressBar;
    /**
     * Static, so the value outlives this instance; a launch without extras reuses the link stored
     * by an earlier one.
     */
    private static String pdf_link;
    private ApplicationElvefenCounsel application;

    private TextView title;
    private ImageView secondimage, landscape;
    private Dashboard acitivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 18 and above get the regular layout; older versions use the jellybean variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setContentView(R.layout.fragment_newsletter_pdf);
        } else {
            setContentView(R.layout.fragment_newsletter_pdf_jellybean);
        }
        context = this;

        landscape = (ImageView) findViewById(R.id.landscape);
        landscape.setImageResource(R.drawable.ic_mob_big);

        landscape.setVisibility(View.VISIBLE);

        secondimage = (ImageView) findViewById(R.id.second_image);
        secondimage.setVisibility(View.GONE);
        back = (LinearLayout) findViewById(R.id.back);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.news_letter));

        // Without extras the field keeps what an earlier instance stored, and stays null if
        // nothing was ever stored.
        if (getIntent().getExtras() != null) {
            pdf_link = getIntent().getStringExtra("link");
        }

        initView();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    private void initView() {


        pdf_body = (WebView) findViewById(R.id.txt_pdf_body);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        String pdf = Uri.encode(pdf_link);
        // Embed the PDF through the Google Docs viewer
        String doc = "<iframe src='https://docs.google.com/viewer?url=" + pdf + "&embedded=true'" +
                "width='100%' height='100%'" + "style='border: none;'></iframe>";
        // Scripts are enabled so the viewer page inside the iframe can run. Caching is off, so
        // every open fetches the page again.
        pdf_body.getSettings().setJavaScriptEnabled(true);
        pdf_body.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        pdf_body.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        pdf_body.getSettings().setPluginState(WebSettings.PluginState.ON);
        pdf_body.getSettings().setAllowFileAccess(true);
        pdf_body.setWebViewClient(new AppWebViewClients(progressBar));
        pdf_body.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        pdf_body.getSettings().setUserAgentString("My funky UA string");
        // A null base URL is enough because the only address in the markup, the viewer URL, is
        // absolute.
        pdf_body.loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null);
        // This check decides the final layer type, replacing the software setting made before
        // loading: hardware on KitKat and above, software below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pdf_body.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            pdf_body.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The toast is the only loading hint shown, since the progress bar is set to GONE above
        // and nothing here makes it visible.
        AndroidUtility.showToast(this, "Please wait...");

        landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the current orientation and requests the opposite one. An orientation that
                // is neither portrait nor landscape matches no case, and nothing changes.
                int getOrientationvalue = getResources().getConfiguration().orientation;

                switch (getOrientationvalue) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;

                    case Configuration.ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
            }
        });
    }

    /**
     * Stores the ProgressBar it is given; apart from URL overriding, its callbacks defer to
     * WebViewClient's default behaviour.
     */
    public class AppWebViewClients extends WebViewClient {
        private ProgressBar progressBar;

        public AppWebViewClients(ProgressBar progressBar) {
            this.progressBar = progressBar;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps links followed inside the
            // viewer in this WebView instead of handing them to another app.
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

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
