/*
 * Logs a user in with a social identity, stores the session and profile in shared preferences, and
 * returns them as a UserDetails. The constructor serializes email, identifier and provider into a
 * JSON body, and doInBackground posts it until a reply is non-empty. parseResponseData takes
 * session credentials from the top level of the reply and profile data from its nested user
 * object, writing many values to preferences as it goes. onPostExecute passes a non-null result to
 * onSuccess with the LOGIN tag and otherwise calls onFailure with failureMessage. Preferences
 * written before a parse failure are kept, so a failed login can still leave new session values
 * saved.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.models.SocialUser;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSocialLogin extends BaseAsynTask<UserDetails> {
    private Context context;
    private String url = "";
    private String params = "";
    /**
     * Filled in field by field during parsing. The caller sees it only through the local
     * userDetails, which is set after every step has succeeded.
     */
    private UserDetails mDetails;
    /**
     * Set only for the not-logged-in reply. Every other failure leaves it empty, so onFailure then
     * receives "".
     */
    private String failureMessage = "";

    public AsyncSocialLogin(Context context, String url, SocialUser mUser) {
        this.context = context;
        this.url = url;
        // getparamBody reads the IDENTIFIER, PROVIDER and EMAIL fields declared below. Java runs
        // instance field initializers before the constructor body, so those fields already hold
        // their keys here. A null mUser throws NullPointerException from the constructor.
        this.params = getparamBody(mUser.getEmail(), mUser.getIdentifier(), mUser.getProvider());
    }

    /**
     * Keys of the request body. The static keys below name entries of the reply.
     */
    private String IDENTIFIER = "identifier";
    private String PROVIDER = "provider";
    private String EMAIL = "email";
    /**
     * sessid, session_name and token are read from the top level of the reply. The remaining keys
     * are read from its user object.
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
    /**
     * Profile fields that the reply nests as {"field_x":{"und":[{"value":...}]}}. Each one is read
     * through the first element of its und array.
     */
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


    /**
     * Name of the array inside each nested profile field. Only its first element is read.
     */
    private static String UND = "und";

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserDetails doInBackground(String... params) {
        // Counts empty replies; three in a row end the loop with null.
        int i = 0;
        UserDetails mUserDetails = null;
        String loginDetails;
        try {
            // The try encloses the whole loop, so an exception on any attempt ends all attempts
            // with null. A non-empty reply is parsed once, and the loop stops whatever the parse
            // returns.
            do {
                loginDetails = Connection.excutePost(context, url, this.params, new ArrayList<>());
                if(!TextUtils.isEmpty(loginDetails)) {
                    mUserDetails = parseResponseData(loginDetails);
                    break;
                }else{
                    i++;
                }
            } while (i < 3);
        } catch (Exception e) {

        }
        return mUserDetails;
    }

    @Override
    protected void onPostExecute(UserDetails mUser) {
        super.onPostExecute(mUser);
        if (tasklistener != null) {
            if (mUser != null) {
                tasklistener.onSuccess(mUser,String.valueOf(LoginActivity.asyncTaskTag.LOGIN.ordinal()));
            } else {
                tasklistener.onFailure(failureMessage);
            }
        }
    }

    private UserDetails parseResponseData(String responsedataStr) {
        UserDetails userDetails = null;
        // The exact not-logged-in text, in any letter case, is mapped to the already-registered
        // message instead of being parsed.
        if (responsedataStr.equalsIgnoreCase("User is not logged in.")) {
            failureMessage = "Email id or Username already registered.";
        } else {
            try {
                // A reply that is not a JSON object throws JSONException here. The outer catch
                // takes it, and the method returns null.
                JSONObject jsonObject = new JSONObject(responsedataStr);
                if (TextUtils.isEmpty(responsedataStr))
                    return null;
                try {
                    mDetails = new UserDetails();
                    mDetails.sessid = Connection.getJSONKeyvalue(
                            jsonObject, SESSION_ID);
                    mDetails.session_name = Connection.getJSONKeyvalue(
                            jsonObject, SESSION_NAME);
                    mDetails.token = Connection.getJSONKeyvalue(jsonObject,
                            SESSION_TOKEN);
                    // Session id, name and token are saved as soon as they are read, before any
                    // profile field is checked, so they survive a later failure.
                    AndroidUtility.saveInSharedPref(context, mDetails.sessid, context.getResources().getString(R.string.session_id));
                    AndroidUtility.saveInSharedPref(context, mDetails.session_name, context.getResources().getString(R.string.session_name));
                    // The cookie entry is session_name directly followed by sessid, with nothing
                    // between them: "S1" and "abc" store "S1abc".
                    AndroidUtility.saveInSharedPref(context, mDetails.session_name + mDetails.sessid, context.getResources().getString(R.string.cookie));
                    AndroidUtility.saveInSharedPref(context, mDetails.token, context.getResources().getString(R.string.token));

                    mDetails.uid = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), USERID);
                    // Compares with the uid saved by an earlier login before the save below
                    // overwrites it. When the uid differs, the bookmark and faq entries are
                    // emptied. Moving that save above this check would make the comparison always
                    // match, so the entries would never be cleared.
                    if (!AndroidUtility.retrieveFromSharedPref(context,context.getResources().getString(R.string.uid)).equals(mDetails.uid)) {
                        AndroidUtility.saveInSharedPref(context, "", context.getResources().getString(R.string.bookmark_key));
                        AndroidUtility.saveInSharedPref(context, "", context.getResources().getString(R.string.faq_key));
                    }
                    AndroidUtility.saveInSharedPref(context, mDetails.uid, context.getResources().getString(R.string.uid));
                    // Flat user attributes are read straight from the user object. Among them,
                    // only uid, mail and picture are written to preferences.
                    mDetails.mail = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), MAIL);
                    AndroidUtility.saveInSharedPref(context, mDetails.mail, context.getResources().getString(R.string.mail));
                    mDetails.theme = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), THEME);
                    mDetails.signature = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), SIGNATURE);
                    mDetails.signature_format = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), SIGNATURE_FORMAT);
                    mDetails.created = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), CREATED);
                    mDetails.access = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), ACCESS);
                    mDetails.login = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), LOGIN);
                    mDetails.status = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), STATUS);
                    mDetails.timezone = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), TIME_ZONE);
                    mDetails.language = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), LANGUAGE);
                    mDetails.picture = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), PICTURE);
                    AndroidUtility.saveInSharedPref(context, mDetails.picture, context.getResources().getString(R.string.prof_pic));
                    mDetails.init = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), INIT);
                    // Each nested field is optional: when the field object is absent, its value is
                    // skipped and nothing is saved. If the field is present but has no und array,
                    // or the user object is missing, the chained calls throw. The inner catch then
                    // logs the error and the method returns null, keeping the preferences already
                    // written. Example: {"field_profession":{"und":[{"value":"Doctor"}]}} gives
                    // profession "Doctor".
                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_PROFFESSION) != null) {
                        mDetails.profession = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_PROFFESSION).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.profession, context.getString(R.string.edit_profession));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_NAME) != null) {
                        mDetails.name = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_NAME).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.name, context.getResources().getString(R.string.name_));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_COUNTRY) != null) {
                        mDetails.country = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_COUNTRY).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.country, context.getString(R.string.edit_country));
                    }
                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_LAST_NAME) != null) {
                        mDetails.last_name = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_LAST_NAME).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.last_name, context.getString(R.string.edit_lastname));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_SPEC) != null) {
                        // Spec is read from "tid" rather than "value". Like declaration, it is
                        // kept only in the returned object and not in preferences.
                        mDetails.spec = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_SPEC).
                                optJSONArray(UND).optJSONObject(0), "tid");
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_DECLARATION) != null) {
                        mDetails.declaration = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_DECLARATION).
                                optJSONArray(UND).optJSONObject(0), "value");
                    }


                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_TITLE) != null) {
                        mDetails.title = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_TITLE).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.title, context.getString(R.string.edit_title));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_AREA_STREET) != null) {
                        mDetails.area_street = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_AREA_STREET).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.area_street, context.getString(R.string.edit_street));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_STATE) != null) {
                        mDetails.state = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_STATE).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.state, context.getString(R.string.edit_state));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_PIN_CODE) != null) {
                        mDetails.pin_code = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_PIN_CODE).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.pin_code, context.getString(R.string.edit_pin));
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_CITY) != null) {
                        mDetails.city = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_CITY).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.city, context.getString(R.string.edit_city));
                    }
                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_PHONE) != null) {
                        mDetails.phone = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_PHONE).
                                optJSONArray(UND).optJSONObject(0), "value");
                        AndroidUtility.saveInSharedPref(context, mDetails.phone, context.getString(R.string.edit_phone));
                    }

                    // Runs whether or not field_phone was present, so this key receives whatever
                    // mDetails.phone holds, besides the copy saved under edit_phone.
                    AndroidUtility.saveInSharedPref(context, mDetails.phone, context.getResources().getString(R.string.phone));

                    // The three consent fields below are kept only in the returned object.
                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_YES_I_AGREE_TO_RECEIVE_PER) != null) {
                        mDetails.yes_i_agree_to_receive_per = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_YES_I_AGREE_TO_RECEIVE_PER).
                                optJSONArray(UND).optJSONObject(0), "value");
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_RECEIVE_SMS_) != null) {
                        mDetails.receive_sms = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_RECEIVE_SMS_).
                                optJSONArray(UND).optJSONObject(0), "value");
                    }

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_AGREE_PRIVACY) != null) {
                        mDetails.agree_privacy = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_AGREE_PRIVACY).
                                optJSONArray(UND).optJSONObject(0), "value");
                    }

                    // remember_me is a flat attribute of the user object, not a nested field.
                    mDetails.remember_me = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER), REMEMBER_ME);

                    if (jsonObject.optJSONObject(USER).optJSONObject(FIELD_DEGREE) != null) {
                        mDetails.degree = Connection.getJSONKeyvalue(jsonObject.optJSONObject(USER).optJSONObject(FIELD_DEGREE).
                                optJSONArray(UND).optJSONObject(0), "value");
                    }

                    // Like the phone save, this runs even when field_degree is absent.
                    AndroidUtility.saveInSharedPref(context, mDetails.degree, context.getResources().getString(R.string.degree));

                    // Reached only when every step above has succeeded. Any exception leaves
                    // userDetails null.
                    userDetails = mDetails;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userDetails;
    }

    public String getparamBody(String email, String identifier, String provider) {
        String jsonString = null;
        JSONObject jobj = new JSONObject();
        try {
            // The body holds identifier, provider and email. If building the JSON fails, the
            // method returns null.
            jobj.put(IDENTIFIER, identifier);
            jobj.put(PROVIDER, provider);
            jobj.put(EMAIL, email);
            jsonString = jobj.toString();
        } catch (Exception e) {

        }
        return jsonString;
    }
}
