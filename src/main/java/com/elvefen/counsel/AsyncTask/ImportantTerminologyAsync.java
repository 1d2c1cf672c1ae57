/*
 * Fetches a JSON array from the given url and maps each element to a NewsletterModel. The session
 * cookie and CSRF token are not passed in; they are read from shared preferences every time the
 * headers are built. doInBackground retries empty replies and parseData builds the list.
 * onPostExecute calls onSuccess for any non-null list, even an empty one, and onFailure otherwise.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportantTerminologyAsync extends BaseAsynTask<ArrayList<NewsletterModel>> {

    private String response = "";
    private Context context;
    private String url;


    /**
     * Only the url is supplied. Session values are read when each request is sent, so values saved
     * after construction are still used.
     */
    public ImportantTerminologyAsync(Context context, String url) {
        this.context = context;
        this.url = url;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<NewsletterModel> result) {
        super.onPostExecute(result);

        // Null means the request threw or the reply was not a JSON array.
        if (result == null) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess(result, response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<NewsletterModel> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<NewsletterModel> doInBackground(String... params) {
        String mResponse = null;
        ArrayList<NewsletterModel> result = null;
        int retry = 0;
        // Retry while the response is empty, up to three attempts.
        while (true) {
            retry++;
            try {

                // The headers are built again here on every attempt, so each retry reads the
                // current preference values.
                mResponse = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(mResponse) && retry < 3) {
                    continue;
                }
                // On the third attempt an empty or null reply still goes to parseData, which
                // returns null for it.
                result = parseData(mResponse);

            } catch (Exception e) {
                break;
            }
            break;
        }
        return result;
    }

    public ArrayList<NewsletterModel> parseData(String result) {
        Log.d("Newsletter---", "" + result);
        ArrayList<NewsletterModel> terminologyList = null;
        if (result != null) {
            JSONArray array = null;
            try {
                array = new JSONArray(result);
                if (TextUtils.isEmpty(result)) {
                    return terminologyList;
                }
                terminologyList = new ArrayList<>();
                try {
                    // If an element is not a JSON object, the inner catch ends the loop and the
                    // entries read so far are returned, which onPostExecute treats as success.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        NewsletterModel newsletterModel = new NewsletterModel();
                        // Absent keys become empty strings through optString instead of throwing.
                        newsletterModel.setBody(jobj.optString("body"));
                        newsletterModel.setCreated(jobj.optString("created"));
                        newsletterModel.setNode_title(jobj.optString("node_title"));
                        newsletterModel.setFlagged(jobj.optString("flagged"));
                        newsletterModel.setNid(jobj.optString("nid"));
                        newsletterModel.setWebsite_url(jobj.optString("website_url"));
                        terminologyList.add(newsletterModel);

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return terminologyList;
    }

    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        // The Cookie value is name=id, built from two values looked up with the session_name and
        // session_id string resources. For example, a stored name SESS1 and id abc give SESS1=abc.
        header.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));

        headervalue.add(header);

        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        // The token is read from preferences at call time, the same way the session values are.
        tokenheader.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.token)));
        headervalue.add(tokenheader);

        return headervalue;

    }
}
