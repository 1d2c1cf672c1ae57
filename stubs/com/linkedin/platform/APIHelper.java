// Stand-in for the LinkedIn mobile SDK's APIHelper (not served by any registry here). Requests need the session
// that LISessionManager opens, and this sign-in stand-in opens none, so each request ends in onApiError.
package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

public class APIHelper {

    private static APIHelper instance;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void getRequest(Context context, String url, ApiListener listener) {
        listener.onApiError(new LIApiError("no LinkedIn session for " + url));
    }
}
