/*
 * Background task that sends a DELETE request with cookie and CSRF token headers and retries empty
 * replies. It reports success when the body contains "true". It keeps no error text, so every
 * failure calls the listener's no-argument onFailure.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class AsyncDeleteQuery extends BaseAsynTask<Boolean>
{

    private Context context;
    private String url,cookie,token,responsecode;

    public AsyncDeleteQuery(Context context, String url,String mCookie,String mToken)
    {
        this.context = context;
        this.url = url;
        this.cookie=mCookie;
        this.token=mToken;
    }

    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        header.setValue(cookie);
        headervalue.add(header);
        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);
        return headervalue;
    }

    public boolean parseData(String response) {
        Log.d("Logout---", response + "");
        boolean isRegistered;
        // Same substring rule as the bookmark task: any body containing "true" succeeds, and null
        // or anything else fails.
        if (response != null) {
            if (response.contains("true")){
                isRegistered = true;
            } else
                isRegistered = false;
        } else {
            isRegistered = false;
        }
        return isRegistered;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Null is possible because doInBackground returns null on an exception; the null check
        // comes first so the Boolean is never unboxed while null.
        if (result == null || !result)
        {
            tasklistener.onFailure();
        }
        else
        {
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

    @Override
    protected Boolean doInBackground(String... params) {
        // At most three DELETE attempts while the body is empty or null; a third empty body goes
        // to parseData and fails. An exception returns null rather than false.
        int count = 0;
        while (true) {
            count++;
            try {
                String response = Connection.executeDelete(context, url, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3) {
                    continue;
                } else
                    return parseData(response);
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
