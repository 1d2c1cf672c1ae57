/*
 * Decides, after a short delay, whether to open LoginActivity or Dashboard. getLoginSessionStatus
 * either skips the server when the user is not logged in or is offline (3000 ms), or validates the
 * stored uid and session id with AsyncSessionLogin, whose result sets isSession before a 1000 ms
 * post. gotoNextScreen reads the stored login flag and isSession together. onPause removes the
 * pending runnable and onResume posts it again with the recorded delay, so the navigation never
 * fires while the activity is paused.
 */
package com.elvefen.counsel.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AsyncSessionLogin;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.gcm.GCMRegistrationIntentService;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

public class SplashActivity extends BaseActivity {
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String token = null;
    private BaseAsynTask task;
    private ApplicationElvefenCounsel application;

    private Handler handler = new Handler();
    /**
     * Every scheduling path posts this same instance, so removeCallbacks cancels whichever post is
     * pending.
     */
    Runnable postRunable = new Runnable() {
        @Override
        public void run() {
            gotoNextScreen();
        }
    };
    /**
     * True means the session was either not checked or confirmed by the server; false sends the
     * user to login.
     */
    boolean isSession = false;
    // Delay of the posted navigation, 0 until it is posted; onResume posts it again after onPause removed it.
    long postDelay = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        application = (ApplicationElvefenCounsel) getApplication();
        getLoginSessionStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void gotoNextScreen() {
        // Goes to login when the stored flag is "false" or empty, or when the session was not
        // confirmed; that branch also writes "false", so the next launch skips the server check.
        // Otherwise, for example with flag "true" and isSession true, it opens the Dashboard. Both
        // branches finish, so the splash does not stay in the back stack.
        if (AndroidUtility.retrieveFromSharedPref(SplashActivity.this, getString(R.string.is_login)).equalsIgnoreCase("false") ||
                AndroidUtility.retrieveFromSharedPref(SplashActivity.this, getString(R.string.is_login)).equalsIgnoreCase("") || !isSession
                ) {
            AndroidUtility.saveInSharedPref(SplashActivity.this, "false", getResources().getString(R.string.is_login));
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }else{
            startActivity(new Intent(SplashActivity.this, Dashboard.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (postDelay > 0) {
            // Removing first prevents a double post. The delay restarts in full, so a pause 2 s
            // into the 3 s wait still waits 3 s after resuming.
            handler.removeCallbacks(postRunable);
            handler.postDelayed(postRunable, postDelay);
        }
        // Registering here and unregistering in onPause limits the receiver to the time the
        // activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(GCMRegistrationIntentService.REGISTRATION_SUCCESS));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter(GCMRegistrationIntentService.REGISTRATION_ERROR));
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(postRunable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    public void getLoginSessionStatus() {

        // With no stored "true" flag, or with no network, the server check is skipped. isSession
        // is set true so gotoNextScreen decides on the stored flag alone; offline with flag "true"
        // this opens the Dashboard.
        if (!AndroidUtility.retrieveFromSharedPref(SplashActivity.this, getString(R.string.is_login)).equalsIgnoreCase("true") || !Connection.isNetworkAvailable(this)) {
            isSession = true;
            handler.postDelayed(postRunable, postDelay = 3000);
            return;
        }


        // The URL appends to the login_session endpoint the stored uid, then "&args[1]=" and the
        // stored session id; for example, uid 42 and session abc give the endpoint followed by
        // "42&args[1]=abc".
        BaseAsynTask<String> task = new AsyncSessionLogin(this, AndroidUtility.getUrl(this, R.string.login_session) +
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.uid)) + "&args[1]=" +
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)));
        task.setOnTaskListener(new AsynTaskListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                // A failure without a message still navigates after 1000 ms. isSession is still
                // false, so it leads to login.
                handler.postDelayed(postRunable, postDelay = 1000);
            }

            @Override
            public void onFailure(String errorMsg) {

            }

            @Override
            public void onSuccess(Object result, String response) {
                // Only the exact string "true" confirms the session; any other result, such as
                // "false", leaves isSession false and leads to login. The cast requires the result
                // to be a String.
                isSession = ((String)result).equals("true");

                handler.postDelayed(postRunable, postDelay = 1000);
            }
        });
        task.executeAsyn();
    }
}
