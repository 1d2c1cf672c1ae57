/*
 * Background task that posts a bookmark request with the session cookie and CSRF token as headers,
 * then reports the outcome to the listener inherited from BaseAsynTask. doInBackground retries
 * while the reply is empty. parseData judges success by a substring test on the body and sets
 * error for the failure callback. onPostExecute passes that error to onFailure or calls onSuccess.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class AddBookmarkAsync extends BaseAsynTask<Boolean>
{
    private Context context;
    private String url, cookie, token, parameter;
    private String error;

    public AddBookmarkAsync(Context mcontext, String mUrl, String mCookie, String mToken, String mParameter)
    {
        this.context = mcontext;
        this.url = mUrl;
        this.cookie = mCookie;
        this.token = mToken;
        this.parameter = mParameter;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);
        // Never null here, because doInBackground returns only parseData's primitive result or
        // false.
        if (!aBoolean)
        {
            // error is null when the body was null or an exception ended the task, since only
            // parseData's failure branches set it.
            tasklistener.onFailure(error);
        }
        else
        {
            tasklistener.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(Boolean aBoolean)
    {
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        // At most three attempts: the first and second retry on an empty or null body, and a third
        // empty body falls through to parseData and fails. An exception on any attempt ends the
        // loop at once with false.
        int count = 0;
        while (true)
        {
            count++;
            try
            {
                String response = Connection.excutePost(context, url, parameter, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3)
                {
                    continue;
                }
                return parseData(response);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
    }

    public boolean parseData(String response)
    {
        Log.d("ask_query---", response + "");
        boolean isRegistered;
        // A null body fails without setting error.
        if (response != null)
        {
            // Any body containing "true" anywhere counts as success, e.g. {"status":true}.
            if (response.contains("true"))
            {
                isRegistered = true;
            }
            else
            {
                // The not-logged-in case is recognised by this exact message anywhere in the raw
                // body.
                if (response.contains("User is not logged in."))
                {
                    error = "User is not logged in.";
                }
                else
                {
                    error = context.getString(R.string.http_others);
                }
                isRegistered = false;
            }
        }
        else
        {
            isRegistered = false;
        }
        return isRegistered;
    }

    /**
     * Builds the Cookie and X-CSRF-Token headers from the constructor values, in that order.
     */
    private ArrayList<HttpHeader> getHeaderData()
    {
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
