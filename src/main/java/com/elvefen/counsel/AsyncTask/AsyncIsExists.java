/*
 * Asks the server whether a profile exists for an email and social provider, and reports the
 * answer to the listener. The constructor builds the request body once, doInBackground posts it
 * and retries on an empty reply, and parseData reduces the reply to "mail,provider_identifier" or
 * "". onPostExecute always calls onSuccess with the ISEXIST tag, so an empty or null result,
 * rather than onFailure, signals that there is no profile or that something failed.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class AsyncIsExists extends BaseAsynTask<String> {
    private Context context;
    private String url = "";
    private String parameter = "";

    private String IDENTIFIER_MAIL = "email";
    private String PROVIDER = "provider";
    private String PROFILE_EXISTS = "profile_exists";
    private String EMAIL = "mail";
    private String PROVIDER_IDENTIFIRE = "provider_identifier";


    public AsyncIsExists(Context context, String url, String enaiID, String socialProvider) {
        this.context = context;
        this.url = url;
        this.parameter = getparamBody(enaiID,socialProvider);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String mString = null;
        int i = 0;
        // Up to three posts. In a do-while, continue jumps to the i < 3 test, so empty replies on
        // attempts 1 and 2 loop again, and an empty third reply is parsed to "". An exception ends
        // the loop at once with null.
        do {
            i++;
            try {
                mString = Connection.excutePost(context, url, parameter, new ArrayList<>());
                // Retry only while the server returns an empty response
                if (TextUtils.isEmpty(mString) && i < 3)
                    continue;
                mString = parseData(mString);
            } catch (Exception e) {
                mString = null;
            }
            break;
        } while (i < 3);
        return mString;
    }

    @Override
    protected void onPostExecute(String profile) {
        super.onPostExecute(profile);
        if (tasklistener != null) {
            tasklistener.onSuccess(profile,String.valueOf(LoginActivity.asyncTaskTag.ISEXIST.ordinal()));
        }
    }

    private String parseData(String loginDetails) {
        String profile = "";
        try {
            if (!TextUtils.isEmpty(loginDetails)) {
                JSONObject mobj = new JSONObject(loginDetails);
                profile = "";
                if(mobj.has(PROFILE_EXISTS)){
                    profile = mobj.optString(PROFILE_EXISTS).equalsIgnoreCase("true")?mobj.optString(EMAIL)+","+mobj.optString(PROVIDER_IDENTIFIRE):"";
                }
            }
        } catch (Exception e) {

        }
        return profile;
    }

    public String getparamBody(String emailId, String provider) {
        String jsonString = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(IDENTIFIER_MAIL, emailId);
            jobj.put(PROVIDER, provider);
            jsonString = jobj.toString();
        } catch (Exception e) {

        }
        return jsonString;
    }
}
