/*
 * Sends a profile update as an HTTP PUT on a background thread and, back on the main thread,
 * copies selected fields of the returned JSON into shared preferences before telling the listener.
 * doInBackground calls Connection.excutePut with the stored url, params and a Cookie plus
 * X-CSRF-Token header list, retrying while the reply is empty. onPostExecute first runs
 * ParseEditProfileValue on the reply text, then reports success only when that text is non-empty,
 * at which point the generalmedicine value given to the constructor is also saved. A listener is
 * optional here, since onPostExecute checks it for null.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.EditProfile;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTaskEditProfile extends BaseAsynTask<String> {
    private Context context;
    /**
     * Request target and PUT body; params is passed to excutePut as given, with no encoding done
     * in this class.
     */
    private String url = "", params = "";
    /**
     * Session cookie and CSRF token, copied into the two request headers by getHeaderData.
     */
    private String cookie = "", token = "";

    /**
     * The generalmedicine argument is not sent with the request; it is only kept so it can be
     * saved after a successful reply.
     */
    public AsyncTaskEditProfile(Context context, String url, String params, String generalmedicine, String cookie, String token) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.cookie = cookie;
        this.token = token;
        mGgeneralmedicine = generalmedicine;
    }

    /**
     * JSON keys of the profile reply; each field read below holds its data under the nested UND
     * key, either as an object or as an array whose first element carries value.
     */
    private static String
            FIELD_PROFFESSION = "field_profession",
            FIELD_NAME = "field_name",
            FIELD_COUNTRY = "field_country",
            FIELD_EMPLOYEE_ID = "field_employee_id",
            FIELD_LAST_NAME = "field_last_name",
            FIELD_SPEC = "field_spec",
            FIELD_DECLARATION = "field_declaration",
            FIELD_TITLE = "field_title",
            FIELD_DEGREE = "field_degree",
            FIELD_AREA_STREET = "field_area_street",
            FIELD_STATE = "field_state",
            FIELD_PIN_CODE = "field_pin_code",
            FIELD_CITY = "field_city",
            FIELD_PHONE = "field_phone",
            FIELD_YES_I_AGREE_TO_RECEIVE_PER = "field_yes_i_agree_to_receive_per",
            FIELD_RECEIVE_SMS_ = "field_receive_sms_",
            FIELD_EVENT = "field_event",
            FIELD_AGREE_PRIVACY = "field_agree_privacy",
            REMEMBER_ME = "remember_me",
            UND = "und";
    private String mGgeneralmedicine;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        int count = 0;
        String responsedataStr = "";
        // Retry up to three times while the server returns an empty body
        do {
            count++;
            try {
                // The second element of the returned array is taken as the reply text.
                String[] result = Connection.excutePut(context, url, params, getHeaderData());
                String response = result[1];
                // A non-empty reply ends the loop at once, and the third attempt ends it whatever
                // the reply, so at most three PUTs are made; three empty replies give count 3 and
                // the empty text is passed on.
                if (!TextUtils.isEmpty(response) || count >= 3) {
                    responsedataStr = parseJson(response);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (true);

        return responsedataStr;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs before the listener check, so preferences are written even when no listener is set;
        // an empty result fails its JSON parse and nothing is saved.
        ParseEditProfileValue(result);
        if (null != tasklistener) {
            // Success depends only on the text being non-empty, not on whether it parsed as JSON.
            if (!TextUtils.isEmpty(result)) {
                AndroidUtility.saveInSharedPref(context, mGgeneralmedicine, context.getString(R.string.edit_generalmedicine));
                // The tag passed to onSuccess is the ordinal of EDIT_PROFILE as a string, so the
                // caller can tell this task's reply apart.
                tasklistener.onSuccess(result, String.valueOf(EditProfile.AsyncTag.EDIT_PROFILE.ordinal()));
            } else {
                tasklistener.onFailure();
            }
        }
    }

    private void ParseEditProfileValue(String responsedataStr) {
        try {
            // An empty string is not valid JSON, so this throws and the outer catch skips all
            // saving.
            JSONObject data = new JSONObject(responsedataStr);
            // This catch covers every field read: if a present field lacks the expected UND object
            // or array, the chained call throws and the fields after it are not saved.
            try {
                if (!TextUtils.isEmpty(responsedataStr)) {
                    if (data.optJSONObject(FIELD_PROFFESSION) != null) {
                        // Object-shaped field: value is read straight from the UND object, and
                        // optString yields an empty string when value is absent.
                        String profession = data.optJSONObject(FIELD_PROFFESSION).optJSONObject(UND).optString("value");
                        AndroidUtility.saveInSharedPref(context, profession, context.getString(R.string.edit_profession));
                    }
                    if (data.optJSONObject(FIELD_NAME) != null) {
                        // Array-shaped field: value is taken from the first element of the UND
                        // array through Connection.getJSONKeyvalue.
                        String name = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_NAME).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, name, context.getResources().getString(R.string.name_));
                    }
                    if (data.optJSONObject(FIELD_COUNTRY) != null) {
                        String value = data.optJSONObject(FIELD_COUNTRY).optJSONObject(UND).optString("value");
                        AndroidUtility.saveInSharedPref(context, value, context.getString(R.string.edit_country));
                    }
                    if (data.optJSONObject(FIELD_LAST_NAME) != null) {
                        String last_name = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_LAST_NAME).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, last_name, context.getString(R.string.edit_lastname));
                    }
                    if (data.optJSONObject(FIELD_SPEC) != null) {
                        data.optJSONObject(FIELD_SPEC).optJSONObject(UND).optString("tid");
                    }
                    if (data.optJSONObject(FIELD_DECLARATION) != null) {
                        data.optJSONObject(FIELD_DECLARATION).optJSONObject(UND).optString("value");
                    }
                    if (data.optJSONObject(FIELD_TITLE) != null) {
                        String title = data.optJSONObject(FIELD_TITLE).optJSONObject(UND).optString("value");
                        AndroidUtility.saveInSharedPref(context, title, context.getString(R.string.edit_title));
                    }
                    if (data.optJSONObject(FIELD_AREA_STREET) != null) {
                        String area_street = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_AREA_STREET).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, area_street, context.getString(R.string.edit_street));
                    }
                    if (data.optJSONObject(FIELD_STATE) != null) {
                        // State alone has its own try and a has check, so a missing value leaves
                        // the stored state untouched and a failure here does not stop the later
                        // fields.
                        try {
                            if (data.optJSONObject(FIELD_STATE).optJSONObject(UND).has("value")) {
                                String state = data.optJSONObject(FIELD_STATE).optJSONObject(UND).optString("value");
                                AndroidUtility.saveInSharedPref(context, state, context.getString(R.string.edit_state));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (data.optJSONObject(FIELD_PIN_CODE) != null) {
                        String pin_code = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_PIN_CODE).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, pin_code, context.getString(R.string.edit_pin));
                    }
                    if (data.optJSONObject(FIELD_CITY) != null) {
                        String city = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_CITY).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, city, context.getString(R.string.edit_city));
                    }
                    if (data.optJSONObject(FIELD_PHONE) != null) {
                        String phone = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_PHONE).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, phone, context.getString(R.string.edit_phone));
                        // Phone is saved twice, under the edit_phone resource and under the
                        // general phone resource.
                        AndroidUtility.saveInSharedPref(context, phone, context.getResources().getString(R.string.phone));
                    }
                    if (data.optJSONObject(FIELD_DEGREE) != null) {
                        String degree = Connection.getJSONKeyvalue(data.optJSONObject(FIELD_DEGREE).optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, degree, context.getResources().getString(R.string.degree));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<HttpHeader> getHeaderData() {
        // Builds the two headers sent with every PUT, in order: the session cookie, then the
        // X-CSRF-Token.
        ArrayList<HttpHeader> headervalue = new ArrayList<HttpHeader>();
        HttpHeader header = new HttpHeader();
        header.setKey("Cookie");
        header.setValue(cookie);
        headervalue.add(header);
        HttpHeader tokenheader = new HttpHeader();
        tokenheader.setKey("X-CSRF-Token");
        tokenheader.setValue(token);
        headervalue.add(tokenheader);
        return headervalue;
    }

    /**
     * Returns its input unchanged, so the task result is the reply text as received.
     */
    public String parseJson(String result) {
        if (!TextUtils.isEmpty(result)) {
        }
        return result;
    }
}
