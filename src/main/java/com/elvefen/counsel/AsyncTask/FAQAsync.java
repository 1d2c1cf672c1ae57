/*
 * Requests a JSON array of question-and-answer entries by GET with the stored session cookie and
 * CSRF token, parses it in the background and passes the result to the listener inherited from
 * BaseAsynTask. doInBackground retries on an empty reply, and parseData builds FAQModel objects
 * from question, answer, website URL, flagged and node id fields. onPostExecute sends a null list
 * to onFailure and anything else, with the raw reply, to onSuccess.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.FAQModel;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQAsync extends BaseAsynTask<ArrayList<FAQModel>> {

    private Context context;
    private String url;
    private String cookie;
    private String token;
    /**
     * Raw body of the last GET, read in onPostExecute; AsyncTask makes the background write
     * visible there.
     */
    private String response = "";

    public FAQAsync(Context context, String url)
    {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<FAQModel> faqModels) {
        super.onPostExecute(faqModels);
        // A null list comes from a request exception, a body that is not a JSON array, or three
        // empty replies.
        if (faqModels == null) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess(faqModels, response);
        }
    }

    @Override
    protected void onCancelled(ArrayList<FAQModel> faqModels) {
        super.onCancelled(faqModels);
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
    protected ArrayList<FAQModel> doInBackground(String... params) {
        // Three attempts at most: the first two loop back on an empty reply, the third parses it
        // and gets null. Any exception returns the current value, null, without retrying.
        ArrayList<FAQModel> faqModelArrayList = null;
        int count = 0;
        do {
            count = count + 1;
            try {
                // Headers are rebuilt on each attempt, so a session saved in shared preferences
                // mid-retry is picked up.
                response = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3)
                    continue;
                faqModelArrayList = parseData(response);
            } catch (Exception e) {
            }
            return faqModelArrayList;
        } while (true);
    }

    public ArrayList<FAQModel> parseData(String response)
    {
        Log.d("FAQ---",""+response);
        ArrayList<FAQModel> faqModelArrayList = null;
        if(response!=null)
        {
            try
            {
                // An empty or non-array body throws JSONException here and the catch below returns
                // null, so the emptiness check only sees non-empty text.
                JSONArray jsonArray = new JSONArray(response);
                if(TextUtils.isEmpty(response))
                    return faqModelArrayList;

                faqModelArrayList = new ArrayList<>();
                // Catching inside keeps partial results: a non-object element ends the loop, and
                // the items before it are returned instead of null.
                try
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        FAQModel model = new FAQModel();
                        // optString maps a missing key to "", so an entry lacking "answer" still
                        // yields a model.
                        model.setQuestion(data.optString("question"));
                        model.setAnswer(data.optString("answer"));
                        model.setWebsite_url(data.optString("website_url"));
                        model.setFlagged(data.optString("flagged"));
                        model.setNid(data.optString("nid"));
                        faqModelArrayList.add(model);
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
                return faqModelArrayList;
            }
        }
        return faqModelArrayList;
    }

    // post method headers
    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        // The cookie joins the stored session name and id with "=", both read fresh from shared
        // preferences.
        header.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));
        headervalue.add(header);

        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.token)));
        headervalue.add(tokenheader);

        return headervalue;
    }
}
