/*
 * Fetches a JSON array of downloadable items by GET in the background and passes the parsed
 * DownloadModel list, with the raw reply, to the listener inherited from BaseAsynTask.
 * doInBackground retries on empty replies, and parseData maps each element's title, body, file,
 * therapy and type fields. onPostExecute calls onFailure for a null list and onSuccess otherwise.
 * The request carries no headers.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.DownloadModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsAsync extends BaseAsynTask<ArrayList<DownloadModel>> {

    private Context context;
    private String url;
    /**
     * Last raw reply, handed to onSuccess next to the parsed list; "" until a request returns.
     */
    private String response = "";

    public DownloadsAsync(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<DownloadModel> downloadModels) {
        super.onPostExecute(downloadModels);
        // Null covers a request exception, a non-array body and three empty replies in a row.
        if(downloadModels==null)
        {
            tasklistener.onFailure();
        }
        else {
            tasklistener.onSuccess(downloadModels,response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<DownloadModel> downloadModels) {
        super.onCancelled(downloadModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<DownloadModel> doInBackground(String... params) {
        // Empty replies on attempts one and two loop back to the always-true condition; the third
        // is parsed as is. Exceptions return null at once with no retry.
        ArrayList<DownloadModel> downloadModels = null;
        int count = 0;
        do {
            count = count + 1;
            try {
                // An empty header list is sent, so this request does not use the session cookie or
                // token.
                response = Connection.executeGet(context, url, new ArrayList<>());
                if (TextUtils.isEmpty(response) && count < 3)
                    continue;
                downloadModels = parseData(response);
            } catch (Exception e) {
            }
            return downloadModels;
        } while (true);
    }

    public ArrayList<DownloadModel> parseData(String response)
    {
        Log.d("download---",""+response);
        ArrayList<DownloadModel> ModelArrayList = null;
        if(response!=null)
        {
            try
            {
                // An empty or non-array body throws here, so the method returns null before the
                // emptiness check runs.
                JSONArray jsonArray = new JSONArray(response);
                if(TextUtils.isEmpty(response))
                    return ModelArrayList;

                ModelArrayList = new ArrayList<>();
                // A bad element stops the loop but keeps the items before it: with elements 0 and
                // 1 valid and element 2 not an object, two models come back.
                try
                {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        DownloadModel model = new DownloadModel();
                        // Missing keys give "" through optString; the key "cousnel_download_type"
                        // must match the server spelling exactly.
                        model.setNode_title(data.optString("node_title"));
                        model.setBody(data.optString("body"));
                        model.setCounsel_download_file(data.optString("counsel_download_file"));
                        model.setCounsel_therapy(data.optString("counsel_therapy"));
                        model.setCousnel_download_type(data.optString("cousnel_download_type"));
                        ModelArrayList.add(model);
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
                return ModelArrayList;
            }
        }
        return ModelArrayList;
    }
}
