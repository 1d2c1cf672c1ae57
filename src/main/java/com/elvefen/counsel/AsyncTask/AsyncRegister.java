/*
 * Registers a social-login user with the server and returns the created account as a SocialUser.
 * The constructor turns the incoming SocialUser into a JSON body, doInBackground posts it once,
 * and parseData copies the reply's fields into a new SocialUser. onPostExecute passes a non-null
 * user to onSuccess with the REGISTER tag. Otherwise it calls onFailure with failureMessage, which
 * parseData sets only for the "User is not logged in." reply and which stays empty for every other
 * failure.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.models.SocialUser;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class AsyncRegister extends BaseAsynTask<SocialUser> {
    private Context context;
    private String url = "";
    private String params = "";
    /**
     * Written by parseData in the background and read in onPostExecute. It is empty unless the
     * server sent the not-logged-in text.
     */
    private String failureMessage = "";
    private String IDENTIFIER = "identifier";
    private String PROVIDER = "provider";
    private String EMAIL = "email";
    private String FIRSTNAME = "firstName";
    private String LASTNAME = "lastName";
    private String NAME = "name";
    private String PASS = "pass";
    private String INIT = "init";
    private String STATUS = "status";
    private String ACCESS = "access";
    private String MAIL = "mail";


    public AsyncRegister(Context context, String url, SocialUser mUser) {
        this.context = context;
        this.url = url;
        this.params = getparamBody(mUser);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected SocialUser doInBackground(String... params) {
        SocialUser mUser = null;
        try {
            // Single attempt with no retry. A null reply makes parseData throw at
            // equalsIgnoreCase, and the catch swallows it, leaving mUser null and failureMessage
            // empty.
            String loginDetails = Connection.excutePost(context, url, this.params, new ArrayList<>());
            mUser = parseData(loginDetails);

        } catch (Exception e) {

        }

        return mUser;
    }

    @Override
    protected void onPostExecute(SocialUser mUser) {
        super.onPostExecute(mUser);
        if (tasklistener != null) {
            if (mUser != null) {
                tasklistener.onSuccess(mUser,String.valueOf(LoginActivity.asyncTaskTag.REGISTER.ordinal()));
            } else {
                tasklistener.onFailure(failureMessage);
            }
        }
    }


    private SocialUser parseData(String loginDetails) {

        SocialUser mUser = null;

        // The not-logged-in text is treated as an already-registered account and mapped to the
        // message that onFailure passes on.
        if (loginDetails.equalsIgnoreCase("User is not logged in.")) {
            failureMessage = "Email id or Username already registered.";
        } else {
            try {
                if (!TextUtils.isEmpty(loginDetails)) {
                    // Created only for a non-empty reply, so an empty string returns null. Each
                    // setter runs only when its key is present, so absent fields keep SocialUser's
                    // defaults.
                    mUser = new SocialUser();
                    JSONObject mobj = new JSONObject(loginDetails);
                    if (mobj.has(NAME)) {
                        mUser.setName(mobj.optString(NAME));
                    }
                    if (mobj.has(PASS)) {
                        mUser.setPass(mobj.optString(PASS));
                    }
                    if(mobj.has(INIT)){
                        mUser.setInit(mobj.optString(INIT));
                    }

                    if(mobj.has(STATUS)){
                        mUser.setStatus(mobj.optString(STATUS));
                    }

                    if(mobj.has(ACCESS)){
                        mUser.setAccess(mobj.optString(ACCESS));
                    }
                    if(mobj.has(MAIL)){
                        mUser.setMail(mobj.optString(MAIL));
                    }
                }
            } catch (Exception e) {
                // Malformed JSON discards the partly filled user, so the caller gets a failure
                // instead of half a record.
                mUser = null;
            }
        }
        return mUser;
    }

    public String getparamBody(SocialUser mUser) {
        String jsonString = null;
        JSONObject jobj = new JSONObject();
        try {
            // Request keys are email, firstName, lastName, identifier and provider. A null mUser
            // throws here, and the catch makes the method return null.
            jobj.put(EMAIL, mUser.getEmail());
            jobj.put(FIRSTNAME, mUser.getFirstname());
            jobj.put(LASTNAME, mUser.getLastname());
            jobj.put(IDENTIFIER, mUser.getIdentifier());
            jobj.put(PROVIDER, mUser.getProvider());
            jsonString = jobj.toString();
        } catch (Exception e) {

        }
        return jsonString;
    }
}
