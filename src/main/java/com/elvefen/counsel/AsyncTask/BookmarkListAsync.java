/*
 * Fetches a list of items with an authenticated HTTP GET and maps each JSON array element to a
 * CounselNewsModel. doInBackground sends Cookie and X-CSRF-Token headers, retries while the reply
 * is empty, and keeps the reply text in response for the listener. Because parseData always
 * returns a list, onFailure is reached only when the GET itself throws. A listener must be set
 * before execution, as onPostExecute calls it without a null check.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkListAsync extends BaseAsynTask<ArrayList<CounselNewsModel>> {
    private Context context;
    private String url;
    private String cookie;
    private String token;
    /**
     * Reply text of the last GET, handed to onSuccess with the parsed list.
     */
    private String response = "";

    public BookmarkListAsync(Context context, String url, String cookie, String token) {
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
    protected void onPostExecute(ArrayList<CounselNewsModel> result) {
        super.onPostExecute(result);
        // Null only when the request threw; an empty reply still arrives here as an empty list and
        // goes to onSuccess.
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
    protected void onCancelled(ArrayList<CounselNewsModel> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CounselNewsModel> doInBackground(String... params) {
        int count = 0;
        ArrayList<CounselNewsModel> dataArrayList = null;
        // Retry up to three times while the server returns an empty body
        do {
            count++;
            try {
                response = Connection.executeGet(context, url, getHeaderData());
                // At most three GETs: a non-empty reply or the third attempt ends the loop, and
                // that reply is parsed.
                if (!TextUtils.isEmpty(response) || count >= 3) {
                    dataArrayList = parseData(response);
                    break;
                }
            } catch (Exception e) {
                // An exception leaves dataArrayList null, which onPostExecute reports as failure.
                break;
            }
        } while (true);

        return dataArrayList;
    }

    public ArrayList<CounselNewsModel> parseData(String results) {
        // Starts non-null, so empty or malformed replies return an empty list rather than null.
        ArrayList<CounselNewsModel> bookmarkArrayList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(results)) {
                JSONArray jsonArray = new JSONArray(results);
                if (results == null || TextUtils.isEmpty(results)) {
                    return bookmarkArrayList;
                }
                bookmarkArrayList = new ArrayList<>();
                try {
                    // An element that is not a JSON object throws here, and the items parsed
                    // before it are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        CounselNewsModel model = new CounselNewsModel();
                        // The JSON keys title, views and counsel_news_rating fill node_title,
                        // node_views and rating; missing keys become empty strings.
                        model.setNode_title(data.optString("title"));
                        model.setAuthor(data.optString("author"));
                        model.setType(data.optString("type"));
                        model.setNid(data.optString("nid"));
                        model.setLast_post(data.optString("last_post"));
                        model.setBody(data.optString("body"));
                        model.setNode_views(data.optString("views"));
                        model.setRating(data.optString("counsel_news_rating"));
                        model.setWebsite_url(data.optString("website_url"));
                        bookmarkArrayList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookmarkArrayList;
    }

    private ArrayList<HttpHeader> getHeaderData() {
        // Sends the session cookie and CSRF token given to the constructor.
        ArrayList<HttpHeader> headervalue = new ArrayList<HttpHeader>();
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
