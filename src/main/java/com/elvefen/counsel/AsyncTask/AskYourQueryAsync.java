/*
 * Background task that posts a user's query with cookie and CSRF token headers and reports the
 * result to the inherited listener. doInBackground retries while the reply is empty, then
 * parseData reads the reply as a JSON object. Success means that object has a non-empty "nid";
 * otherwise error is set from the body text. onPostExecute passes that error to onFailure or calls
 * onSuccess.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AskYourQueryAsync extends BaseAsynTask<Boolean>
{
    private Context context;
    private String url, cookie, token, parameter;
    private String error;

    public AskYourQueryAsync(Context mcontext, String mUrl, String mCookie, String mToken, String mParameter)
    {
        this.context = mcontext;
        this.url = mUrl;
        this.cookie=mCookie;
        this.token=mToken;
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
            // error is also null when the body was null or the request threw, since parseData sets
            // it only after parsing an object.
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
        // At most three attempts: an empty or null body is retried twice, and a third empty body
        // reaches parseData. An exception from the request ends the loop with false; JSON errors
        // are caught inside parseData instead.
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
        try
        {
            if (response != null)
            {
                JSONObject jsonObject = new JSONObject(response);
                // A missing "nid" reads as empty, so an error object also reaches the branch below.
                String nid = jsonObject.optString("nid");
                // Only emptiness decides here, e.g. {"nid":"42"} succeeds, while {"nid":""} or an
                // object without nid fails.
                if (nid != null && !nid.equalsIgnoreCase(""))
                {
                    isRegistered = true;
                }
                else
                {
                    // The not-logged-in case is recognised by this exact message anywhere in the
                    // raw body.
                    if(response.contains("User is not logged in."))
                    {
                        error="User is not logged in.";
                    }
                    else
                    {
                        // Any other failure gets the generic http_others string resource.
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
        catch (JSONException e)
        {
            e.printStackTrace();
            // A body that is not a JSON object ends here with error unset, so onFailure receives
            // null.
            return false;
        }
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
