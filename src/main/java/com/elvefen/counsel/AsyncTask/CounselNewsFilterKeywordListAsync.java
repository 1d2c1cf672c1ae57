/*
 * Fetches a keyword list with a header-less GET request, retrying while the body is empty, and
 * parses the JSON array into keyword models. doInBackground saves each attempt's body in respose
 * and returns the parsed list. onPostExecute then hands both to onSuccess, or calls onFailure when
 * the list is null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.CounselNewsFilterKeywordListModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselNewsFilterKeywordListAsync extends BaseAsynTask<ArrayList<CounselNewsFilterKeywordListModel>> {

    private Context context;
    private String url;
    /**
     * Keeps the last attempt's body for onSuccess.
     */
    private String respose = "";

    /**
     * The url is fixed at construction; the String arguments passed to execute are not read.
     */
    public CounselNewsFilterKeywordListAsync(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<CounselNewsFilterKeywordListModel> counselNewsFilterKeywordListModels) {
        super.onPostExecute(counselNewsFilterKeywordListModels);
        if (counselNewsFilterKeywordListModels == null) {
            /**
             * when onFailure then calling on failure method of task listener
             */
            tasklistener.onFailure();
        } else {
            /**
             * calling on success method of task listener and pass the argument of the response data and model list
             */
            tasklistener.onSuccess(counselNewsFilterKeywordListModels, respose);

        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<CounselNewsFilterKeywordListModel> counselNewsFilterKeywordListModels) {
        super.onCancelled(counselNewsFilterKeywordListModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CounselNewsFilterKeywordListModel> doInBackground(String... strings) {

        // At most three requests: empty bodies on attempts 1 and 2 loop again, and the third is
        // parsed even if empty. At that point parseData returns null for null or empty input.
        int count = 0;
        while (true) {
            count++;

            ArrayList<CounselNewsFilterKeywordListModel> keywordList = null;
            try {
                respose = Connection.executeGet(context, url, new ArrayList<>());
                if (TextUtils.isEmpty(respose) && count < 3) {
                    continue;
                }
                keywordList = parseData(respose);

            } catch (Exception e) {

            }
            // Every path that does not retry reaches this return. That includes an exception from
            // the request or parser, which leaves keywordList null and so ends in onFailure.
            return keywordList;
        }
    }

    /**
     * This method help to parse the getting response data
     *
     * @param response response data in string formate
     * @return response data in model list formate
     */
    public ArrayList<CounselNewsFilterKeywordListModel> parseData(String response) {
        Log.d("Counsel News---", "" + response);
        ArrayList<CounselNewsFilterKeywordListModel> keywordArrayList = null;
        if (response != null) {

            try {
                // A body that is not a JSON array throws, and the method returns null. An empty
                // array [] yields an empty list, which is reported as success.
                JSONArray jsonArray = new JSONArray(response);
                if (!TextUtils.isEmpty(response)) {
                    keywordArrayList = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an object; otherwise the loop stops and the
                            // list keeps the earlier models. Missing keys become empty strings
                            // through optString.
                            JSONObject data = jsonArray.getJSONObject(i);
                            CounselNewsFilterKeywordListModel model = new CounselNewsFilterKeywordListModel();
                            // A JSON null value is stored as the text null, since no check like
                            // the news summary's is applied to these fields.
                            model.setDescription(data.optString("description"));
                            model.setFormat(data.optString("format"));
                            model.setName(data.optString("name"));
                            model.setParent(data.optString("parent"));
                            model.setTid(data.optString("tid"));
                            model.setUri(data.optString("uri"));
                            model.setVid(data.optString("vid"));
                            keywordArrayList.add(model);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return keywordArrayList;
    }
}
