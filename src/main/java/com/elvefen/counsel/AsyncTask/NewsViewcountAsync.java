/*
 * Sends a GET with Cookie and X-CSRF-Token headers to the given URL in the background and reports
 * to the inherited tasklistener. doInBackground tries up to three times while the reply is empty,
 * keeps the last reply in respose and runs it through parseData. onPostExecute passes the result
 * and respose to onSuccess, or calls onFailure on null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

public class NewsViewcountAsync extends BaseAsynTask<String> {
    private String respose="";
    private String url,cookie,token;
    private Context context;

    public NewsViewcountAsync(Context context,String URL,String cookie,String token) {
        this.context=context;
        this.url=URL;
        this.cookie=cookie;
        this.token=token;
    }
    /**
     * Returns "0" whatever the reply holds. Any completed request, even one that stayed empty for
     * all three attempts, therefore yields "0".
     */
    public String parseData(String groupviewresponse){
        return "0";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(result==null)
            tasklistener.onFailure();
        else
            tasklistener.onSuccess(result,respose);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        int count = 0;
        // retry up to three times while the response is empty
        while (true) {
            count++;
            String result = null;
            try {
                respose = Connection.executeGet(context, url, getHeaderData());
                if (TextUtils.isEmpty(respose) && count < 3)
                    continue;
                else
                    result = parseData(respose);
            } catch (Exception e) {
            }
            // result stays null only when executeGet throws, which is the one path to onFailure.
            return result;
        }
    }
    private ArrayList<HttpHeader> getHeaderData(){
        ArrayList<HttpHeader> headervalue= new ArrayList<>();

        final HttpHeader header= new HttpHeader();
        header.setKey("Cookie");
        header.setValue(cookie);
        headervalue.add(header);

        final HttpHeader tokenheader= new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);

        return headervalue;
    }
}
