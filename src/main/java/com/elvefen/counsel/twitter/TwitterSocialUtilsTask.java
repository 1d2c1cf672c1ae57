/*
 * Runs one of two sign-in steps off the main thread, chosen by which constructor built the task.
 * The first constructor requests a new request token and passes the container to the callback. The
 * second exchanges an already filled container for user details.
 */
package com.elvefen.counsel.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class TwitterSocialUtilsTask extends AsyncTask<Void, Void, TwitterDetailsSetget>  {

	Context mContext;

	TwitterResponseContainer mTwitterResponseContainer = null;

	TwitterAPIResponse mTwitterAPIResponse = null;

	public ProgressDialog pdialog;

	TwitterDetailsSetget twitterDetailsSetget;

	/**
	 * False runs loginToTwitter; true runs getUserInfo on the given container.
	 */
	Boolean doinbackgroundSelector = false;

	public TwitterSocialUtilsTask(Context mContex, TwitterAPIResponse twitterAPIResponse) {
		mContext = mContex;
		mTwitterAPIResponse = twitterAPIResponse;
	}
	
	public TwitterSocialUtilsTask(Context mContex, TwitterResponseContainer twitterResponseContainer,Boolean docomplete) {
		mContext = mContex;
		mTwitterResponseContainer = twitterResponseContainer;
		doinbackgroundSelector = docomplete;
	}

	@Override
	protected TwitterDetailsSetget doInBackground(Void... params) {
		if (doinbackgroundSelector == false) {
			Log.v("loginToTwitter", "false");
			mTwitterResponseContainer = TwitterUtils.loginToTwitter(mContext);
		}
		else
		{
			Log.v("getUserInfo", "true");
			twitterDetailsSetget = TwitterUtils.getUserInfo(mTwitterResponseContainer);
		}
		// In login mode the details stay null, so null is the result.
		return twitterDetailsSetget;
	}

	@Override
	protected void onPostExecute(TwitterDetailsSetget twitterDetailsSetget) {
		super.onPostExecute(twitterDetailsSetget);
		// Only the first constructor sets the callback; it receives the container, never the
		// details.
		if (mTwitterAPIResponse != null)
			mTwitterAPIResponse.getTwitterLoginRequestToken(mTwitterResponseContainer);
	}

}
