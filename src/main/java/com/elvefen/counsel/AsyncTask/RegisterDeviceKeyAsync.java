/*
 * Sends a device-key registration as a POST carrying the stored parameter plus Cookie and
 * X-CSRF-Token headers, and turns the reply into a Boolean. doInBackground retries an empty reply
 * until the third attempt, like the other tasks. onPostExecute only calls super and never notifies
 * tasklistener, so this class does not pass the outcome on.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class RegisterDeviceKeyAsync extends BaseAsynTask<Boolean> {

    private Context context;
    private String url;
    private String cookie;
    private String token;
    private String parameter;

    public RegisterDeviceKeyAsync(Context context, String url, String cookie, String token, String parameter) {
        this.context = context;
        this.url = url;
        this.cookie = cookie;
        this.token = token;
        this.parameter = parameter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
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

    @Override
    protected Boolean doInBackground(String... params) {
        int i=0;
        while(true)
        {
            i++;
            try{
                String response = Connection.excutePost(context,url,parameter,getHeaderData());
                if(!TextUtils.isEmpty(response)|| i >2){
                    return parseData(response);
                }
            }catch (Exception e)
            {
                // An exception yields a null Boolean rather than false. onPostExecute does not
                // unbox it, so nothing here fails on the null.
                return null;
            }
        }
    }

    /**
     * Same header pair as PostReplyAsync, Cookie first and then X-CSRF-Token, built anew for each
     * attempt.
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

    public boolean parseData(String response)
    {
        Log.d("push---",""+response);
        boolean success = false;
        if(response != null){
            // Success is a plain substring test. Any reply containing "true", such as
            // {"status":true}, gives true, while "[false]", an empty body or null gives false.
            if(response.contains("true")){
                success = true;
            }else {
                success = false;
            }
        }
        return success;
    }
}
