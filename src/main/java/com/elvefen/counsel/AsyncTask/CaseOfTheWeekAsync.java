/*
 * Fetches a list of cases with an HTTP GET sent with no headers, retrying while the reply is
 * empty, and maps each array element to a CaseOfTheWeekModel holding a title, description and
 * website link. The reply text goes to the listener with the list, or onFailure is called when the
 * result is null. A listener must be set before execution, as onPostExecute does not check for
 * one.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.models.CaseOfTheWeekModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseOfTheWeekAsync extends BaseAsynTask<ArrayList<CaseOfTheWeekModel>> {
    private Context context;
    private String url;
    /**
     * Reply text, passed to onSuccess as its second argument.
     */
    private String response = "";


    public CaseOfTheWeekAsync(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<CaseOfTheWeekModel> result) {
        super.onPostExecute(result);
        if (result == null) {
            tasklistener.onFailure();
        } else {
            tasklistener.onSuccess(result, response);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(ArrayList<CaseOfTheWeekModel> result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected ArrayList<CaseOfTheWeekModel> doInBackground(String... params) {

        int count = 0;
        ArrayList<CaseOfTheWeekModel> dataArrayList = null;
        // Retry up to three times while the server returns an empty body
        do {
            count++;
            try {
                // The empty list means no headers are sent.
                response = Connection.executeGet(context, url, new ArrayList<>());
                // Stops on the first non-empty reply or after the third attempt; three empty
                // replies send the empty text to parseData, which returns null.
                if (!TextUtils.isEmpty(response) || count >= 3) {
                    dataArrayList = parseData(response);
                    break;
                }
            } catch (Exception e) {
                // An exception ends the loop with a null result, reported as failure.
                break;
            }
        } while (true);

        return dataArrayList;
    }

    public ArrayList<CaseOfTheWeekModel> parseData(String results) {
        Log.d("caseoftheweek---", results + "");
        ArrayList<CaseOfTheWeekModel> caseArrayList = null;
        if (results != null) {
            try {
                // Parsing comes before the empty check, so an empty string throws here and the
                // method returns null.
                JSONArray jsonArray = new JSONArray(results);
                if (TextUtils.isEmpty(results)) {
                    return caseArrayList;
                }
                caseArrayList = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        CaseOfTheWeekModel model = new CaseOfTheWeekModel();
                        // case_name and case_description use getString, so an element missing
                        // either throws, and the inner catch keeps only the cases before it;
                        // website_url is optional.
                        model.setCase_title(data.getString("case_name"));
                        model.setCase_description(data.getString("case_description"));
                        model.setWebsite_url(data.optString("website_url"));
                        caseArrayList.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return caseArrayList;
    }
}
