/*
 * Runs a GET against the given url with Cookie and X-CSRF-Token headers and turns the JSON array
 * reply into MyQueryModel objects. doInBackground makes the request and retries it, and parseData
 * converts the text. onPostExecute then calls onSuccess or onFailure on the listener inherited
 * from BaseAsynTask, depending on whether the list is null. The cookie and token are fixed at
 * construction and sent unchanged on every attempt.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.models.MyQueryModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQueriesAsyncTask extends BaseAsynTask<ArrayList<MyQueryModel>> {

    private String response = "";
    private Context context;
    private String url;
    private String cookie;
    private String token;


    public GetQueriesAsyncTask(Context context, String url, String cookie, String token) {
        this.context = context;
        this.url = url;
        this.cookie = cookie;
        this.token = token;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<MyQueryModel> result) {
        super.onPostExecute(result);

        // A null list means the request threw or the reply was not a JSON array. An empty array
        // such as [] still gives an empty, non-null list, so it counts as success.
        if (result == null) {
            tasklistener.onFailure();
        } else {
            // Besides the list, the listener receives a string that begins with "@query*".
            tasklistener.onSuccess(result, "@query*" + response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<MyQueryModel> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<MyQueryModel> doInBackground(String... params) {
        String mResponse = null;
        ArrayList<MyQueryModel> result = null;
        int retry = 0;
        // Retry while the response is empty, up to three attempts.
        while (true) {
            retry++;
            try {

                // An exception here leaves the loop at once with no further attempt, so result
                // stays null.
                mResponse = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(mResponse) && retry < 3) {
                    continue;
                }
                // On the third attempt an empty or null reply still reaches parseData, which
                // returns null for it.
                result = parseData(mResponse);
            } catch (Exception e) {
                break;
            }
            break;
        }
        return result;
    }

    public ArrayList<MyQueryModel> parseData(String result) {
        Log.d("MyQuery---", "" + result);
        ArrayList<MyQueryModel> queryModels = null;
        if (result != null) {
            JSONArray array = null;
            try {
                array = new JSONArray(result);
                if (TextUtils.isEmpty(result)) {
                    return queryModels;
                }
                queryModels = new ArrayList<>();
                try {
                    // If an element is not a JSON object, getJSONObject throws and the inner catch
                    // stops the loop. The entries read so far are returned, so a partial list is
                    // still reported as success.
                    for (
                            int i = 0;
                            i < array.length();
                            i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        MyQueryModel queryModel = new MyQueryModel();
                        // optString gives an empty string for an absent key, so a missing field
                        // never throws. The date key is read with a space in it.
                        queryModel.setQuery(jobj.optString("query"));
                        queryModel.setNid(jobj.optString("nid"));
                        queryModel.setPost_date(jobj.optString("post date"));
                        queryModel.setIp_address(jobj.optString("user_ip"));
                        queryModel.setPostQuery(false);
                        queryModels.add(queryModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return queryModels;
    }

    /**
     * Rebuilt on each attempt from the values given to the constructor.
     */
    private ArrayList<HttpHeader> getHeaderData() {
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
