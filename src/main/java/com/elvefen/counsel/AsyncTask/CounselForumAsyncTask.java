/*
 * Fetches a forum listing with a GET request that sends no headers, retrying while the body is
 * empty, and builds one parent model that holds a page total and a list of topic rows.
 * doInBackground fills both the response field and the result. onPostExecute, which AsyncTask runs
 * on the main thread after doInBackground, uses both to call the listener's onFailure or
 * onSuccess.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.models.CounselForumParentModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CounselForumAsyncTask extends BaseAsynTask<CounselForumParentModel> {

    private Context context;

    /**
     * Keys read from each element of the results array; the topics value is stored as the model's
     * count.
     */
    private String TID = "tid";
    private String TAXONOMY_TERM_DATA = "taxonomy_term_data_name";
    private String COUNT = "topics";
    private String DESCRIPTION = "description";
    private String url;
    /**
     * Body of the latest attempt, handed to onSuccess as the raw response.
     */
    private String response = "";
    public CounselForumAsyncTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected CounselForumParentModel doInBackground(String... voids) {

        CounselForumParentModel counselForumModels = null;
        int count = 0;
        // At most three requests: an empty body on count 1 or 2 loops again, and a third empty
        // body breaks out with null, which ends in onFailure.
        while (true) {
            count++;

            try {
                response = Connection.executeGet(context, url, new ArrayList<>());
                /**
                 * check the condition if response is null then reload the response at most three times
                 */

                if (TextUtils.isEmpty(response)) {

                    if (count < 3) {
                        continue;
                    } else {

                        break;
                    }
                }

                /**
                 * parse the response data if response is not null
                 */

                counselForumModels = parseData(response);
                break;

            } catch (Exception e) {
                // An exception ends the loop without another attempt. The result stays null
                // because it is only assigned when parseData returns.
                break;
            }

        }
        return counselForumModels;

    }

    @Override
    protected void onPostExecute(CounselForumParentModel counselForumModels) {
        super.onPostExecute(counselForumModels);
        if (counselForumModels == null) {
            /**
             * when onFailure then calling on failure method of task listener
             */
            tasklistener.onFailure();
        } else {
            /**
             * calling on success method of task listener and pass the argument of the response data
             */
            tasklistener.onSuccess(counselForumModels,response);

        }
    }


    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(CounselForumParentModel counselForumModels) {
        super.onCancelled(counselForumModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * This method help to parse the getting response data
     *
     * @param response response data in string formate
     * @return response data in model list formate
     */
    public CounselForumParentModel parseData(String response) {
        Log.d("Forum response---", "" + response);
        CounselForumParentModel forumParentModel = null;
        // A null body, or one that is not a JSON array, returns null before any parent is created.
        if (response != null) {

            try {
                JSONArray jsonArray = new JSONArray(response);
            forumParentModel  = new CounselForumParentModel();

                // The parent already exists at this point. An empty array, or a first object
                // missing total_pages or results, is caught below and returns a parent with no
                // list, which onPostExecute treats as success.
                JSONObject totalResponse = jsonArray.getJSONObject(0);
                forumParentModel.setPage_count(totalResponse.getString("total_pages"));

                JSONArray json_data = totalResponse.getJSONArray("results");

                if (!TextUtils.isEmpty(response)) {
                    ArrayList<CounselForumModel> arrayList = new ArrayList<>();
                    try {
                        for (int i = 0; i < json_data.length(); i++) {
                            JSONObject data = json_data.getJSONObject(i);
                            CounselForumModel model = new CounselForumModel();
                            model.setTid(data.optString(TID));
                            model.setTaxonomy_term_data_name(data.optString(TAXONOMY_TERM_DATA));
                            model.setCount(data.optString(COUNT));
                            model.setDescription(data.optString(DESCRIPTION));
                            arrayList.add(model);

                        }

                    } catch (Exception e) {
                        // A non-object element stops the loop, but the models added before it are
                        // kept and still stored on the parent. Missing keys become empty strings
                        // through optString.
                        e.printStackTrace();
                    }
                    forumParentModel.setModel(arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return forumParentModel;


    }
}
