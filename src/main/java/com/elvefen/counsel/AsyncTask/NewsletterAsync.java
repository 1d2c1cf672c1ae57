/*
 * Fetches newsletter entries with a GET request and turns the JSON array reply into
 * NewsletterModel objects for the task listener. doInBackground makes up to three attempts and
 * retries only on an empty body. It then hands the body to parseData. onPostExecute sends a null
 * list to onFailure and any other list, even an empty one, to onSuccess. The listener,
 * tasklistener, comes from BaseAsynTask and must be set before the task finishes, since it is
 * called without a null check.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.NewsletterModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsletterAsync extends BaseAsynTask<ArrayList<NewsletterModel>> {

    private Context context;
    private String url;
    /**
     * Passed to onSuccess as the second argument. doInBackground declares its own local response,
     * so this field keeps its initial empty string.
     */
    private String  response="";


    public NewsletterAsync(Context context, String url)
    {
        this.context = context;
        this.url = url;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(ArrayList<NewsletterModel> newsletterModels) {
        super.onPostExecute(newsletterModels);
        if(newsletterModels == null){
            tasklistener.onFailure();
        }else {
            tasklistener.onSuccess(newsletterModels,String.valueOf(response));
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<NewsletterModel> newsletterModels) {
        super.onCancelled(newsletterModels);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<NewsletterModel> doInBackground(String... params) {
        // Counts attempts. On the first two, an empty or null body loops again. On the third (i is
        // 3) the body is parsed whatever it is, so a null there becomes a null list and onFailure.
        int i=0;
        while(true)
        {
            i++;
            try{
                String response = Connection.executeGet(context,url,new ArrayList<>());
                if(!TextUtils.isEmpty(response)|| i >2){
                    return parseData(response);
                }
            }catch (Exception e)
            {
                return null;
            }
        }
    }

    public ArrayList<NewsletterModel> parseData(String response)
    {
        Log.d("Newsletter---",""+response);
        ArrayList<NewsletterModel> newModel = null;
        if(response != null){
            try{
                // Text that is not a JSON array throws here. The outer catch leaves newModel null,
                // and onPostExecute reports failure.
                JSONArray jsonArray = new JSONArray(response);
                if(TextUtils.isEmpty(response) ){
                    return  newModel;
                }
                newModel = new ArrayList<>();
                try{
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        NewsletterModel nmodels = new NewsletterModel();
                        // getString throws when a key is missing. The inner catch ends the loop
                        // and keeps the entries built so far: if the third object lacks "file",
                        // two models are returned.
                        nmodels.setBody(data.getString("body"));
                        nmodels.setCreated(data.getString("created"));
                        nmodels.setFile(data.getString("file"));
                        nmodels.setNode_title(data.getString("node_title"));
                        nmodels.setWebsite_url(data.getString("website_url"));
                        newModel.add(nmodels);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return newModel;
    }
}
