/*
 * Fetches an employee profile by posting a JSON body that holds the employee id, with no headers,
 * and maps the JSON reply onto an EmpModel. The constructor builds the body once. doInBackground
 * retries empty replies and keeps the last raw reply in the response field. onPostExecute uses
 * both the parsed model and that raw text to choose between success, failure with a message and
 * failure without one. Success is reported with the GET_EMP ordinal of Registration.AsyncTag, as a
 * string, for the tag.
 */
package com.elvefen.counsel.AsyncTask;

import android.content.Context;
import android.text.TextUtils;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Registration;
import com.elvefen.counsel.models.EmpModel;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;

import org.json.JSONObject;

public class AsyncGetEmployeeProfile extends BaseAsynTask<EmpModel> {

    private Context context;
    private String url = "";
    private String param = "";
    /**
     * Starts empty so the contains test in onPostExecute has text to read even when the request
     * threw before assigning it.
     */
    private String response = "";

    /**
     * JSON keys read from the reply; EMPLOYEEID is the only one written into the request body.
     */
    private String EMPLOYEEID = "employeeId";
    private String ADDRESS = "address";
    private String CITY = "city";
    private String COUNTRY = "country";
    private String EDUCATION = "education";
    private String EMAIL = "email";
    private String FNAME = "fname";
    private String INTEREST = "interest";
    private String LNAME = "lname";
    private String MOBILE = "mobile";
    private String PINCODE = "pincode";
    private String STATE = "state";
    private String TITLE = "title";


    public AsyncGetEmployeeProfile(Context c, String mURL, String mEmpid) {
        this.context = c;
        this.url = mURL;
        // A null id gives the body {} because JSONObject.put with a null value removes the key.
        param = getparamBody(mEmpid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected EmpModel doInBackground(String... params) {
        int count = 0;
        while (true) {
            count++;
            try {
                // The raw reply is kept in the field because onPostExecute inspects it again after
                // parsing.
                response = Connection.excutePost(context, url, param, new ArrayList<>());
                // At most three attempts: an empty or null reply is retried twice, and a third one
                // goes to parseData, which returns null.
                if (TextUtils.isEmpty(response) && count < 3) {
                    continue;
                } else {
                    return parseData(response);
                }
            } catch (Exception ex) {
                // An exception returns null, which onPostExecute reports with the
                // registration_error_msg string.
                return null;
            }

        }
    }

    @Override
    protected void onPostExecute(EmpModel empModel) {
        super.onPostExecute(empModel);
        if (tasklistener != null) {
            // A parsed model succeeds only if the raw reply has no "error" text anywhere,
            // including inside field values. A null model from an empty reply, invalid JSON or an
            // exception fails with a message. A parsed model whose reply contains "error" fails
            // with no message. The null check comes first, so contains never runs on a null reply.
            if (empModel != null && !response.contains("error")) {
                tasklistener.onSuccess(empModel, String.valueOf(Registration.AsyncTag.GET_EMP.ordinal()));
            } else if (empModel == null) {
                tasklistener.onFailure(context.getString(R.string.registration_error_msg));
            } else {
                tasklistener.onFailure();
            }
        }
    }

    private EmpModel parseData(String response) {
        EmpModel mModel = new EmpModel();
        try {
            // An empty or null reply gives a null model rather than an empty one.
            if (!TextUtils.isEmpty(response)) {
                JSONObject mObj = new JSONObject(response);

                // Each setter runs only when its key is present, so absent keys leave those fields
                // untouched.
                if (mObj.has(ADDRESS)) {
                    mModel.setAddress(mObj.optString(ADDRESS));
                }
                if (mObj.has(CITY)) {
                    mModel.setCity(mObj.optString(CITY));
                }
                if (mObj.has(COUNTRY)) {
                    mModel.setCountry(mObj.optString(COUNTRY));
                }
                if (mObj.has(EDUCATION)) {
                    mModel.setEducation(mObj.optString(EDUCATION));
                }
                if (mObj.has(EMAIL)) {
                    mModel.setEmail(mObj.optString(EMAIL));
                }
                if (mObj.has(FNAME)) {
                    mModel.setFname(mObj.optString(FNAME));
                }
                if (mObj.has(INTEREST)) {
                    mModel.setInterest(mObj.optString(INTEREST));
                }
                if (mObj.has(LNAME)) {
                    mModel.setLname(mObj.optString(LNAME));
                }
                if (mObj.has(MOBILE)) {
                    mModel.setMobile(mObj.optString(MOBILE));
                }
                if (mObj.has(PINCODE)) {
                    mModel.setPincode(mObj.optString(PINCODE));
                }
                if (mObj.has(STATE)) {
                    mModel.setState(mObj.optString(STATE));
                }
                if (mObj.has(TITLE)) {
                    // "Ms." in any letter case is stored as "Miss"; every other title is stored
                    // unchanged.
                    if (mObj.optString(TITLE).equalsIgnoreCase("Ms.")) {
                        mModel.setTitle("Miss");
                    } else {
                        mModel.setTitle(mObj.optString(TITLE));
                    }
                }
            } else {
                mModel = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mModel = null;
        }
        return mModel;
    }

    /**
     * Returns compact JSON text, e.g. id "E12" gives {"employeeId":"E12"}; if put throws, it
     * returns null.
     */
    public String getparamBody(String empid) {
        String param = null;
        JSONObject jobj = new JSONObject();
        try {
            jobj.put(EMPLOYEEID, empid);
        } catch (Exception ex) {
            return param;
        }
        param = jobj.toString();
        return param;
    }
}
