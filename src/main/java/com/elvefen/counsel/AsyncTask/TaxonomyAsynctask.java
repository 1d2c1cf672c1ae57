/*
 * Loads taxonomy terms with a GET request and maps each JSON object's tid and name into an
 * ElvefenModel. doInBackground retries an empty reply until the third attempt. parseData then
 * returns a list, never null, so onPostExecute treats an empty list as failure. On success the
 * listener gets the ordinal of EditProfile.AsyncTag.TAXONOMY as a string tag in place of the raw
 * reply.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.activity.EditProfile;
import com.elvefen.counsel.models.ElvefenModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxonomyAsynctask extends BaseAsynTask<ArrayList<ElvefenModel>>
{
    private Context context;

    private String TID = "tid";
    private String NAME = "name";
    private String url = "";

    public TaxonomyAsynctask(Context mContext,String url){
        context = mContext;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected ArrayList<ElvefenModel> doInBackground(String... strings) {
        int i=0;

        while(true)
        {
            i++;
            try{
                String response = Connection.executeGet(context,url,new ArrayList<>());
                if(!TextUtils.isEmpty(response) || i > 2){
                    return parseData(response);
                }
            }catch (Exception e)
            {
                return null;
            }
        }

    }

    @Override
    protected void onPostExecute(ArrayList<ElvefenModel> elvefenModel) {
        super.onPostExecute(elvefenModel);
        // The listener is checked for null here, so the task may run with no listener at all.
        if(tasklistener != null){
            if(elvefenModel!=null && elvefenModel.size() > 0){
                tasklistener.onSuccess(elvefenModel, String.valueOf(EditProfile.AsyncTag.TAXONOMY.ordinal()));
            }else {
                tasklistener.onFailure();
            }
        }
    }

    private ArrayList<ElvefenModel> parseData(String response)
    {
        ArrayList<ElvefenModel> modelArrayList = new ArrayList<>();
        JSONObject mObject;
        if (!TextUtils.isEmpty(response)){
            try {
                JSONArray mArray = new JSONArray(response);
                for(int i=0;i<mArray.length();i++)
                {
                    ElvefenModel mModel = new ElvefenModel();
                    // optJSONObject returns null for an element that is not an object. The call on
                    // the next line then throws outside the JSONException catch, and
                    // doInBackground's catch turns that into a null result and onFailure.
                    mObject = mArray.optJSONObject(i);
                    // A missing key leaves that field unset, but the model is still added. For
                    // example, [{"tid":"5","name":"Tax"},{"name":"X"}] yields two models, the
                    // second without an id.
                    if(mObject.has(TID)){
                        mModel.setId(mObject.optString(TID));
                    }
                    if(mObject.has(NAME)){
                        mModel.setName(mObject.optString(NAME));
                    }
                    modelArrayList.add(mModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return modelArrayList;
    }
}
