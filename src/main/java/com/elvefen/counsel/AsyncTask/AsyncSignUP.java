/*
 * Posts a registration body supplied by the caller and reports the new account's uid.
 * doInBackground retries while the parsed result is empty, not while the raw reply is empty.
 * parseData turns the "User is not logged in." reply into an already-registered message, which
 * onPostExecute routes to onFailure. Any other non-empty result goes to onSuccess with the
 * REGISTRATION tag, and an empty or null result goes to onFailure with no message.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.activity.Registration;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class AsyncSignUP extends BaseAsynTask<String> {
    private Context context;
    private String url = "";
    private String param = "";
    private String UID = "uid";
    private String URI= "uri";


    public AsyncSignUP(Context context, String url, String param) {
        this.context = context;
        this.url = url;
        this.param = param;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String mString = null;
        String responseStr;
        int i = 0;
        // At most three posts, because i grows only when parseData returns "". So {"uid":"42"}
        // stops at once with "42", while {} is tried three times and ends as "". Any exception,
        // including a null reply reaching equalsIgnoreCase, stops the loop with null.
        do {
            try {
                responseStr = Connection.excutePost(context, url,param, new ArrayList<>());
                mString = parseData(responseStr);
                if (!TextUtils.isEmpty(mString))
                    break;
                else
                    i++;
            } catch (Exception e) {
                e.printStackTrace();
                mString = null;
                break;
            }
        } while (i < 3);
        return mString;
    }

    @Override
    protected void onPostExecute(String string) {
        super.onPostExecute(string);


        if (tasklistener != null) {
            if(!TextUtils.isEmpty(string)) {
                // This must match the text parseData produces, or the already-registered case
                // would be reported through onSuccess as if it were a uid.
                if (string.equalsIgnoreCase("Email id or Username already registered.")) {
                    tasklistener.onFailure(string);
                }else{
                    tasklistener.onSuccess(string, String.valueOf(Registration.AsyncTag.REGISTRATION.ordinal()));
                }

            } else {
                tasklistener.onFailure();
            }

        }
    }

    private String parseData(String loginDetails) {
        String uid = "";

        if (loginDetails.equalsIgnoreCase("User is not logged in.")) {
            uid = "Email id or Username already registered.";
        } else {

        try {
            JSONObject mObj = new JSONObject(loginDetails);
            // A reply without uid, or malformed JSON, leaves "", which makes doInBackground try
            // again.
            if(mObj.has(UID)){
                uid = mObj.optString(UID);
            }
           } catch (Exception e) {
             e.printStackTrace();
            }
        }
        return uid;
    }
}
