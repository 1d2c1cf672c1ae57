/*
 * Fetches country, state and city lists from a URL built from a string resource and hands them to
 * a listener. parse stores the context and starts the inner task. That task posts with an empty
 * body and no headers, retrying on an empty reply, and parseResponseData fills
 * mCountryStateCityData from three JSON objects. onPostExecute then runs on the main thread and
 * calls OnConnectTimeout, OnSuccess or OnError based on isTimeOut and whether the data object is
 * null. The listener must be set before the task finishes, or the callback is skipped.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.CountryStateCityData;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryStateCityParser {

    /**
     * Result of the last parse; null after a JSON error, which onPostExecute treats as failure.
     */
    private CountryStateCityData mCountryStateCityData;
    /**
     * Callback target; every call site checks it for null, so an unset listener only drops the
     * callback.
     */
    public OnCountryStateCityParser onOnCountryStateCityParser;
    private Context mContext;
    private String postData = null;
    private String url = "";
    /**
     * Passed to Connection.serverErrorMessage on the timeout and error paths.
     */
    private String responsecode = "";
    /**
     * Raw body of the last request, written in doInBackground and logged in onPostExecute.
     */
    private String responsemessage = "";
    private boolean isTimeOut = false;

    /**
     * The stored context is used later in the background request and in the callbacks, so it must
     * stay usable until the task ends.
     */
    public void parse(Context context) {
        mContext = context;
        url = Connection.getFinalURL(mContext, mContext.getResources().getString(R.string.country_state_url));

        CountryStateCityParserAsync mCountryStateCityParserAsync = new CountryStateCityParserAsync();
        // From Honeycomb on, the task runs on the shared thread pool so it can run alongside other
        // tasks; below that, plain execute is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCountryStateCityParserAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mCountryStateCityParserAsync.execute();
        }
    }

    // parsing the data
    private void parseResponseData(String response) {
        // A new data object is made on every call. If a JSONException occurs, it is dropped, so
        // onPostExecute reports an error instead of a half-filled object.
        mCountryStateCityData = new CountryStateCityData();
        try {
            // Expects an object with "country", "state" and "city" objects, each mapping a key to
            // a display name; a missing section throws and nulls the whole result.
            JSONObject _jobj = new JSONObject(response);
            JSONObject _jCountryObj = _jobj.getJSONObject("country");
            JSONArray _jCountryArray = _jCountryObj.names();
            String key;
            for (int i = 0; i < _jCountryArray.length(); i++) {
                key = _jCountryArray.getString(i);
                mCountryStateCityData.setCountry(key, _jCountryObj.getString(key));
            }

            JSONObject _jStateObj = _jobj.getJSONObject("state");
            JSONArray _jStateArray = _jStateObj.names();
            for (int i = 0; i < _jStateArray.length(); i++) {
                key = _jStateArray.getString(i);
                // States whose value is the placeholder "-Select-" are skipped; countries and
                // cities are stored without this filter.
                if (!_jStateObj.getString(key).equals("-Select-")) {
                    mCountryStateCityData.setState(key, _jStateObj.getString(key));
                }
            }

            JSONObject _jCityObj = _jobj.getJSONObject("city");
            JSONArray _jCityArray = _jCityObj.names();
            for (int i = 0; i < _jCityArray.length(); i++) {
                key = _jCityArray.getString(i);
                mCountryStateCityData.setCity(key, _jCityObj.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCountryStateCityData = null;
        }

    }

    private class CountryStateCityParserAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Allows up to three attempts. An empty reply on attempt one or two loops back,
            // because continue in a do-while jumps to the always-true condition. On the third
            // attempt the empty text is parsed anyway, the JSON error nulls the data, and OnError
            // follows.
            int count = 0;
            do {
                count = count + 1;
                try {
                    responsemessage = Connection.excutePost(mContext, url, "", new ArrayList<>());
                    if (TextUtils.isEmpty(responsemessage) && count < 3)
                        continue;
                    parseResponseData(responsemessage);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return null;
            } while (true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.e("message", "" + responsemessage);
            // isTimeOut is checked before the data, so a timeout never reports success.
            if (isTimeOut) {
                if (onOnCountryStateCityParser != null)
                    onOnCountryStateCityParser.OnConnectTimeout();
                Connection.serverErrorMessage(mContext, responsecode);
            } else {
                // Non-null data means the last parse finished without a JSON error.
                if (mCountryStateCityData != null) {
                    if (onOnCountryStateCityParser != null)
                        onOnCountryStateCityParser.OnSuccess(mCountryStateCityData);
                } else {
                    if (onOnCountryStateCityParser != null)
                        onOnCountryStateCityParser.OnError();
                    Connection.serverErrorMessage(mContext, responsecode);
                }
            }
        }
    }


    public OnCountryStateCityParser getOnCountryStateCityParser() {
        return onOnCountryStateCityParser;
    }

    public void setOnCountryStateCityParser(OnCountryStateCityParser onOnCountryStateCityParser) {
        this.onOnCountryStateCityParser = onOnCountryStateCityParser;
    }

    /**
     * Callbacks run on the main thread from onPostExecute; exactly one of them fires per finished
     * task when a listener is set.
     */
    public interface OnCountryStateCityParser {

        void OnSuccess(CountryStateCityData siginData);

        void OnError();

        void OnConnectTimeout();

    }

}
