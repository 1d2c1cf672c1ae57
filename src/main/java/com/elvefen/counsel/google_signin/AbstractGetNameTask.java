/*
 * Runs the Google sign-in lookup off the UI thread in two steps: the subclass's fetchToken
 * supplies an access token, and fetchProfile exchanges it for the profile JSON as one string. A
 * null result at any step means the failure has already been reported, through onError or by the
 * subclass, so onPostExecute forwards only a non-null profile.
 */
package com.elvefen.counsel.google_signin;

import android.os.AsyncTask;
import android.util.Log;

import com.elvefen.counsel.activity.LoginActivity;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads the Google profile of the picked account in the background: an access token for the
 * account and scope (fetchToken, given by the subclass), then the userinfo JSON for that token,
 * which LoginActivity.googleLogin receives on the UI thread. Errors go to LoginActivity.show.
 */
public abstract class AbstractGetNameTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AbstractGetNameTask";
    private static final String USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";

    /**
     * The task keeps the activity for its whole run and calls back into it on completion and on
     * errors.
     */
    protected LoginActivity mActivity;
    protected String mEmail;
    protected String mScope;

    public AbstractGetNameTask(LoginActivity activity, String email, String scope) {
        this.mActivity = activity;
        this.mEmail = email;
        this.mScope = scope;
    }

    /**
     * Returns an access token for mEmail and mScope, or null when there is none; the subclass
     * reports why.
     */
    protected abstract String fetchToken() throws IOException;

    @Override
    protected String doInBackground(Void... params) {
        try {
            String token = fetchToken();
            if (token != null) {
                return fetchProfile(token);
            }
        } catch (IOException e) {
            onError("Following error occurred, please try again. " + e.getMessage(), e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String profile) {
        if (profile != null) {
            mActivity.googleLogin(profile, mEmail);
        }
    }

    protected void onError(String message, Exception e) {
        if (e != null) {
            Log.e(TAG, message, e);
        }
        mActivity.show(message);
    }

    /**
     * GETs the userinfo for the token. A refused token is dropped from the token cache, so that
     * the next try gets a new one.
     */
    private String fetchProfile(String token) throws IOException {
        // The token is URL-encoded so characters such as '+' or '/' survive as a query parameter
        // value.
        URL url = new URL(USER_INFO_URL + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuilder body = new StringBuilder();
                // Lines are joined without separators; the newlines that readLine drops do not
                // change the meaning of the JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                reader.close();
                return body.toString();
            }
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                try {
                    GoogleAuthUtil.clearToken(mActivity, token);
                } catch (Exception e) {
                    Log.e(TAG, "Token not cleared", e);
                }
            }
            // Every code other than 200, 401 included, ends here with null, so no profile is
            // forwarded and the user sees the code.
            onError("Server returned the following error code: " + code, null);
            return null;
        } finally {
            // disconnect runs on every path, including a read that throws, so the connection is
            // never left open by this method.
            connection.disconnect();
        }
    }
}
