// Stand-in for the LinkedIn mobile SDK's AuthListener (not served by any registry here): told how a sign-in ended.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
