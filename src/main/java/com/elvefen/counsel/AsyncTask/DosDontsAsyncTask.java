/*
 * Loads a list of entries, each with body, flag, title, website URL, node id and flagged fields,
 * by GET in the background. It hands the list, with the raw reply, to the listener inherited from
 * BaseAsynTask. doInBackground retries on an empty reply and parseData maps a JSON array into
 * DosDontsModel objects. onPostExecute reports a null list as failure and anything else as
 * success. Headers are built from the session name, session id and token in shared preferences at
 * the moment the request runs.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.DosDontsModel;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DosDontsAsyncTask extends BaseAsynTask<ArrayList<DosDontsModel>> {

    private Context context;
    private String url;
    /**
     * Raw body of the last GET, passed on with the list in onSuccess; stays "" if no request
     * returned.
     */
    private String response = "";

    public DosDontsAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<DosDontsModel> dosDontsModels) {
        super.onPostExecute(dosDontsModels);
        // A null list means no usable reply: a request exception, a body that is not a JSON array,
        // or three empty replies.
        if(dosDontsModels==null)
        {
            tasklistener.onFailure();
        }
        else {
            tasklistener.onSuccess(dosDontsModels,response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<DosDontsModel> dosDontsModels) {
        super.onCancelled(dosDontsModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<DosDontsModel> doInBackground(String... params) {
        // Up to three attempts: empty replies on the first two loop back. Exceptions are swallowed
        // without retry and leave the list null, which ends in onFailure.
        ArrayList<DosDontsModel> dosDontsModels = null;
        int count = 0;
        do {
            count = count + 1;
            try {
                response = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3)
                    continue;
                dosDontsModels = parseData(response);
            } catch (Exception e) {
            }
            return dosDontsModels;
        } while (true);
    }

    public ArrayList<DosDontsModel> parseData(String response)
    {
        Log.d("dosdonts---",""+response);
        ArrayList<DosDontsModel> dosDontsArrayList = null;
        if(response!=null)
        {
            try
            {
                // Parsing comes first, so an empty or non-array body throws here and returns null
                // before the emptiness check below.
                JSONArray jsonArray = new JSONArray(response);
                if(TextUtils.isEmpty(response))
                    return dosDontsArrayList;

                dosDontsArrayList = new ArrayList<>();
                // This inner catch keeps items already added: if the third element is not an
                // object, the returned list holds the first two.
                try
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        DosDontsModel model = new DosDontsModel();
                        // optString gives "" for a missing key, so absent fields never throw.
                        model.setBody(data.optString("body"));
                        model.setFlag(data.optString("flag"));
                        model.setTitle(data.optString("title"));
                        model.setWebsite_url(data.optString("website_url"));
                        model.setNid(data.optString("nid"));
                        // The JSON key "flagged" goes to setFlaged, separate from "flag" above.
                        model.setFlaged(data.optString("flagged"));
                        dosDontsArrayList.add(model);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            catch(JSONException e)
            {
                e.printStackTrace();
                return dosDontsArrayList;
            }
        }
        return dosDontsArrayList;
    }

    // post method headers
    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        // The cookie value is "<session name>=<session id>", read from shared preferences each
        // time headers are built.
        header.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));
        headervalue.add(header);

        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.token)));
        headervalue.add(tokenheader);

        return headervalue;
    }
}
