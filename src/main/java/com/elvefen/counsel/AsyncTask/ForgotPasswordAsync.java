/*
 * Sends an email address as JSON by POST in the background and maps the text reply to the listener
 * inherited from BaseAsynTask. getForgotInput builds the body, and doInBackground retries up to
 * three times on an empty reply. onPostExecute decides between onSuccess, onFailure with a fixed
 * message, or a generic toast.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class ForgotPasswordAsync extends BaseAsynTask<String> {

    private Context context;
    private String url;
    private String cookie;
    private String token;
    private String mEmail;
    private String response;
    private boolean isTimeOut;
    private String error;

    /**
     * JSON key under which the email is sent; the server expects the field "name".
     */
    private String EMAIL = "name";

    public ForgotPasswordAsync(Context context,String url,String mEmail) {
        this.context = context;
        this.url = url;
        this.mEmail = mEmail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With no listener set, the reply is dropped and no toast is shown either.
        if(tasklistener!=null) {
            try {
                // An empty or null result, from three empty replies or a request exception, only
                // shows a toast and calls neither callback.
                if(TextUtils.isEmpty(result))
                {
                    AndroidUtility.showToast(context,context.getResources().getString(R.string.http_others));
                }
                else {
                    // This test runs first, so any reply containing "false", such as
                    // {"sent":false}, is treated as success.
                    if (result.contains("false")) {
                        tasklistener.onSuccess();
                    } else if (result.equalsIgnoreCase("User is not logged in.")) {
                        tasklistener.onFailure("Invalid Email ID");
                    } else {
                        AndroidUtility.showToast(context, context.getResources().getString(R.string.http_others));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtility.showToast(context, context.getResources().getString(R.string.http_others));
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        // Attempts one and two loop back on an empty reply; on the third the empty text is
        // returned as is.
        String forgot = null;
        int count = 0;
        do {
            count = count + 1;
            try {
                // The body is rebuilt on each attempt and sent with no extra headers.
                forgot = Connection.excutePost(context, url, getForgotInput(mEmail), new ArrayList<>());
                if (TextUtils.isEmpty(forgot) && count < 3)
                    continue;
            } catch (Exception e) {
                // A failed request returns null at once, without a further attempt.
                forgot = null;
            }
            return forgot;
        } while (true);
    }

    /**
     * Builds {"name": <email>}; if putting the value fails, the empty string is posted instead.
     */
    private String getForgotInput(String mEmail) {
        String postData = "";
        try {
            JSONObject postObj = new JSONObject();
            postObj.put(EMAIL, mEmail);

            postData = postObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }
}
