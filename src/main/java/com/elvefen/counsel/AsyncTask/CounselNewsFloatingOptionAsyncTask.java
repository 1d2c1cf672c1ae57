/*
 * Fetches a list of option rows with a header-less GET request, retrying while the body is empty,
 * and parses the JSON array into option models with eight string fields each. doInBackground
 * stores the body in response before parsing. onPostExecute, run after it on the main thread,
 * passes the list and that body to onSuccess, or calls onFailure when the list is null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.CounselNewsFloatingOptionModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselNewsFloatingOptionAsyncTask extends BaseAsynTask<ArrayList<CounselNewsFloatingOptionModel>> {

    private Context context;

    /**
     * JSON keys read from every element; weight is kept as a string like the rest.
     */
    private String TID = "tid";
    private String VID = "vid";
    private String NAME = "name";
    private String DESCRIPTION = "description";
    private String FORMAT = "format";
    private String WEIGHT = "weight";
    private String PARENT = "parent";
    private String URI = "uri";
    private String url;
    /**
     * Body of the latest attempt. It is overwritten on each request and reported to onSuccess.
     */
    private String response = "";

    /**
     * Only the constructor's url is requested; doInBackground ignores the String arguments given
     * to execute.
     */
    public CounselNewsFloatingOptionAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<CounselNewsFloatingOptionModel> ObjFloatlistModels) {
        super.onPostExecute(ObjFloatlistModels);
        if (ObjFloatlistModels == null) {
            /**
             * when onFailure then calling on failure method of task listener
             */
            tasklistener.onFailure();
        } else {
            /**
             * calling on success method of task listener and pass the argument of the response data and model list
             */
            tasklistener.onSuccess(ObjFloatlistModels, response);

        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<CounselNewsFloatingOptionModel> ObjFloatlistModels) {
        super.onCancelled(ObjFloatlistModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CounselNewsFloatingOptionModel> doInBackground(String... strings) {

        // Three attempts at most: count 1 and 2 retry on an empty body, and count 3 parses
        // whatever came back. parseData returns null for null or empty input.
        int count = 0;
        while (true) {
            count++;

            ArrayList<CounselNewsFloatingOptionModel> optionList = null;
            try {
                response = Connection.executeGet(context, url, new ArrayList<>());
                /**
                 * check the condition if response is null then reload the response at most three times
                 */

                if (TextUtils.isEmpty(response) && count < 3) {
                    continue;
                }

                /**
                 * parse the response data if response is not null
                 */

                optionList = parseData(response);
            } catch (Exception e) {

            }
            // Every path other than a retry returns here, so an exception from the request or
            // parser ends the task at once with optionList still null.
            return optionList;
        }
    }

    /**
     * This method help to parse the getting response data
     *
     * @param response response data in string formate
     * @return response data in model list formate
     */
    public ArrayList<CounselNewsFloatingOptionModel> parseData(String response) {
        Log.d("Counsel News---", "" + response);
        ArrayList<CounselNewsFloatingOptionModel> newsModelFloatListArrayList = null;
        if (response != null) {

            try {
                // Invalid JSON, or a top-level object instead of an array, throws here and null is
                // returned. An empty array [] gives an empty list that onPostExecute treats as
                // success.
                JSONArray jsonArray = new JSONArray(response);
                if (!TextUtils.isEmpty(response)) {
                    newsModelFloatListArrayList = new ArrayList<>();

                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A non-object element ends the loop, and the earlier models are kept.
                            // Missing keys become empty strings, and JSON nulls become the text
                            // null.
                            JSONObject data = jsonArray.getJSONObject(i);
                            CounselNewsFloatingOptionModel model = new CounselNewsFloatingOptionModel();
                            model.setTid(data.optString(TID));
                            model.setVid(data.optString(VID));
                            model.setName(data.optString(NAME));
                            model.setDescription(data.optString(DESCRIPTION));
                            model.setFormat(data.optString(FORMAT));
                            model.setWeight(data.optString(WEIGHT));
                            model.setParent(data.optString(PARENT));
                            model.setUri(data.optString(URI));
                            newsModelFloatListArrayList.add(model);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return newsModelFloatListArrayList;
    }
}
