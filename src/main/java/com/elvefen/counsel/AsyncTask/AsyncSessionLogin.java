/*
 * Fetches a status flag from the server with a GET request and reports "true" or "" to the
 * listener. doInBackground retries on an empty reply, and parseData reads the status of the first
 * element of a JSON array. onPostExecute always calls onSuccess with the ISEXIST tag, the same tag
 * AsyncIsExists sends.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;

public class AsyncSessionLogin extends BaseAsynTask<String> {

    private Context context;
    private String url = "";
    private String parameter = "";

    private final String UID = "uid";
    private final String STATUS = "status";



    public AsyncSessionLogin(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String mString = null;
        int i = 0;
        // Same three-attempt shape as AsyncIsExists: empty replies on attempts 1 and 2 repeat the
        // GET, an empty third reply is parsed to "", and an exception stops with null.
        do {
            i++;
            try {
                mString = Connection.executeGet(context, url,new ArrayList<>());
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
    protected void onPostExecute(String status) {
        super.onPostExecute(status);
        if (tasklistener != null) {
            tasklistener.onSuccess(status,String.valueOf(LoginActivity.asyncTaskTag.ISEXIST.ordinal()));
        }
    }

    private String parseData(String loginDetails) {
        String status = "";
        try {
            if (!TextUtils.isEmpty(loginDetails)) {
                JSONArray mobj = new JSONArray(loginDetails);
                status = "";
                // An empty array or a first element that is not an object throws inside the try
                // and yields "". For [{"status":"TRUE"}] the result is "true".
                if(mobj.getJSONObject(0).has(STATUS)){
                    status = mobj.getJSONObject(0).optString(STATUS).equalsIgnoreCase("true")?"true":"";
                }
            }
        } catch (Exception e) {

        }
        return status;
    }
}
