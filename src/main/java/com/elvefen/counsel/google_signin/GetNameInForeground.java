/*
 * Supplies the token for AbstractGetNameTask by asking GoogleAuthUtil directly with the activity
 * as context, and sorts failures into recoverable ones, passed to the activity, and other auth
 * failures, shown as a fixed message.
 */
package com.elvefen.counsel.google_signin;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.LoginActivity;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

/**
 * Gets the token while the user is on the login screen, so that an error the user can fix (a
 * consent screen, missing or old Play Services) goes straight to LoginActivity.handleException,
 * which shows the fix and retries.
 */
public class GetNameInForeground extends AbstractGetNameTask {

    public GetNameInForeground(LoginActivity activity, String email, String scope) {
        super(activity, email, scope);
    }

    @Override
    protected String fetchToken() throws IOException {
        try {
            // An IOException from getToken is not caught here; it reaches doInBackground, which
            // shows its message through onError.
            return GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
        } catch (UserRecoverableAuthException e) {
            // GooglePlayServicesAvailabilityException is one of these too.
            mActivity.handleException(e);
        } catch (GoogleAuthException e) {
            onError(mActivity.getString(R.string.social_google_error_msg), e);
        }
        return null;
    }
}
