/*
 * Posts a caller-supplied body with cookie and CSRF token headers to a given URL in the background
 * and reports a yes-or-no result to the listener inherited from BaseAsynTask. doInBackground
 * retries up to three times on an empty reply, and parseData turns the body into a Boolean.
 * onPostExecute then calls onFailure or onSuccess on the main thread.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class DialogueForumAsync extends BaseAsynTask<Boolean> {

    private Context context;
    private String url;
    private String cookie;
    private String token;
    private String parameter;

    private String TID = "tid";
    private String VID = "vid";
    private String NAME = "name";
    private String DESCRIPTION = "description";
    private String FORMAT = "format";
    private String WEIGHT = "weight";
    private String PARENT = "parent";
    private String URI = "uri";

    /**
     * parameter is the request body, passed unchanged to Connection.excutePost; cookie and token
     * become header values.
     */
    public DialogueForumAsync(Context context,String url,String cookie,String token,String parameter) {
        this.context = context;
        this.url = url;
        this.cookie = cookie;
        this.token = token;
        this.parameter = parameter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Attempts one and two loop back on an empty reply; the third parses whatever it got, and
        // parseData turns empty text into false. An exception sets false and stops without retry,
        // so the returned value is never null.
        Boolean flag = null;
        int count = 0;
        do {
            count = count + 1;
            try {
                String response = Connection.excutePost(context, url, parameter, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3)
                    continue;
                flag = parseData(response);
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
            return flag;
        } while (true);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // aBoolean is unboxed here; every return path of doInBackground gives a non-null value.
        if (!aBoolean) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    private Boolean parseData(String response)
    {
        Log.d("ask_query---",""+response);
        boolean flag = false;
        if(response!=null)
        {
            // Any "1" anywhere in the body counts as success: "1" or "[1]" gives true, "0" gives
            // false.
            if(response.contains("1"))
            {
                flag = true;
            }
            else
            {
                flag = false;
            }
        }
        return flag;
    }

    // post method headers
    private ArrayList<HttpHeader> getHeaderData() {
        // Cookie comes first, then X-CSRF-Token; both values are taken from the constructor.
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
}
