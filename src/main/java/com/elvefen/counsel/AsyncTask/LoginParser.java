/*
 * Logs a user in by posting a JSON username/password body to the login endpoint on a background
 * AsyncTask. It then turns the JSON reply into a UserDetails object and copies session and profile
 * values into shared preferences. parse stores the context and body, resolves the URL and starts
 * the inner Async task. Its doInBackground posts up to three times and hands the reply to
 * parseResponseData, which fills mDetails or failureMessage. Async.onPostExecute reads those
 * fields on the UI thread and calls exactly one OnLoginListner callback, but only if a listener
 * was set with setOnloginlistner before the task finished.
 */
package com.elvefen.counsel.AsyncTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.elvefen.counsel.R;
import com.elvefen.counsel.models.HttpHeader;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

    /**
     * Kept from parse for the background request, the shared-preference writes and the toasts or
     * messages shown in onPostExecute.
     */
    private Context context;
    /**
     * Result handed to OnSuccess: filled in by parseResponseData and reset to null if reading the
     * profile throws. onPostExecute treats any non-null value as a successful login.
     */
    private UserDetails mDetails;
    /**
     * Keys of the request body built by getLoginInput.
     */
    private String USERNAME = "username";
    private String PASSWORD = "password";
    /**
     * Keys read from the login reply. SESSION_ID, SESSION_NAME and SESSION_TOKEN are read at the
     * top level; the other keys that are read sit inside the USER object.
     */
    private static String SESSION_ID = "sessid";
    private static String SESSION_TOKEN = "token";
    private static String SESSION_NAME = "session_name";
    private static String USERID = "uid";
    private static String USER = "user";
    private static String NAME = "name";
    private static String MAIL = "mail";
    private static String THEME = "theme";
    private static String SIGNATURE = "signature";
    private static String SIGNATURE_FORMAT = "signature_format";
    private static String CREATED = "created";
    private static String ACCESS = "access";
    private static String LOGIN = "login";
    private static String STATUS = "status";
    private static String TIME_ZONE = "timezone";
    private static String LANGUAGE = "language";
    private static String PICTURE = "picture";
    private static String INIT = "init";
    private static String FIELD_PROFFESSION = "field_profession";
    private static String FIELD_NAME = "field_name";
    private static String FIELD_COUNTRY = "field_country";
    private static String FIELD_EMPLOYEE_ID = "field_employee_id";
    private static String FIELD_LAST_NAME = "field_last_name";
    private static String FIELD_SPEC = "field_spec";
    private static String FIELD_DECLARATION = "field_declaration";
    private static String FIELD_TITLE = "field_title";
    private static String FIELD_DEGREE = "field_degree";
    private static String FIELD_AREA_STREET = "field_area_street";
    private static String FIELD_STATE = "field_state";
    private static String FIELD_PIN_CODE = "field_pin_code";
    private static String FIELD_CITY = "field_city";
    private static String FIELD_PHONE = "field_phone";
    private static String FIELD_YES_I_AGREE_TO_RECEIVE_PER = "field_yes_i_agree_to_receive_per";
    private static String FIELD_RECEIVE_SMS_ = "field_receive_sms_";
    private static String FIELD_EVENT = "field_event";
    private static String FIELD_AGREE_PRIVACY = "field_agree_privacy";
    private static String REMEMBER_ME = "remember_me";
    private String RESPONSECODE = "ResponseCode";
    private String RESPONSEDETAILS = "Responsedetails";
    /**
     * Each FIELD_ entry is read as USER, then the field object, then its "und" array, then the
     * first element, taking "value" ("tid" for FIELD_SPEC). For example
     * {"field_city":{"und":[{"value":"Town"}]}} gives city "Town".
     */
    private static String UND = "und";
    private String LOGININPUT = "logininput";
    /**
     * Request body set by parse and read by the background task.
     */
    private String postdata = null;
    private String url = "";
    private String responsecode = "";
    /**
     * Checked first in onPostExecute; when true, the timeout callback is chosen over both success
     * and error.
     */
    private boolean isTimeOut = false;
    private OnLoginListner onloginlistner;
    /**
     * Set only when the reply is empty. While it stays empty, onPostExecute falls back to
     * Connection.serverErrorMessage instead of a toast.
     */
    private String failureMessage = "";

    /**
     * Each call starts a new task, but every task writes the same instance fields (context,
     * postdata, mDetails, failureMessage). A listener should be set first if the result is wanted.
     */
    public void parse(Context context, String postdata){
        this.context = context;
        this.postdata = postdata;
        url = Connection.getFinalURL(this.context, this.context.getResources().getString(R.string.methode_login));
        Async mAsync = new Async();
        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a serial executor; the
        // thread pool lets this login run alongside other tasks.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mAsync.execute();
        }
    }

    /**
     * Runs on the background thread. An empty reply sets failureMessage and leaves mDetails alone.
     * Text that is not valid JSON throws JSONException in the outer try, is printed, and leaves
     * both fields unchanged, so onPostExecute goes to the server-error message.
     */
    private void parseResponseData(String mResponssedata){

        try {
            if(!TextUtils.isEmpty(mResponssedata)){
                    JSONObject mResultObject = new JSONObject(mResponssedata);
                    try {
                            // An exception on any later line drops mDetails, so a profile read
                            // only in part is reported through OnError.
                            mDetails = new UserDetails();
                            mDetails.sessid = Connection.getJSONKeyvalue(mResultObject, SESSION_ID);
                            mDetails.session_name = Connection.getJSONKeyvalue(mResultObject, SESSION_NAME);
                            mDetails.token = Connection.getJSONKeyvalue(mResultObject, SESSION_TOKEN);
                            // Preferences are written as each value is read. If a later line
                            // throws, the values saved up to that point stay saved even though
                            // mDetails becomes null.
                            AndroidUtility.saveInSharedPref(context, mDetails.sessid, context.getResources().getString(R.string.session_id));
                            AndroidUtility.saveInSharedPref(context, mDetails.session_name, context.getResources().getString(R.string.session_name));
                            // Stores session_name and sessid joined with no separator; for
                            // example, name "S" and id "42" give "S42".
                            AndroidUtility.saveInSharedPref(context, mDetails.session_name+mDetails.sessid, context.getResources().getString(R.string.cookie));
                            AndroidUtility.saveInSharedPref(context, mDetails.token, context.getResources().getString(R.string.token));

                            mDetails.uid = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), USERID);
                            // If the uid stored from an earlier login differs from the new one,
                            // the bookmark_key and faq_key entries are blanked; on the same uid
                            // they are kept. This test must run before the uid is saved below, or
                            // both sides would always match.
                            if(!AndroidUtility.retrieveFromSharedPref(context, context.getResources().getString(R.string.uid)).equals(mDetails.uid)){
                                AndroidUtility.saveInSharedPref(context, "", context.getResources().getString(R.string.bookmark_key));
                                AndroidUtility.saveInSharedPref(context, "", context.getResources().getString(R.string.faq_key));
                            }
                            AndroidUtility.saveInSharedPref(context, mDetails.uid, context.getResources().getString(R.string.uid));
                            mDetails.mail = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), MAIL);
                            AndroidUtility.saveInSharedPref(context, mDetails.mail, context.getResources().getString(R.string.mail));
                            mDetails.theme = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), THEME);
                            mDetails.signature = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), SIGNATURE);
                            mDetails.signature_format = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), SIGNATURE_FORMAT);
                            mDetails.created = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), CREATED);
                            mDetails.access = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), ACCESS);
                            mDetails.login = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), LOGIN);
                            mDetails.status = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), STATUS);
                            mDetails.timezone = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), TIME_ZONE);
                            mDetails.language = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), LANGUAGE);
                            mDetails.picture = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), PICTURE);
                            AndroidUtility.saveInSharedPref(context, mDetails.picture, context.getResources().getString(R.string.prof_pic));
                            mDetails.init = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), INIT);
                            // Each chained getJSONObject/getJSONArray call throws if the field is
                            // missing, is not an object, or has an empty und array. That exception
                            // drops the whole result through the inner catch.
                            mDetails.profession = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_PROFFESSION).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.profession, context.getResources().getString(R.string.edit_profession));
                            mDetails.name = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_NAME).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.name, context.getResources().getString(R.string.name_));
                            mDetails.country = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_COUNTRY).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.country, context.getString(R.string.edit_country));
                            mDetails.last_name = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_LAST_NAME).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.last_name, context.getString(R.string.edit_lastname));
                            // Optional field: the instanceof test skips the read when the field
                            // holds something other than an object, such as an empty array. The
                            // preference below is then saved with whatever spec UserDetails
                            // already holds. get still throws if the key is absent.
                            if(mResultObject.has(USER) && mResultObject.getJSONObject(USER).get(FIELD_SPEC) instanceof JSONObject)
                                mDetails.spec = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_SPEC).getJSONArray(UND).getJSONObject(0), "tid");
                            AndroidUtility.saveInSharedPref(context, mDetails.spec, context.getString(R.string.txt_medicine));
                            mDetails.declaration = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_DECLARATION).getJSONArray(UND).getJSONObject(0), "value");
                            mDetails.title = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_TITLE).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.title, context.getString(R.string.edit_title));
                            mDetails.area_street = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_AREA_STREET)).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.area_street, context.getString(R.string.edit_street));
                            if(mResultObject.has(USER) && mResultObject.getJSONObject(USER).get(FIELD_STATE) instanceof JSONObject)
                                mDetails.state = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_STATE)).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.state, context.getString(R.string.edit_state));
                            if(mResultObject.has(USER) && mResultObject.getJSONObject(USER).get(FIELD_PIN_CODE) instanceof JSONObject )
                                mDetails.pin_code = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_PIN_CODE)).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.pin_code, context.getString(R.string.edit_pin));
                            if(mResultObject.has(USER) && mResultObject.getJSONObject(USER).get(FIELD_CITY) instanceof JSONObject)
                                mDetails.city = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_CITY)).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.city, context.getString(R.string.edit_city));
                            if(mResultObject.has(USER) && mResultObject.getJSONObject(USER).get(FIELD_PHONE) instanceof JSONObject)
                                mDetails.phone = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_PHONE)).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.phone, context.getResources().getString(R.string.phone));
                            mDetails.yes_i_agree_to_receive_per = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_YES_I_AGREE_TO_RECEIVE_PER)).getJSONArray(UND).getJSONObject(0), "value");
                            mDetails.receive_sms = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_RECEIVE_SMS_)).getJSONArray(UND).getJSONObject(0), "value");
                            mDetails.agree_privacy = Connection.getJSONKeyvalue((mResultObject.getJSONObject(USER).getJSONObject(FIELD_AGREE_PRIVACY)).getJSONArray(UND).getJSONObject(0), "value");
                            // remember_me is read directly from USER, not from an und array.
                            mDetails.remember_me = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER), REMEMBER_ME);
                            mDetails.degree = Connection.getJSONKeyvalue(mResultObject.getJSONObject(USER).getJSONObject(FIELD_DEGREE).getJSONArray(UND).getJSONObject(0), "value");
                            AndroidUtility.saveInSharedPref(context, mDetails.degree, context.getResources().getString(R.string.degree));
                        }catch (Exception e) {
                            e.printStackTrace();
                            mDetails = null;
                        }

                } else {
                    // Here an empty reply is reported as bad credentials. doInBackground reaches
                    // this only on a third empty attempt.
                    failureMessage = "Invalid Username/Password";
                }
            } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class Async extends AsyncTask<Void, Void, Void> {

        ProgressDialog mProgDialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Trace: empty replies on attempts 1 and 2 continue, and on attempt 3 the empty reply
            // is still parsed, setting failureMessage. A thrown request error skips parsing and
            // breaks, leaving mDetails null and failureMessage empty.
            int count = 0;
            // retry up to three times while the response is empty
            while(true) {
                count++;
                try {
                    String responsedata = null;
                    // A new empty header list is passed, so the login request carries no Cookie or
                    // token header.
                    responsedata = Connection.excutePost(context, url, LoginParser.this.postdata, new ArrayList<HttpHeader>());
                    if(!TextUtils.isEmpty(responsedata) || count >= 3)
                        parseResponseData(responsedata);
                    else
                        continue;
                } catch (Exception e) {}
                break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after doInBackground. With no listener set, nothing is
            // reported, not even the toast.
            if(onloginlistner != null){
                if(isTimeOut){
                    onloginlistner.OnConnectTimeout();
                    Connection.serverErrorMessage(context, responsecode);
                } else if(mDetails != null) {
                    onloginlistner.OnSuccess(mDetails);
                }else{
                    onloginlistner.OnError();
                    // Only an empty-reply failure shows its own toast. Other failures, such as a
                    // thrown request or a profile that failed to parse, go to
                    // Connection.serverErrorMessage with responsecode.
                    if(!TextUtils.isEmpty(failureMessage)) {
                        AndroidUtility.showToast(context, failureMessage);
                    } else {
                        Connection.serverErrorMessage(context, responsecode);
                    }
                }
            }
        }

    }

    /**
     * Returns the JSON text {"username":...,"password":...} to pass as postdata to parse, or an
     * empty string if building it throws.
     */
    public String getLoginInput(Context context, String username, String password) {
        String postdata = "";
        try{
            JSONObject mInputObject = new JSONObject();
            mInputObject.put(USERNAME, username);
            mInputObject.put(PASSWORD, password);
            postdata = mInputObject.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return postdata;
    }

    private List<HttpHeader> getHeaderData() {
        return new ArrayList<HttpHeader>();
    }

    /**
     * Callbacks for one login run; onPostExecute calls at most one of them, on the UI thread.
     */
    public interface OnLoginListner{
        public void OnSuccess(UserDetails mDetails);
        public void OnError();
        public void OnConnectTimeout();
    }

    public OnLoginListner getOnloginlistner() {
        return onloginlistner;
    }

    /**
     * The listener is read only in onPostExecute, so setting it any time before the task finishes
     * is enough.
     */
    public void setOnloginlistner(OnLoginListner onloginlistner) {
        this.onloginlistner = onloginlistner;
    }
}
