/*
 * Activity that shows the OAuth authorization page in a WebView. The page address arrives as the
 * TWITTER_AUTH_URL extra, survives recreation through the saved state, and is loaded once the
 * WebView is set up. When navigation reaches the callback URL, the full URL goes back as the
 * activity result and the activity finishes.
 */
package com.elvefen.counsel.twitter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvefen.counsel.R;

public class TwitterLoginWebview extends Activity {

	WebView twitterwv;
	String twitterRequestUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.twitterloginwebview);

		// On first launch the URL comes from the intent; after recreation it comes from the copy
		// written by onSaveInstanceState.
		if (savedInstanceState == null) {
			if (getIntent().getExtras() != null) {
				twitterRequestUrl = getIntent().getExtras().getString("TWITTER_AUTH_URL");
			}
		} else {
			twitterRequestUrl = (String) savedInstanceState.getSerializable("TWITTER_AUTH_URL");
		}
		
		twitterwv = (WebView) findViewById(R.id.twitterwv);
		setWeblink();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("TWITTER_AUTH_URL", twitterRequestUrl);
	}

	private void setWeblink() {
		
		twitterwv.getSettings().setJavaScriptEnabled(true);
		twitterwv.getSettings().setAllowFileAccess(true);
		twitterwv.getSettings().setBuiltInZoomControls(true);

		twitterwv.setWebChromeClient(new WebChromeClient());
		twitterwv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		twitterwv.loadUrl(twitterRequestUrl);

		twitterwv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Reaching the OAuth callback URL means the login finished; hand the URL back
				if (url.contains(TwitterUtils.TWITTER_CALLBACK_URL)) {
					Intent twitterLoginResultIntent = new Intent();
					// The returned URL carries the oauth_verifier query parameter that getUserInfo
					// later reads.
					twitterLoginResultIntent.putExtra("TWITTER_LOGIN_RESPONSE", true);
					twitterLoginResultIntent.putExtra("TWITTER_RESPONSE_URI", url);
					setResult(Activity.RESULT_OK, twitterLoginResultIntent);
					finish();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView and returns true, so navigation never
				// leaves the activity and each redirect passes through onPageStarted.
				view.loadUrl(url);
				return true;
			}
		});
	}
}
