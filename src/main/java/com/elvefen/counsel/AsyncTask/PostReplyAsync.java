/*
 * Posts a reply with a session cookie and CSRF token and reports whether the server answered with
 * a node id. doInBackground sends the stored parameter through Connection.excutePost and parseData
 * reads the reply. onPostExecute then calls onSuccess for true and onFailure for false on the
 * listener inherited from BaseAsynTask.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReplyAsync extends BaseAsynTask<Boolean> {

    private Context context;
    private String url;
    private String parameter;
    private String cookie;
    private String token;


    public PostReplyAsync(Context context, String url, String parameter,String cookie,String token) {
        this.context = context;
        this.url = url;
        this.parameter = parameter;
        this.cookie = cookie;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Unboxing cannot fail here, because doInBackground returns only false or a parseData
        // result, never null.
        if(!aBoolean){
            tasklistener.onFailure();
        }else {
            tasklistener.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * This is the same three-attempt loop as the GET tasks. Empty bodies are retried twice and the
     * third is parsed as it is. An exception ends the loop with false.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        int i=0;
        while(true)
        {
            i++;
            try{
                // getHeaderData builds a fresh header list on every attempt.
                String response = Connection.excutePost(context,url,parameter,getHeaderData());
                if(!TextUtils.isEmpty(response)|| i >2){
                    return parseData(response);
                }
            }catch (Exception e)
            {
                return false;
            }
        }
    }
    public boolean parseData(String string)
    {
        Log.d("PostReply---",""+string);
        boolean success = false;
        if(string != null){
            try {
                JSONObject jsonObject = new JSONObject(string);
                // getString throws when "nid" is missing. That JSONException, like one from text
                // that is not a JSON object, leaves success false. For example, {"nid":"42"} gives
                // true and {"nid":""} gives false.
                String id = jsonObject.getString("nid");
                if(id== null || id.equalsIgnoreCase("")){
                    success = false;
                }else {
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Returns two headers in this order: Cookie with the stored cookie, then X-CSRF-Token with the
     * stored token, each value passed as given.
     */
    private ArrayList<HttpHeader> getHeaderData(){
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader cookieheader = new HttpHeader();
        cookieheader.setKey("Cookie");
        cookieheader.setValue(cookie);
        headervalue.add(cookieheader);

        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);
        return headervalue;
    }
}
