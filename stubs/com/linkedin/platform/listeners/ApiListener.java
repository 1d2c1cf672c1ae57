// Stand-in for the LinkedIn mobile SDK's ApiListener (not served by any registry here): told how an API request
// ended.
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {

    void onApiSuccess(ApiResponse result);

    void onApiError(LIApiError error);
}
