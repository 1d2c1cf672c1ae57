/*
 * Loads a news list with an authenticated GET request, retrying while the body is empty, and
 * parses the JSON array into news models for the listener. getHeaderData builds the session cookie
 * and CSRF token from shared preferences on each attempt. doInBackground stores the raw body in
 * the response field, and onPostExecute, run after it on the main thread, passes both the list and
 * that body to onSuccess, or calls onFailure when the list is null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselListNewsAsyncTask extends BaseAsynTask<ArrayList<CounselNewsModel>> {

    private Context context;

    /**
     * JSON keys copied into each model. A key is only read when the element has it, so an absent
     * key leaves that setter uncalled.
     */
    private String RATING = "rating";
    private String NID_TITLE = "node_title";
    private String NID_VIEWS = "node_views";
    private String BODY = "body";
    private String NID = "nid";
    private String FLAGGED = "flagged";
    private String WEBSITEURL = "website_url";
    private String SUMMARY = "summary";
    private String LAST_POST = "last_post";
    private String url;
    /**
     * Raw body of the latest attempt, reported to onSuccess alongside the parsed list.
     */
    private String response = "";
    public CounselListNewsAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<CounselNewsModel> counselNewsModels) {
        super.onPostExecute(counselNewsModels);
        if (counselNewsModels == null) {
            /**
             * when onFailure then calling on failure method of task listener
             */
            tasklistener.onFailure();
        } else {
            /**
             * calling on success method of task listener and pass the argument of the response data and model list
             */
            tasklistener.onSuccess(counselNewsModels,response);

        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<CounselNewsModel> counselNewsModels) {
        super.onCancelled(counselNewsModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CounselNewsModel> doInBackground(String... strings) {

        // Up to three requests: empty bodies on attempts 1 and 2 loop again, while the third goes
        // to parseData even when empty. parseData returns null for a null body, and new JSONArray
        // throws on an empty one, so the listener gets onFailure.
        int count = 0;
        while (true) {
            count++;

            ArrayList<CounselNewsModel> newsList = null;
            try {
                response = Connection.executeGet(context, url, getHeaderData());

                /**
                 * check the condition if response is null then reload the response at most three times
                 */

                if (TextUtils.isEmpty(response) && count < 3) {
                    continue;
                }

                /**
                 * parse the response data if response is not null
                 */

                newsList = parseData(response);
            } catch (Exception e) {

            }
            // Any non-empty body or exception reaches this return, so an exception ends the task
            // without another attempt and returns null.
            return newsList;
        }
    }

    /**
     * This method help to parse the getting response data
     *
     * @param response response data in string formate
     * @return response data in model list formate
     */
    public ArrayList<CounselNewsModel> parseData(String response) {
        Log.d("Counsel News---", "" + response);
        ArrayList<CounselNewsModel> newsModelArrayList = null;
        if (response != null) {

            try {
                // A body that is not a JSON array, or an empty body, throws here and the method
                // returns null. A valid empty array [] gives an empty, non-null list, which counts
                // as success.
                JSONArray jsonArray = new JSONArray(response);
                if (!TextUtils.isEmpty(response)) {
                    newsModelArrayList = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // An element that is not an object throws and ends the loop, leaving
                            // the models parsed so far in the returned list.
                            JSONObject data = jsonArray.getJSONObject(i);
                            CounselNewsModel model = new CounselNewsModel();
                            if (data.has(RATING))
                                model.setRating(data.optString(RATING));
                            if (data.has(NID_TITLE))
                                model.setNode_title(data.optString(NID_TITLE));
                            if (data.has(NID_VIEWS))
                                model.setNode_views(data.optString(NID_VIEWS));
                            if (data.has(BODY))

                                model.setBody(data.optString(BODY));
                            if (data.has(NID))
                                model.setNid(data.optString(NID));
                            if (data.has(FLAGGED))
                                model.setFlagged(data.optString(FLAGGED));
                            if (data.has(WEBSITEURL))
                                model.setWebsite_url(data.optString(WEBSITEURL));
                            if (data.has(LAST_POST))
                                model.setLast_post(data.optString(LAST_POST));
                            if (data.has(SUMMARY)) {
                                // optString returns a JSON null summary as the text null, so
                                // {"summary": null} stores an empty summary. A real string spelled
                                // null, in any letter case, is blanked the same way.
                                if (data.optString(SUMMARY).equalsIgnoreCase("null")) {
                                    model.setSummary("");
                                } else {
                                    model.setSummary(data.optString(SUMMARY));
                                }
                            }

                            newsModelArrayList.add(model);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return newsModelArrayList;
    }

    /**
     * This method is use for setting the header data needed en each requests.
     *
     * @return return list of header with all details.
     */
    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        header.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));
        headervalue.add(header);
        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        // The token comes from shared preferences under the key named by R.string.token and is
        // sent unchanged as X-CSRF-Token.
        tokenheader.setValue(AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.token)));
        headervalue.add(tokenheader);
        return headervalue;
    }
}
