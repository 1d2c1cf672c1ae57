/*
 * Downloads a JSON array with Cookie and X-CSRF-Token headers, counts its elements, and stores
 * that count through AndroidUtility together with the query_count string resource. doInBackground
 * retries empty replies. parseData does the counting and the saving as a side effect.
 * onPostExecute turns the Boolean into a listener call that carries no data.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTotalQueryCount extends BaseAsynTask<Boolean> {

    private String response = "";
    private Context context;
    private String url;
    private String cookie;
    private String token;


    public GetTotalQueryCount(Context context, String url, String cookie, String token) {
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
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // Null arises only when the request throws, and false only when reading an element failed.
        // Both lead to onFailure.
        if (result == null || !result) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String mResponse = null;
        Boolean result = null;
        int retry = 0;
        // Retry while the response is empty, up to three attempts.
        while (true) {
            retry++;
            try {

                mResponse = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(mResponse) && retry < 3) {
                    continue;
                }
                // On the third attempt an empty or null reply is passed to parseData anyway.
                result = parseData(mResponse);
            } catch (Exception e) {
                break;
            }
            break;
        }
        return result;
    }

    public Boolean parseData(String result) {
        Log.d("MyQuery---", "" + result);
        boolean success = true;
        if (result != null) {
            JSONArray array = null;
            try {
                array = new JSONArray(result);
                if (TextUtils.isEmpty(result)) {
                    return success;
                }
                // Only the size of this list is used; the titles are dropped when the method
                // returns.
                ArrayList<String> titles = new ArrayList<>();
                try {
                    for (
                            int i = 0;
                            i < array.length();
                            i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        titles.add(jobj.optString("node_title"));

                    }

                    // A reply holding four objects stores the string "4". The write comes after
                    // every element has been read, so a failure partway through the array saves
                    // nothing.
                    AndroidUtility.saveInSharedPref(context, String.valueOf(titles.size()), context.getResources().getString(R.string.query_count));
                } catch (Exception e) {
                    // Reached when an element is not a JSON object and getJSONObject throws.
                    success = false;
                    e.printStackTrace();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same two headers on every attempt, taken from the constructor values.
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
