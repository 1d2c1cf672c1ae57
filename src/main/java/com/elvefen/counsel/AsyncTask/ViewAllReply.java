/*
 * Loads replies with a GET request and turns the JSON array into ViewReplyModel objects carrying
 * text, author uid and post date. doInBackground stores each attempt's body in the response field
 * and retries an empty one until the third attempt. onPostExecute passes that raw body to
 * onSuccess prefixed with "@reply*", or calls onFailure when parseData gave null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.ViewReplyModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllReply extends BaseAsynTask<ArrayList<ViewReplyModel>> {

    private Context context;
    private String url;
    private String response="";
    /**
     * Takes the url first and the context second, the reverse order of NewsletterAsync and
     * VideoListAsync.
     */
    public ViewAllReply(String url,Context context){
        this.url  = url;
        this.context = context;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<ViewReplyModel> replies) {
        super.onPostExecute(replies);

        if(replies == null){
            tasklistener.onFailure();
        }else {
            tasklistener.onSuccess(replies,"@reply*"+response);
        }


    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<ViewReplyModel> replies) {
        super.onCancelled(replies);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<ViewReplyModel> doInBackground(String... params) {
        int i=0;

        while (true){

            i++;
            try {
                // Assigns the field, not a local, so the body of the last attempt is what
                // onPostExecute appends after the tag.
                response = Connection.executeGet(context,url,new ArrayList<>());
                if(!TextUtils.isEmpty(response)|| i >2){
                    return parseData(response);
                }
            }catch (Exception e){
                return null;
            }
        }
    }

    public ArrayList<ViewReplyModel> parseData(String response)
    {
        Log.d("ViewReply---",""+response);
        ArrayList<ViewReplyModel> newModel = null;

        if(response != null){
            try{
                // Parsing comes before the empty check, so an empty or non-array body throws here
                // and the outer catch leads to a null return.
                JSONArray jsonArray = new JSONArray(response);
                if(TextUtils.isEmpty(response) ){
                    return  newModel;
                }
                newModel = new ArrayList<>();
                try{
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject data = jsonArray.getJSONObject(i);
                        ViewReplyModel nmodels = new ViewReplyModel();
                        // An answer that is non-empty and not the text "null" in any case is used.
                        // Otherwise title is used, so {"answer":"null","title":"Q1"} gives Q1.
                        if(!TextUtils.isEmpty(data.optString("answer")) && !data.optString("answer").equalsIgnoreCase("null")){
                            nmodels.setTitle(data.optString("answer"));
                        }else {
                            nmodels.setTitle(data.optString("title"));
                        }



                        nmodels.setAuthor_uid(data.optString("author_uid"));
                        nmodels.setPost_date(data.optString("post_date"));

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
