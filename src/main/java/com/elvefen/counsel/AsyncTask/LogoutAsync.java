/*
 * Logs the user out by posting an empty body to the given URL with Cookie and X-CSRF-Token headers
 * on a background task, then reports the outcome to the inherited tasklistener. doInBackground
 * tries up to three times while the reply is empty and hands the reply to parseData. Its Boolean
 * and the error message it sets decide between onSuccess and onFailure in onPostExecute.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class LogoutAsync extends BaseAsynTask<Boolean> {
    private Context context;
    private String url,cookie,token;
    private boolean isTimeOut;
    private String responsecode;
    private String error;

    public LogoutAsync(Context context,String URL,String cookie,String token) {
        this.context=context;
        this.url=URL;
        this.cookie=cookie;
        this.token=token;
    }

    /**
     * Any reply containing "true" anywhere counts as success, for example "[true]". Otherwise
     * error becomes the not-logged-in text when the reply contains it, or else the generic
     * http_others string. A null reply returns false without touching error.
     */
    public boolean parseData(String logoutresponse){
        boolean result;
        Log.d("Logout---",""+logoutresponse);
        if(logoutresponse!=null) {
            if (logoutresponse.contains("true"))
                result=true;
            else{
                result = false;
                if(logoutresponse.contains("User is not logged in.")) {
                    error = "User is not logged in.";
                } else {
                    error = context.getString(R.string.http_others);
                }
            }
        }
        else
            result=false;
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // aBoolean is never null, since doInBackground starts each attempt from false. When the
        // request threw, error was never assigned, so onFailure receives null.
        if(!aBoolean) {
            tasklistener.onFailure(error);
        } else {
            tasklistener.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Builds the two session headers from the cookie and token given to the constructor; the
     * values are passed through unchecked.
     */
    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        final HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        header.setValue(cookie);
        headervalue.add(header);

        final HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);
        return headervalue;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // An empty third response is still parsed and fails with the generic error. An exception
        // from the request returns false.
        int count = 0;
        // retry up to three times while the response is empty
        while(true) {
            count++;
            Boolean logout = false;
            try {
                String logoutresponse1 = Connection.excutePost(context, url, "", getHeaderData());
                if (!TextUtils.isEmpty(logoutresponse1) || count >= 3)
                    logout = parseData(logoutresponse1);
                else
                    continue;
            } catch (Exception e) {}
            return logout;
        }
    }
}
