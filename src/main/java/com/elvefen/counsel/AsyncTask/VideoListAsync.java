/*
 * Fetches one page of videos with a GET request and converts the JSON array reply into
 * VideoListModel objects. The page number is wrapped in an HttpHeader keyed "page" and passed to
 * Connection.executeGet on each attempt. doInBackground retries an empty reply until the third
 * attempt. parseData returns null for an empty, null or non-array reply. onPostExecute sends null
 * to onFailure and any list, empty included, to onSuccess on the inherited tasklistener.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.models.VideoListModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAsync extends BaseAsynTask<ArrayList<VideoListModel>> {

    private Context context;
    private String url;
    private String pageno;



    /**
     * These are the JSON keys read by parseData, except PAGE, which names the page value sent with
     * the request. AUTHER holds the key "author".
     */
    private String PAGE = "page";
    private String NID = "nid";
    private String NODE_TITLE = "node_title";
    private String VIDEO_THUMBNAIL = "video_thumbnail";
    private String VIDEO_URL = "video_url";
    private String DURATION = "duration";
    private String POST_DATE = "post_date";
    /**
     * Handed to onSuccess, but doInBackground stores the reply in a local of the same name, so
     * this field stays the empty string.
     */
    private String response="";

    private String AUTHER = "author";
    private String SPEAKER = "speaker";


    public VideoListAsync(Context context, String url,String pageno)
    {
        this.context = context;
        this.url = url;
        this.pageno = pageno;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<VideoListModel> videoListModels) {
        super.onPostExecute(videoListModels);
        if(videoListModels==null){
            tasklistener.onFailure();
        }else {
            tasklistener.onSuccess(videoListModels,response);
        }
    }

    @Override
    protected void onCancelled(ArrayList<VideoListModel> videoListModels) {
        super.onCancelled(videoListModels);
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
    protected ArrayList<VideoListModel> doInBackground(String... params) {
        int i=0;
        while(true)
        {
            i++;
            try{
                String response = Connection.executeGet(context,url,getNameValueBody());
                if(!TextUtils.isEmpty(response)|| i >2){
                    return parseData(response);
                }
            }catch (Exception e)
            {
                return null;
            }
        }
    }
    /**
     * Returns a single pair, page=pageno, built anew for each attempt.
     */
    private ArrayList<HttpHeader> getNameValueBody(){
        ArrayList<HttpHeader> headervalue = new ArrayList<>();
        HttpHeader header = new HttpHeader();
        header.setKey(PAGE);
        header.setValue(pageno);
        headervalue.add(header);
        return headervalue;
    }

    public ArrayList<VideoListModel> parseData(String response)
    {
        Log.d("Video---",""+response);
        ArrayList<VideoListModel> newModel = null;
        if(response != null){
            try{
                // This check runs before parsing, so an empty body returns null without a
                // JSONException. A body that is not a JSON array throws on the next line and also
                // ends as null.
                if(TextUtils.isEmpty(response) ){
                    return  newModel;
                }
                JSONArray jsonArray = new JSONArray(response);
                newModel = new ArrayList<>();
                try{
                    for (int i=0;i<jsonArray.length();i++){

                        // An element that is not an object throws here. The inner catch stops the
                        // loop and keeps the models already added.
                        JSONObject data = jsonArray.getJSONObject(i);
                        VideoListModel Vmodels = new VideoListModel();

                        // optString gives "" for a missing key, so a partial object still produces
                        // a model. For example, {"nid":"7","node_title":"Intro"} yields nid 7,
                        // title Intro and empty strings elsewhere.
                        Vmodels.setNid(data.optString(NID));
                        Vmodels.setNodeTitle(data.optString(NODE_TITLE));
                        Vmodels.setVideoThumbnail(data.optString(VIDEO_THUMBNAIL));
                        Vmodels.setVideoURL(data.optString(VIDEO_URL));
                        Vmodels.setDuration(data.optString(DURATION));
                        Vmodels.setPostDate(data.optString(POST_DATE));
                        Vmodels.setManifest_url(data.optString("manifest_url"));

                        Vmodels.setAuther(data.optString(AUTHER));
                        Vmodels.setSpeaker(data.optString(SPEAKER));
                        newModel.add(Vmodels);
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
