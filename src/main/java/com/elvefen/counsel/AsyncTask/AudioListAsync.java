/*
 * Fetches one page of audio entries with an HTTP GET on a background thread and turns the reply
 * into date groups, each holding the audio models listed under one date key. The page number
 * travels in the header list as an entry named page, built by getNameValueBody. The reply text is
 * kept in the response field and passed to the listener with the parsed list, or onFailure is
 * called when parsing yields null. A listener must be set before execution, because onPostExecute
 * calls it without a null check.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.AudioListModel;
import com.elvefen.counsel.models.AudioListParentData;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListAsync extends BaseAsynTask<ArrayList<AudioListParentData>> {
    private Context context;
    private String url;
    private String pageno;

    /**
     * JSON keys read from each audio entry; PAGE names the request entry instead.
     */
    private String
            PAGE = "page",
            NID = "nid",
            TITLE = "title",
            COUNSEL_AUDIO = "counsel_audio",
            AUDIO_DURATION = "audio_duration",
            AUTHER = "author",
            SPEAKER = "speaker";
    /**
     * Written in doInBackground and read in onPostExecute as the second argument to onSuccess.
     */
    private String response = "";

    public AudioListAsync(Context context, String url, String pageno) {
        this.context = context;
        this.url = url;
        this.pageno = pageno;
    }

    @Override
    protected void onPostExecute(ArrayList<AudioListParentData> result) {
        super.onPostExecute(result);
        // Null means a null, empty or non-array reply.
        if (result == null) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess(result, response);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<AudioListParentData> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<AudioListParentData> doInBackground(String... params) {
        // A single GET is made here, with no retry.
        response = Connection.executeGet(context, url, getNameValueBody());
        return parseData(response);
    }

    /**
     * The returned list goes into executeGet's header slot and holds one entry, page, set to the
     * constructor's page number.
     */
    private ArrayList<HttpHeader> getNameValueBody() {
        ArrayList<HttpHeader> headervalue = new ArrayList<HttpHeader>();
        HttpHeader header = new HttpHeader();
        header.setKey(PAGE);
        header.setValue(pageno);
        headervalue.add(header);
        return headervalue;
    }

    public ArrayList<AudioListParentData> parseData(String results) {
        Log.d("Audio---", results + "");
        // Stays null unless the reply parses as a JSON array, so null, empty and malformed replies
        // all return null and trigger onFailure.
        ArrayList<AudioListParentData> dateGroups = null;
        if (results != null) {
            try {
                if (TextUtils.isEmpty(results)) {
                    return dateGroups;
                }
                JSONArray jsonArray = new JSONArray(results);
                dateGroups = new ArrayList<>();

                // Once the list exists, a bad element stops the loop, but the groups built so far
                // are still returned.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each key is a date holding the audio entries of that day
                        Iterator<String> iteratorObj = jsonObject.keys();
                        // Example: [{K:[a,b]},{L:[c]}] yields two groups, K with two models and L
                        // with one; groups follow array order, then the order keys() gives within
                        // one object.
                        while (iteratorObj.hasNext()) {
                            String currentDynamicKey = iteratorObj.next();
                            JSONArray datewisearray = jsonObject.getJSONArray(currentDynamicKey);
                            AudioListParentData audioListParentData = new AudioListParentData();
                            ArrayList<AudioListModel> audioListModels = new ArrayList<>();
                            for (int j = 0; j < datewisearray.length(); j++) {
                                JSONObject audiodata = datewisearray.getJSONObject(j);
                                AudioListModel audioListModel = new AudioListModel();

                                // optString yields an empty string for a missing key, so absent
                                // fields never stop parsing.
                                audioListModel.setNid(audiodata.optString(NID));
                                audioListModel.setAudio_title(audiodata.optString(TITLE));
                                audioListModel.setAudio_url(audiodata.optString(COUNSEL_AUDIO));
                                audioListModel.setAudio_duration(audiodata.optString(AUDIO_DURATION));
                                audioListModel.setAuther(audiodata.optString(AUTHER));
                                audioListModel.setSpeaker(audiodata.optString(SPEAKER));
                                audioListModels.add(audioListModel);
                            }
                            audioListParentData.setDate(currentDynamicKey);
                            audioListParentData.setModel(audioListModels);
                            dateGroups.add(audioListParentData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dateGroups;
    }
}
