/*
 * Fetches a list of comment entries with an HTTP GET sent with no headers, retrying while the
 * reply is empty, and maps each array element to a CommentListModel with nid, title and post date.
 * The list and the reply text go to the listener's onSuccess, and a null list goes to onFailure.
 * Since no null check is made, a listener must be set before execution.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.CommentListModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAsync extends BaseAsynTask<ArrayList<CommentListModel>> {
    private Context context;
    private String url;
    private String response = "";


    public CommentListAsync(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<CommentListModel> result) {
        super.onPostExecute(result);
        // Null covers a failed request and a reply that is null, empty or not a JSON array.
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
    protected void onCancelled(ArrayList<CommentListModel> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CommentListModel> doInBackground(String... params) {
        int count = 0;
        ArrayList<CommentListModel> dataArrayList = null;
        // Retry up to three times while the server returns an empty body
        do {
            count++;
            try {
                response = Connection.executeGet(context, url, new ArrayList<>());
                // At most three GETs; the third attempt's reply is parsed even if it is empty.
                if (!TextUtils.isEmpty(response) || count >= 3) {
                    dataArrayList = parseData(response);
                    break;
                }
            } catch (Exception e) {
                // An exception leaves the result null.
                break;
            }
        } while (true);

        return dataArrayList;
    }

    public ArrayList<CommentListModel> parseData(String results) {
        Log.d("Counsel News---", results + "");
        ArrayList<CommentListModel> commentArrayList = null;
        if (results != null) {
            try {
                // Built before the empty check, so an empty reply throws JSONException and null is
                // returned.
                JSONArray jsonArray = new JSONArray(results);
                if (TextUtils.isEmpty(results)) {
                    return commentArrayList;
                }
                commentArrayList = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        CommentListModel model = new CommentListModel();
                        // optString turns missing keys into empty strings, so only an element that
                        // is not an object stops the loop, keeping the entries already added.
                        model.setNid(data.optString("nid"));
                        model.setTitle(data.optString("title"));
                        model.setPost_date(data.optString("post_date"));
                        commentArrayList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return commentArrayList;
    }
}
