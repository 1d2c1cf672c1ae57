// Stand-in for the LinkedIn mobile SDK's LISessionManager (not served by any registry here). That SDK signs in
// through the LinkedIn app, which this sign-in stand-in has no way to reach: init tells the listener that the
// sign-in failed, and no session is ever opened.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

public class LISessionManager {

    private static LISessionManager instance;

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public void init(Activity activity, Scope scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        // The failure is reported before init returns, while the real manager reports only after
        // the LinkedIn app's result comes back through onActivityResult.
        listener.onAuthError(new LIAuthError("LinkedIn sign-in through the LinkedIn app is not available"));
    }

    /**
     * Results for a sign-in that init started; init starts none, so there is nothing to finish.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
