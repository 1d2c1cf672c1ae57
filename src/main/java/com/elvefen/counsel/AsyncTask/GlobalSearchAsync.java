/*
 * Sends a GET with Cookie and X-CSRF-Token headers and parses a reply shaped as an array whose
 * first object holds total_pages and a results array. Each result becomes a GlobalSearchModel that
 * is appended to a list owned by the instance. The page count goes into a static field shared by
 * all instances. onPostExecute reports success only when the list has at least one entry.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.GlobalSearchModel;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSearchAsync extends BaseAsynTask<ArrayList<GlobalSearchModel>> {

    private Context mContext;
    private String mSearchtext;
    /**
     * Static, so each parse overwrites it for every caller. It holds total_pages exactly as the
     * text received, or the optString default when that key is absent.
     */
    static public String total_page = "0";
    /**
     * Accumulates across parseData calls on the same instance; nothing here clears it.
     */
    private ArrayList<GlobalSearchModel> globalsearchArraylist = new ArrayList<>();
    private String url;
    private String cookie;
    private String token;

    public String PARAM = "arg[0]";

    /**
     * Argument order differs from the fields: the cookie value comes third, the token fourth and
     * the url last.
     */
    public GlobalSearchAsync(Context context, String search, String sess, String toke, String murl) {
        mContext = context;
        mSearchtext = search;
        cookie = sess;
        token = toke;
        url = murl;
    }

    @Override
    protected ArrayList<GlobalSearchModel> doInBackground(String... strings) {
        String mResponse = null;
        ArrayList<GlobalSearchModel> result = null;
        int retry = 0;
        // Retry while the response is empty, up to three attempts.
        while (true) {
            retry++;
            try {

                // An exception ends the loop immediately, leaving result null.
                mResponse = Connection.executeGet(mContext, url, getHeaderData());
                if (TextUtils.isEmpty(mResponse) && retry < 3) {
                    continue;
                }
                result = parseData(mResponse);
            } catch (Exception e) {
                break;
            }
            break;
        }
        return result;
    }

    public ArrayList<GlobalSearchModel> parseData(String sResultString) {
        Log.d("ask_query---", "" + sResultString);
        // A null reply skips parsing and returns the instance list as it stands.
        if (sResultString != null) {
            try {
                JSONArray array = new JSONArray(sResultString);
                // Only the first element of the top-level array is read. An empty array makes
                // getJSONObject(0) throw a JSONException.
                JSONObject mObject = array.getJSONObject(0);
                total_page = mObject.optString("total_pages");
                // getJSONArray throws if results is missing, and by then total_page has already
                // been updated.
                JSONArray jarray = mObject.getJSONArray("results");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    GlobalSearchModel globalsearchmodel = new GlobalSearchModel();
                    globalsearchmodel.setBody(jobj.optString("body"));
                    globalsearchmodel.setNid(jobj.optString("nid"));
                    globalsearchmodel.setFlag(jobj.optString("flagged"));
                    globalsearchmodel.setPost_date(jobj.optString("post date"));
                    globalsearchmodel.setTitle(jobj.optString("title"));
                    globalsearchmodel.setSpeakername(jobj.optString("speaker_name"));
                    globalsearchmodel.setRating(jobj.optString("rating"));
                    globalsearchmodel.setViewcount(jobj.optString("views_count"));
                    globalsearchmodel.setType(jobj.optString("type"));
                    globalsearchmodel.setSlides(jobj.optString("slides"));
                    globalsearchArraylist.add(globalsearchmodel);

                }
            } catch (JSONException e) {
                // After a JSON error the list is still returned, holding any results added before
                // the failure, so this method never returns null.
                e.printStackTrace();
            }
        }

        return globalsearchArraylist;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<GlobalSearchModel> s) {
        super.onPostExecute(s);
        try {
            // Null comes only from a request exception; an empty list comes from no results or a
            // parse error. Both are reported through onFailure.
            if (s != null && s.size() > 0) {
                tasklistener.onSuccess(s, "Success");
            } else {
                tasklistener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilt on each attempt from the constructor values.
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
