// Stand-in for the LinkedIn mobile SDK's LIApiError (not served by any registry here): why an API request failed.
package com.linkedin.platform.errors;

public class LIApiError extends Exception {

    public LIApiError(String message) {
        super(message);
    }
}
