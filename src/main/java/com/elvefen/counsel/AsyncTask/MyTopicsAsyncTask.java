/*
 * Fetches a list from the given URL with a GET carrying Cookie and X-CSRF-Token headers, then
 * turns the JSON array reply into MyTopicsModel items holding each entry's nid and node_title.
 * doInBackground tries up to three times while the reply is empty, keeps the last raw reply in
 * response and parses it. onPostExecute sends the list and that raw text to the inherited
 * tasklistener, or calls onFailure when the list is null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.models.MyTopicsModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTopicsAsyncTask extends BaseAsynTask<ArrayList<MyTopicsModel>> {
    private Context context;
    private String url;
    /**
     * Raw body of the last attempt, written on the background thread and passed to onSuccess
     * alongside the parsed list.
     */
    private String response = "";
    private String NODE_TITLE="node_title";
    private String NID="nid";
    private String cookie,token;
    public MyTopicsAsyncTask(Context context, String url, String cookie,String token){
        this.context=context;
        this.url=url;
        this.cookie=cookie;
        this.token=token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<MyTopicsModel> doInBackground(String... strings) {
        ArrayList<MyTopicsModel> List = null;
        int count = 0;
        // retry up to three times while the response is empty
        while (true) {
            count++;
            try {
                response = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(response) && count < 3)
                    continue;
                else
                    List = parseData(response);
            } catch (Exception e) {}
            // An exception from executeGet skips parsing and returns null, which onPostExecute
            // turns into onFailure.
            return List;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<MyTopicsModel> mForumModels) {
        super.onPostExecute(mForumModels);
        if(mForumModels==null)
        tasklistener.onFailure();
        else
        tasklistener.onSuccess(mForumModels,response);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(ArrayList<MyTopicsModel> mForumModels) {
        super.onCancelled(mForumModels);
    }


    /**
     * Returns null for a null reply or for text that is not a JSON array. Once the array parses, a
     * list is always returned. An item lacking nid or node_title ends the loop in the inner catch:
     * for three items where the second lacks node_title, the list holds only the first. "[]" gives
     * an empty list, and both cases reach onSuccess.
     */
    private ArrayList<MyTopicsModel> parseData(String mforumResponse){
        ArrayList<MyTopicsModel> mytopicsmodel = null;
        Log.d("Forum response---",""+mforumResponse);
        if(mforumResponse!=null) {
            try {
                JSONArray arr = new JSONArray(mforumResponse);
                if (!TextUtils.isEmpty(mforumResponse)) {
                    mytopicsmodel = new ArrayList<MyTopicsModel>();
                    try {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject data = arr.getJSONObject(i);
                            MyTopicsModel mymodel = new MyTopicsModel();
                            mymodel.setNid(data.getString(NID));
                            mymodel.setNode_title(data.getString(NODE_TITLE));
                            mytopicsmodel.add(mymodel);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mytopicsmodel;
    }

    private ArrayList<HttpHeader> getHeaderData() {
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        final HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        header.setValue(cookie);
        headervalue.add(header);

        final HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);
        return headervalue;
    }
}
