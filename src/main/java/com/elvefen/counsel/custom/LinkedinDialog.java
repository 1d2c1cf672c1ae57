/*
 * onCreate sets up the web view and creates the OAuth service and API client factory. A worker
 * thread then fetches the request token and posts back to the main thread, which either loads the
 * authorisation page or dismisses the dialog on failure. The web view client watches every
 * navigation for the callback URL, stops that load and passes the verifier to onCallback.
 * onCallback dismisses the dialog and runs the listener on a new thread. The listener must be set
 * before the redirect arrives.
 */
package com.elvefen.counsel.custom;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AppConstant;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

/**
 * LinkedIn sign-in through OAuth in a web view. It gets a request token, shows LinkedIn's
 * authorisation page, and when the page redirects to the callback URL hands the oauth_verifier
 * to the listener. The service, the factory and the request token stay in the static fields, for
 * the listener to exchange the verifier for an access token.
 */
public class LinkedinDialog extends Dialog {

    private static final String TAG = "LinkedinDialog";
    private static final String OAUTH_CALLBACK_URL = "x-oauthflow-linkedin://callback";
    private static final String OAUTH_VERIFIER = "oauth_verifier";

    /**
     * Static, so they outlive the dialog. Each onCreate overwrites them, so only the most recent
     * sign-in's service, factory and token remain. liToken is written from the worker thread.
     */
    public static LinkedInOAuthService oAuthService;
    public static LinkedInApiClientFactory factory;
    public static LinkedInRequestToken liToken;

    public interface OnVerifyListener {
        void onVerify(String verifier);
    }

    private OnVerifyListener verifyListener;
    /**
     * Bound to the main looper so the worker thread's follow-up steps, loading the page or
     * dismissing, run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public LinkedinDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_linkedin);
        webView = (WebView) findViewById(R.id.linkedin_webview);
        // JavaScript is turned on for LinkedIn's authorisation page running in this web view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matched by prefix, so the callback URL with its query string still matches.
                // Returning true keeps the web view from trying to load the custom scheme itself.
                if (url.startsWith(OAUTH_CALLBACK_URL)) {
                    // Uri.getQueryParameter returns null when the parameter is missing, so the
                    // listener can receive a null verifier.
                    onCallback(Uri.parse(url).getQueryParameter(OAUTH_VERIFIER));
                    return true;
                }
                return false;
            }
        });

        oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
                AppConstant.LINKEDIN_CONSUMER_KEY, AppConstant.LINKEDIN_CONSUMER_SECRET);
        factory = LinkedInApiClientFactory.newInstance(
                AppConstant.LINKEDIN_CONSUMER_KEY, AppConstant.LINKEDIN_CONSUMER_SECRET);
        // The request token comes over the network, so it is fetched off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may have been closed while the token was being fetched.
                            // In that case the page is not loaded.
                            if (isShowing()) {
                                webView.loadUrl(liToken.getAuthorizationUrl());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, from the network or OAuth, closes the dialog without calling
                    // the listener.
                    Log.e(TAG, "request token failed", e);
                    // dismiss is posted rather than called here because it must run on the main
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Read only when the redirect arrives, so it can be set after show() but must be set before
     * the user finishes signing in.
     */
    public void setVerifierListener(OnVerifyListener listener) {
        this.verifyListener = listener;
    }

    /**
     * Closes the dialog and hands the verifier on. The listener exchanges it for an access token
     * over the network, so it is called off the main thread.
     */
    private void onCallback(final String verifier) {
        // The dialog closes first, so the web view is gone before the token exchange starts.
        dismiss();
        // Copied to a final local so the new thread uses the listener present at this moment, even
        // if the field is later replaced.
        final OnVerifyListener listener = verifyListener;
        if (listener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the new thread, so a listener that updates views must post back to
                    // the main thread itself.
                    listener.onVerify(verifier);
                }
            }).start();
        }
    }
}
