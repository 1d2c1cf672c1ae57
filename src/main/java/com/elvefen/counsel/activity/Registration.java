/*
 * Runs a sign-up screen. onCreate loads country, state and city data, either from the application
 * object if it is already cached or through CountryStateCityParser, and initView wires the views
 * and reads the "PROF" extra. onClick handles every tap. Dropdown fields open CustomSpinner popups
 * built by generateDropDwonPopup, whose item handler writes the choice into the shared str_*
 * fields and switches the form layout. The tick button either looks up an employee ID or runs
 * performValidation, which builds a nested JSON body and posts it. Each task reports back through
 * the AsynTaskListener methods, and onSuccess tells results apart by parsing the response string
 * as an AsyncTag ordinal.
 */
package com.elvefen.counsel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AsyncGetEmployeeProfile;
import com.elvefen.counsel.AsyncTask.AsyncSignUP;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.CountryStateCityParser;
import com.elvefen.counsel.AsyncTask.TaxonomyAsynctask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.AdapterAutoSuggestion;
import com.elvefen.counsel.customview.ElvefenCustomAutocompleteTextView;
import com.elvefen.counsel.customview.CustomSpinner;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.ElvefenModel;
import com.elvefen.counsel.models.CountryStateCityData;
import com.elvefen.counsel.models.EmpModel;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration form for every profession. Choosing "Elvefen Employee" switches the form to an
 * employee-ID lookup that fills in the other fields. Every other profession fills the form by hand
 * and submits it as a sign-up request.
 */
public class Registration extends AppCompatActivity implements View.OnClickListener, AsynTaskListener {

    //initialize
    private TextView txt_Profession, txt_Title, txt_GeneralMedicine, txt_State, txt_City, txt_HerebyDeclr, txt_Privacy;
    /**
     * Back arrow and tick button in the header. The tick is the only way to submit, and onClick
     * disables it for six seconds after each tap.
     */
    private ImageView img_Back, img_Done;
    /**
     * Free-text inputs. State and city each have an EditText twin of a dropdown TextView, and
     * performValidation reads whichever twin is currently shown.
     */
    private EditText edt_FirstName, edt_LastName, edt_Degree, edt_Area_Street, edt_PinCode, edt_Phone, edt_State,
            edt_RegistrationNumber, edt_EmpID, edt_Email;

    /**
     * Country and city inputs that receive the suggestion adapters GetCityData builds off the UI
     * thread.
     */
    private ElvefenCustomAutocompleteTextView edt_Country, edt_City;
    private ScrollView scroll_container;
    /**
     * Progress view shown by showProgress and hidden by hideProgress around each network task.
     */
    private CrystalPreloader loader;
    /**
     * Employee-ID section and the rest of the form; setEMPVisibility shows one and hides the
     * other.
     */
    private LinearLayout ll_ElvefenEmp, ll_ElvefenOthers;
    private Context context;

    //Local variable
    private boolean is_HerebyDeclr = false, is_Privacy = false, is_Emp = false;
    /**
     * Built on the first setFieldsList call and reused after that.
     */
    private ArrayList<EditText> arrEditText;
    /**
     * Speciality list from the taxonomy request. onClick fetches it only while it is null or
     * empty, so after a non-empty result later taps reuse it.
     */
    private ArrayList<ElvefenModel> mModelList = new ArrayList<>();
    /**
     * Sorted suggestion sources that GetCityData rebuilds on a background thread.
     */
    List<String> mCityList = new ArrayList<>(), mCountryList = new ArrayList<>();

    /**
     * Values shared between the popup handlers and performValidation. Only str_RegistrationNumber
     * has the "" initializer; the rest start as null. str_GeneralMedicine holds a speciality id,
     * not the shown name, and only the MEDICINE popup sets it.
     */
    private String str_FirstName, str_LastName, str_Degree, str_Area_Street, str_PinCode, str_Email, str_Phone, str_EmpId,
            str_Profession, str_Title, str_GeneralMedicine, str_State, str_City, str_Country, str_RegistrationNumber = "";

    /**
     * Most recently started network task; each new start replaces it.
     */
    private BaseAsynTask task;
    /**
     * Country, state and city maps. It starts as an empty instance and is replaced by the cached
     * or freshly parsed data.
     */
    private CountryStateCityData mDataSet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registrtation);
        context = this;
        mDataSet = new CountryStateCityData();

        // Without a network no data load starts, but the form still opens. A later tap on the
        // state or city dropdown starts the load if its map is still empty and the network has
        // returned.
        if (Connection.isNetworkAvailable(context)) {
            // Parsed data is kept on the application object, so a second visit to this screen
            // reuses it. GetCityData posts its adapter update to the UI thread, so that update
            // cannot run before onCreate returns and initView has found edt_City and edt_Country.
            if (((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData != null) {
                mDataSet = ((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData;
                GetCityData(mDataSet);
            } else {
                callCountryAsync();
            }
        } else {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        }

        initView();
    }

    private void initView() {

        TextView txt_Header = (TextView) findViewById(R.id.title);
        txt_Header.setText(getString(R.string.registration));

        //Get reference & click listener
        {
            img_Back = (ImageView) findViewById(R.id.ic_forgot_back);
            img_Done = (ImageView) findViewById(R.id.ic_tick);

            txt_Profession = (TextView) findViewById(R.id.txt_profile_profession);
            txt_Title = (TextView) findViewById(R.id.txt_profile_title);
            txt_GeneralMedicine = (TextView) findViewById(R.id.txt_profile_gen_medicine);
            edt_Country = (ElvefenCustomAutocompleteTextView) findViewById(R.id.txt_profile_country);
            txt_State = (TextView) findViewById(R.id.txt_profile_state);
            txt_City = (TextView) findViewById(R.id.txt_profile_city);

            edt_FirstName = (EditText) findViewById(R.id.edt_profile_firstname);
            edt_LastName = (EditText) findViewById(R.id.edt_profile_lastname);
            edt_Degree = (EditText) findViewById(R.id.edt_profile_degree);
            edt_Area_Street = (EditText) findViewById(R.id.edt_profile_area);
            edt_PinCode = (EditText) findViewById(R.id.edt_profile_pincode);
            edt_Phone = (EditText) findViewById(R.id.edt_profile_phone);
            edt_State = (EditText) findViewById(R.id.edt_profile_state);
            edt_City = (ElvefenCustomAutocompleteTextView) findViewById(R.id.edt_profile_city);
            edt_EmpID = (EditText) findViewById(R.id.edt_profile_employeeid);
            edt_Email = (EditText) findViewById(R.id.edt_profile_email);
            edt_RegistrationNumber = (EditText) findViewById(R.id.edt_profile_doctor_registration);
            loader = (CrystalPreloader) findViewById(R.id.progress);
            ll_ElvefenEmp = (LinearLayout) findViewById(R.id.ll_elvefen_emp);
            ll_ElvefenOthers = (LinearLayout) findViewById(R.id.ll_elvefen_others);
            txt_HerebyDeclr = (TextView) findViewById(R.id.txt_profile_hearby_declr);
            txt_Privacy = (TextView) findViewById(R.id.txt_profile_privacy);
            scroll_container = (ScrollView) findViewById(R.id.scroll_container);
            scroll_container.setScrollContainer(true);

            img_Done.setVisibility(View.VISIBLE);

            img_Back.setOnClickListener(this);
            img_Done.setOnClickListener(this);
            txt_Profession.setOnClickListener(this);
            txt_Title.setOnClickListener(this);
            txt_GeneralMedicine.setOnClickListener(this);
            edt_Country.setOnClickListener(this);
            txt_State.setOnClickListener(this);
            txt_City.setOnClickListener(this);
            txt_HerebyDeclr.setOnClickListener(this);
            txt_Privacy.setOnClickListener(this);
        }

        // Whenever extras are present they must contain "PROF", because its string is compared
        // without a null check. "Elvefen Employee" starts the screen in lookup mode; any other
        // value starts the full form.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("PROF").equalsIgnoreCase("Elvefen Employee")) {
                is_Emp = true;
            } else {
                is_Emp = false;
            }
            txt_Profession.setText(getIntent().getExtras().getString("PROF"));
        }

        if (getIntent().getExtras() != null) {
            // Only "Doctor" shows the registration-number field and its divider view.
            if (getIntent().getExtras().getString("PROF").equalsIgnoreCase("Doctor")) {
                edt_RegistrationNumber.setVisibility(View.VISIBLE);
                findViewById(R.id.view_registration_number).setVisibility(View.VISIBLE);
            } else {
                edt_RegistrationNumber.setVisibility(View.GONE);
                findViewById(R.id.view_registration_number).setVisibility(View.GONE);
            }
        }

        // setEMPVisibility and the setText("India") below run before the country watcher is
        // attached, so they do not trigger it. The visibility calls that follow set the first
        // layout: state and city appear as dropdowns and their edit twins are hidden.
        setEMPVisibility();
        edt_Country.setText("India");
        edt_Country.setEnabled(false);
        txt_State.setVisibility(View.VISIBLE);
        txt_City.setVisibility(View.VISIBLE);
        edt_City.setVisibility(View.GONE);
        edt_State.setVisibility(View.GONE);

        // Every later change to the country text runs this watcher, including changes made in code
        // by clearTextField, setEMPDetails and the profession popup.
        edt_Country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // For India the state stays a dropdown but the city becomes free text with
                // suggestions. Code that wants both as dropdowns, such as setEMPDetails and the
                // profession popup, sets the visibilities again after setText, which overrides
                // this branch.
                if (s.toString().equalsIgnoreCase("India")) {
                    txt_State.setVisibility(View.VISIBLE);
                    txt_City.setVisibility(View.GONE);

                    edt_City.setVisibility(View.VISIBLE);
                    edt_State.setVisibility(View.GONE);

                } else {
                    // Any other country, including the empty text written by clearTextField, drops
                    // the chosen state and city and turns both into free-text inputs.
                    str_City = "";
                    str_State = "";

                    txt_State.setText("");
                    txt_City.setText("");

                    txt_State.setVisibility(View.GONE);
                    txt_City.setVisibility(View.GONE);

                    edt_City.setVisibility(View.VISIBLE);
                    edt_State.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    private void setEMPVisibility() {

        // Employee mode shows only the ID section and fixes the profession label. Otherwise every
        // field is wiped first. That also blanks the country, and once the watcher is attached
        // this resets str_City and str_State.
        if (is_Emp) {
            txt_Profession.setText("Elvefen Employee");
            ll_ElvefenEmp.setVisibility(View.VISIBLE);
            ll_ElvefenOthers.setVisibility(View.GONE);
        } else {
            clearTextField();
            ll_ElvefenOthers.setVisibility(View.VISIBLE);
            ll_ElvefenEmp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen by finishing it; nothing typed into the form is kept.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each tap is matched by view id. Ids not listed here fall to the default case and do
        // nothing.
        switch (view.getId()) {
            case R.id.txt_profile_profession:
                generateDropDwonPopup(DropDownCat.PROFESSION.ordinal(), txt_Profession);
                break;
            case R.id.txt_profile_title:
                generateDropDwonPopup(DropDownCat.TITLE.ordinal(), txt_Title);
                break;
            case R.id.txt_profile_gen_medicine:
                // The first tap fetches the specialities instead of opening a popup. onSuccess
                // opens the popup itself when the TAXONOMY result arrives.
                if (mModelList != null && mModelList.size() > 0)
                    generateDropDwonPopup(DropDownCat.MEDICINE.ordinal(), txt_GeneralMedicine);
                else getTaxonomyList();
                break;
            case R.id.txt_profile_state:
                generateDropDwonPopup(DropDownCat.STATE.ordinal(), txt_State);
                break;
            case R.id.txt_profile_city:
                generateDropDwonPopup(DropDownCat.CITY.ordinal(), txt_City);
                break;
            case R.id.ic_forgot_back:
                onBackPressed();
                break;
            case R.id.ic_tick:
                // Blocks repeated submissions. The button stays disabled for 6000 ms whatever the
                // request outcome, because neither the success nor the failure callbacks re-enable
                // it.
                if (Connection.isNetworkAvailable(context)) {
                    img_Done.setEnabled(false);
                    AndroidUtility.onKeyBoardDown(this);
                    // In employee mode the tap only looks up the ID. The full form is validated
                    // and sent on a later tap, after the lookup has switched the screen back to
                    // the normal form.
                    if (is_Emp)
                        getEmpDetails();
                    else performValidation();

                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            img_Done.setEnabled(true);
                        }
                    }, 6000);

                } else {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                }
                break;
            case R.id.txt_profile_hearby_declr:
                // selectCheckBox returns the toggled state. It must be stored back here because
                // the boolean argument is passed by value.
                is_HerebyDeclr = selectCheckBox(txt_HerebyDeclr, is_HerebyDeclr);
                setFieldsList();
                break;
            case R.id.txt_profile_privacy:
                is_Privacy = selectCheckBox(txt_Privacy, is_Privacy);
                setFieldsList();
                break;
            default:
                break;
        }
    }

    //All AsynTask Listener method
    @Override
    public void onSuccess() {
        // Status-only success: the progress view is hidden and nothing else happens.
        hideProgress();
    }

    @Override
    public void onFailure() {
        // Hides progress and shows the generic HTTP error text.
        hideProgress();
        AndroidUtility.showToast(context, getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
        // Hides progress and shows the task's own message.
        hideProgress();
        AndroidUtility.showToast(context, errorMsg);
    }

    @Override
    public void onSuccess(Object result, String response) {

        // response carries the AsyncTag ordinal as a decimal string, for example "2" for
        // REGISTRATION, and a non-numeric string makes Integer.parseInt throw. result is cast
        // without checks, so each tag must come with the type its branch expects.
        hideProgress();

        if (Integer.parseInt(response) == AsyncTag.TAXONOMY.ordinal()) {
            // A null result keeps the earlier list and opens no popup. A non-null one is cached so
            // that later taps open the popup straight away.
            if (result != null) {
                mModelList = (ArrayList<ElvefenModel>) result;
                generateDropDwonPopup(DropDownCat.MEDICINE.ordinal(), txt_GeneralMedicine);
            }
        } else if (Integer.parseInt(response) == AsyncTag.REGISTRATION.ordinal()) {
            // The confirmation names the email that is in the field at this moment.
            Alert(edt_Email.getText().toString());
        } else if (Integer.parseInt(response) == AsyncTag.GET_EMP.ordinal()) {
            // The lookup result turns the screen into the normal form. setEMPVisibility clears
            // every field but leaves the profession label at "Elvefen Employee", and setEMPDetails
            // then refills the fields from the profile, so these two calls must run in this order.
            // A later submit goes through performValidation with that profession and the looked-up
            // str_EmpId.
            is_Emp = false;
            setEMPVisibility();

            EmpModel mModel = (EmpModel) result;
            if (mModel != null) {
                setEMPDetails(mModel);
            }

        }
    }
    //Finish Listener method

    //Navigate to Login Page
    public void goToNextPage() {
        // The new-task flag starts the login screen, and finish removes this screen so that back
        // does not return to the form.
        Intent i = new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    private boolean selectCheckBox(TextView txt, boolean isSelect) {
        // Toggles the check drawable on the left of txt and returns the new state. The caller
        // keeps the state.
        if (isSelect) {
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yellow_check_off, 0, 0, 0);
            isSelect = false;
        } else {
            txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yellow_check_on, 0, 0, 0);
            isSelect = true;
        }
        return isSelect;

    }

    //Add enum for selection
    private enum DropDownCat {
        /**
         * Popup kinds, passed to generateDropDwonPopup as ordinals: PROFESSION is 1, TITLE 2,
         * MEDICINE 3, COUNTRY 4, STATE 5 and CITY 6.
         */
        DEFAULT, PROFESSION, TITLE, MEDICINE, COUNTRY, STATE, CITY
    }

    public enum AsyncTag {
        /**
         * onSuccess compares the parsed response number with these ordinals (TAXONOMY 1,
         * REGISTRATION 2, GET_EMP 3), so reordering the constants changes the numbers it expects.
         */
        DEFAULT, TAXONOMY, REGISTRATION, GET_EMP
    }

    public void callCountryAsync() {
        // Loads country, state and city data. A result is cached on the application object,
        // becomes mDataSet and feeds the suggestion lists. A null result, an error or a timeout
        // leaves the current data as it is and shows no message.
        CountryStateCityParser mParser = new CountryStateCityParser();
        mParser.setOnCountryStateCityParser(
                new CountryStateCityParser.OnCountryStateCityParser() {

                    @Override
                    public void OnSuccess(CountryStateCityData mCountryStateCityData) {

                        if (mCountryStateCityData != null) {

                            ((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData = mCountryStateCityData;
                            mDataSet = mCountryStateCityData;
                            GetCityData(mDataSet);

                        }
                    }

                    @Override
                    public void OnError() {
                    }

                    @Override
                    public void OnConnectTimeout() {

                    }

                });

        mParser.parse(context);
    }

    public void getEmpDetails() {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            // Trims the typed ID. If it is non-empty, the profile lookup starts and its answer
            // arrives in onSuccess under GET_EMP. The trimmed ID stays in str_EmpId for the later
            // sign-up body.
            str_EmpId = edt_EmpID.getText().toString().trim();

            if (TextUtils.isEmpty(str_EmpId)) {
                AndroidUtility.showToast(context, getString(R.string.emp_msg));
            } else {
                showProgress();
                task = new AsyncGetEmployeeProfile(context, AndroidUtility.getUrl(context, R.string.get_employee_profie), str_EmpId);
                task.setOnTaskListener(this);
                task.executeAsyn();
            }
        }
    }

    public static Object getKeyFromValue(Map hm, Object value) {
        // Reverse lookup by linear scan: returns the first key whose value equals the given one,
        // or null if none does. When several values are equal, the map's iteration order decides
        // which key wins. Every value scanned must be non-null, because equals is called on it.
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Reads the form, then checks the fields in a fixed order and shows the message for the first
     * failure only. The request is sent only when every check passes.
     */
    private void performValidation() {
        //Get all data from UI
        {
            str_FirstName = edt_FirstName.getText().toString().trim();
            str_LastName = edt_LastName.getText().toString().trim();
            str_Degree = edt_Degree.getText().toString().trim();
            str_Phone = edt_Phone.getText().toString().trim();
            str_Area_Street = edt_Area_Street.getText().toString().trim();
            str_PinCode = edt_PinCode.getText().toString().trim();
            str_Email = edt_Email.getText().toString().trim();

            str_Title = txt_Title.getText().toString().trim();
            str_Country = edt_Country.getText().toString().trim();
            str_Profession = txt_Profession.getText().toString().trim();
            str_RegistrationNumber = edt_RegistrationNumber.getText().toString().trim();

            // isShown is false when a view or one of its ancestors is hidden, so city and state
            // come from whichever twin the layout currently shows.
            if (edt_City.isShown()) {
                str_City = edt_City.getText().toString();
            } else {
                str_City = txt_City.getText().toString();
            }

            if (edt_State.isShown()) {
                str_State = edt_State.getText().toString();
            } else {
                str_State = txt_State.getText().toString();
            }

            // For India the state's display name is replaced by its map key. A name that is not
            // among the map's values leaves str_State null.
            if (str_Country.equalsIgnoreCase("India")) {
                if (!TextUtils.isEmpty(str_State)) {
                    str_State = (String) getKeyFromValue(mDataSet.getStateARR(), str_State);
                }
            }
        }

        // Profession fails when it is empty or still a placeholder containing "Select". The doctor
        // check uses contains, so any profession whose text includes "Doctor" needs a registration
        // number. Degree, area, state and phone are not checked and may be empty.
        if (TextUtils.isEmpty(str_Profession) || str_Profession.contains("Select"))
            AndroidUtility.showToast(context, getString(R.string.profession_msg));
        else if (TextUtils.isEmpty(str_Title))
            AndroidUtility.showToast(context, getString(R.string.title_msg));
        else if (TextUtils.isEmpty(str_FirstName))
            AndroidUtility.showToast(context, getString(R.string.firstname_msg));
        else if (TextUtils.isEmpty(str_LastName))
            AndroidUtility.showToast(context, getString(R.string.lastname_msg));
        else if (TextUtils.isEmpty(str_GeneralMedicine))
            AndroidUtility.showToast(context, getString(R.string.medicine_msg));
        else if ((str_Profession.contains("Doctor")) && (TextUtils.isEmpty(str_RegistrationNumber)))
            AndroidUtility.showToast(context, getString(R.string.registration_number_msg));
        else if (TextUtils.isEmpty(edt_Email.getText().toString()))
            AndroidUtility.showToast(context, getString(R.string.login_msg_pls_enter_email));
        else if (!Patterns.EMAIL_ADDRESS.matcher(edt_Email.getText().toString().trim()).matches())
            AndroidUtility.showToast(context, getString(R.string.login_msg_pls_enter_proper_email));
        else if (TextUtils.isEmpty(str_Country))
            AndroidUtility.showToast(context, getString(R.string.country_msg));
        else if (TextUtils.isEmpty(str_City))
            AndroidUtility.showToast(context, getString(R.string.city_msg));
        else if (TextUtils.isEmpty(str_PinCode))
            AndroidUtility.showToast(context, getString(R.string.pincode_msg));
        else if (!is_HerebyDeclr)
            AndroidUtility.showToast(context, getString(R.string.hereby_declr_msg));
        else if (!is_Privacy)
            AndroidUtility.showToast(context, getString(R.string.privacy_policy_msg));
        else if (!Connection.isNetworkAvailable(context))
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        else {
            //Final body construction
            String strBody = getparamBody(str_Profession, str_Title, str_FirstName, str_LastName, str_GeneralMedicine,
                    str_Degree, str_RegistrationNumber, str_Email, str_Country, str_Area_Street, str_State, str_PinCode, str_City, str_Phone);

            //Registration API Call
            getServerCallRegistration(strBody);
        }

    }

    private void getServerCallRegistration(String params) {
        // Shows progress and posts the JSON body to the register URL. The reply arrives in
        // onSuccess under REGISTRATION.
        showProgress();
        task = new AsyncSignUP(context, AndroidUtility.getUrl(context, R.string.register_profile), params);
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * Builds the sign-up JSON. name and mail both carry the email, and roles maps role keys to
     * names, with "2" present for every profession. Each field value is nested under "und" by the
     * createJson helpers. For example, field_title becomes {"und":{"value":"Dr."}} and field_name
     * becomes {"und":[{"value":...}]}. Returns null if any put throws.
     */
    public String getparamBody(String profession, String title, String fname, String lname, String speciality, String degree,
                               String reg_no, String email, String country, String area, String state, String pincode, String city, String phone) {

        JSONObject profileobj = new JSONObject();

        try {
            profileobj.put("name", email);
            profileobj.put("mail", email);

            JSONObject roleObj = new JSONObject();
            // A Doctor is sent with the longer profession name, and the later contains("Doctor")
            // test still matches that name.
            if (profession.equalsIgnoreCase("Doctor")) {
                roleObj.put("2", "authenticated user");
                profession = "Doctor and Healthcare Professional";
                profileobj.put("roles", roleObj);
            } else if (profession.equalsIgnoreCase("Elvefen Employee")) {
                roleObj.put("2", "authenticated user");
                roleObj.put("9", "Elvefen Employee");
                profileobj.put("roles", roleObj);
                // The employee id comes from str_EmpId, which getEmpDetails sets, not from the
                // parameters.
                profileobj.put("field_employee_id", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", str_EmpId))));
            } else if (profession.equalsIgnoreCase("Business Partner")) {
                roleObj.put("2", "authenticated user");
                roleObj.put("14", "Business Partner");
                profileobj.put("roles", roleObj);
                profileobj.put("field_employee_id", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", str_EmpId))));
            } else {
                roleObj.put("2", "authenticated user");
                profileobj.put("roles", roleObj);
            }

            profileobj.put("field_profession", createJsonResponse("und", createJsonInnerObj("value", profession)));
            profileobj.put("field_title", createJsonResponse("und", createJsonInnerObj("value", title)));
            profileobj.put("field_name", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", fname))));
            profileobj.put("field_last_name", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", lname))));
            // The speciality is sent as a "tid" holding the ElvefenModel id chosen in the popup, not
            // its name.
            profileobj.put("field_spec", createJsonResponse("und", createJsonInnerObj("tid", speciality)));
            profileobj.put("field_degree", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", degree))));
            profileobj.put("field_country", createJsonResponse("und", createJsonInnerObj("value", country)));
            profileobj.put("field_area_street", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", area))));
            profileobj.put("field_state", createJsonResponse("und", createJsonInnerObj("value", state)));
            profileobj.put("field_pin_code", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", pincode))));
            profileobj.put("field_city", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", city))));
            profileobj.put("field_phone", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", phone))));
            // Both flags are always sent as "1". performValidation only gets this far when both
            // boxes are checked.
            profileobj.put("field_agree_privacy", createJsonResponse("und", createJsonInnerObj("value", "1")));
            profileobj.put("field_declaration", createJsonResponse("und", createJsonInnerObj("value", "1")));

            // The registration number is added only for doctor professions, and only when it is
            // non-empty.
            if (profession.contains("Doctor")) {
                if (!reg_no.isEmpty()) {
                    profileobj.put("field_doctor_registration_number", createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", reg_no))));
                }
            }

            return profileobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Wraps innerArr as {fieldname: innerArr}. JSONObject.put returns the same object, so the
     * result is jobj, or null if put throws.
     */
    public JSONObject createJsonResponse(String fieldname, JSONArray innerArr) {
        JSONObject jobj = new JSONObject();
        JSONObject jResponse = null;
        try {
            jResponse = jobj.put(fieldname, innerArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jResponse;
    }

    /**
     * Same as the array version, but for a nested object: {fieldname: innerObj}.
     */
    public JSONObject createJsonResponse(String fieldname, JSONObject innerObj) {
        JSONObject jobj = new JSONObject();
        JSONObject jResponse = null;
        try {
            jResponse = jobj.put(fieldname, innerObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jResponse;
    }

    /**
     * Builds a one-entry object such as {"value":"Dr."}, or returns null if put throws.
     */
    public JSONObject createJsonInnerObj(String fieldname, String field) {
        JSONObject jobj = new JSONObject();
        JSONObject jResponse = null;
        try {
            jResponse = jobj.put(fieldname, field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jResponse;
    }

    /**
     * Wraps one object in a single-element array; put returns the same array.
     */
    public JSONArray createJSONInnerArray(JSONObject field) {
        JSONArray jArry = new JSONArray();
        JSONArray array = null;
        try {
            array = jArry.put(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Fills a list for the given DropDownCat ordinal and, if the list ends up non-empty, opens a
     * CustomSpinner anchored on view. When location data is missing it starts callCountryAsync and
     * opens no popup, so the user must tap again once the data has arrived.
     */
    private void generateDropDwonPopup(final int type, final TextView view) {
        List<String> mList = new ArrayList<>();

        if (type == DropDownCat.PROFESSION.ordinal()) {
            // Professions come from the string-array resource, in resource order.
            mList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profession)));
        } else if (type == DropDownCat.TITLE.ordinal()) {
            // Titles are a fixed list in this order.
            mList.add("Dr.");
            mList.add("Mrs.");
            mList.add("Miss");
            mList.add("Mr.");
        } else if (type == DropDownCat.MEDICINE.ordinal()) {

            if (mModelList != null && mModelList.size() > 0) {
                for (ElvefenModel model : mModelList) {
                    // Models with empty names are skipped, so they cannot be picked.
                    if (!TextUtils.isEmpty(model.getName())) {
                        mList.add(model.getName());
                    }
                }

                Collections.sort(mList);

                // Move the seventh entry to the top of the list
                if (mList.size() > 8) {
                    mList.add(0, mList.get(6));
                    mList.remove(7);
                }
            }
        } else if (type == DropDownCat.COUNTRY.ordinal()) {
            // subList(1, size) drops whichever value the map yields first, and the rest is then
            // sorted. The state and city branches and GetCityData trim their lists the same way.
            if (mDataSet != null && mDataSet.getCountryARR() != null && mDataSet.getCountryARR().size() > 0) {
                mList.addAll(mDataSet.getCountryARR().values());
                mList = mList.subList(1, mList.size());
                Collections.sort(mList);
            } else {
                if (!Connection.isNetworkAvailable(context)) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                    return;
                } else {
                    callCountryAsync();
                }
            }
            // Country suggestions are rebuilt from mDataSet each time this branch runs, even when
            // the load has only just been started.
            GetCityData(mDataSet);

        } else if (type == DropDownCat.STATE.ordinal()) {
            if (mDataSet != null && mDataSet.getStateARR() != null && mDataSet.getStateARR().size() > 0) {
                mList.addAll(mDataSet.getStateARR().values());
                mList = mList.subList(1, mList.size());
                Collections.sort(mList);
            } else {
                if (!Connection.isNetworkAvailable(context)) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                    return;
                } else {
                    // Without state data the load is started and the method returns; a later tap
                    // shows the popup.
                    callCountryAsync();
                    return;
                }
            }
        } else if (type == DropDownCat.CITY.ordinal()) {

            if (mDataSet != null && mDataSet.getCityARR() != null && mDataSet.getCityARR().size() > 0) {
                mList.addAll(mDataSet.getCityARR().values());
                mList = mList.subList(1, mList.size());
                Collections.sort(mList);

                // After sorting, a leading entry containing "N/A" is also removed.
                if (mList.size() > 0 && mList.get(0).contains("N/A")) {
                    mList.remove(0);
                }
            } else {
                if (!Connection.isNetworkAvailable(context)) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                    return;
                } else {
                    callCountryAsync();
                    return;
                }
            }
        }

        // An empty list, for example specialities that all lack names, opens no popup.
        if (mList != null && mList.size() > 0) {
            CustomSpinner mCustomSpinner = new CustomSpinner(context, view, mList.toArray(new String[mList.size()]));
            mCustomSpinner.setPopupwindowitemclick(new CustomSpinner.popUpWindowItemClick() {

                @Override
                public void itemClickEvent(String data) {
                    // Every pick writes its text into the anchor view and refreshes edit-field
                    // focus before the handling for its kind.
                    view.setText(data.toString());
                    setFieldsList();
                    if (type == DropDownCat.PROFESSION.ordinal()) {
                        str_Profession = data.toString();

                        // Choosing the employee profession only swaps the layout. The fields keep
                        // their text because setEMPVisibility clears them only in its non-employee
                        // branch.
                        if (data.toString().equalsIgnoreCase("Elvefen Employee")) {

                            is_Emp = true;
                            setEMPVisibility();
                            edt_RegistrationNumber.setVisibility(View.GONE);
                            findViewById(R.id.view_registration_number).setVisibility(View.GONE);
                        } else if (data.toString().equalsIgnoreCase("Doctor")) {
                            // Doctor and every other non-employee profession clear the form
                            // through setEMPVisibility and reset the country to India; they differ
                            // only in the registration-number field. The visibility calls after
                            // setText override the watcher's India branch, which keeps the city as
                            // a dropdown.
                            is_Emp = false;
                            setEMPVisibility();

                            edt_RegistrationNumber.setVisibility(View.VISIBLE);
                            findViewById(R.id.view_registration_number).setVisibility(View.VISIBLE);

                            edt_Country.setText("India");
                            edt_Country.setEnabled(false);
                            txt_State.setVisibility(View.VISIBLE);
                            txt_City.setVisibility(View.VISIBLE);
                            edt_City.setVisibility(View.GONE);
                            edt_State.setVisibility(View.GONE);

                        } else {
                            is_Emp = false;
                            setEMPVisibility();
                            edt_RegistrationNumber.setVisibility(View.GONE);
                            findViewById(R.id.view_registration_number).setVisibility(View.GONE);

                            edt_Country.setText("India");
                            edt_Country.setEnabled(false);
                            txt_State.setVisibility(View.VISIBLE);
                            txt_City.setVisibility(View.VISIBLE);
                            edt_City.setVisibility(View.GONE);
                            edt_State.setVisibility(View.GONE);

                        }
                    } else if (type == DropDownCat.TITLE.ordinal()) {
                        str_Title = data.toString();
                    } else if (type == DropDownCat.MEDICINE.ordinal()) {
                        // Stores the id of the first model whose name matches the pick, ignoring
                        // case; the return just ends the search.
                        for (ElvefenModel model : mModelList) {
                            if (model.getName().equalsIgnoreCase(data.toString())) {
                                str_GeneralMedicine = model.getId();
                                return;
                            }
                        }
                    } else if (type == DropDownCat.COUNTRY.ordinal()) {
                        str_Country = data.toString();

                        // A non-India pick empties the chosen state and city and turns the state
                        // into free text.
                        if (str_Country.equalsIgnoreCase("India")) {
                            txt_State.setVisibility(View.VISIBLE);
                            txt_City.setVisibility(View.VISIBLE);
                            edt_City.setVisibility(View.GONE);
                            edt_State.setVisibility(View.GONE);

                        } else {
                            str_City = "";
                            str_State = "";

                            txt_State.setText("");
                            txt_City.setText("");

                            txt_State.setVisibility(View.GONE);
                            edt_State.setVisibility(View.VISIBLE);
                        }

                    } else if (type == DropDownCat.STATE.ordinal()) {
                        str_State = data.toString();
                    } else if (type == DropDownCat.CITY.ordinal()) {
                        str_City = data.toString();
                    }
                }
            });
            mCustomSpinner.createSpinnerPopUp();
        }

    }

    /**
     * Fetches the speciality list. onSuccess caches it under TAXONOMY and opens the popup.
     */
    public void getTaxonomyList() {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            showProgress();
            task = new TaxonomyAsynctask(context, AndroidUtility.getUrl(context, R.string.taxonomy_url));
            task.setOnTaskListener(this);
            task.executeAsyn();
        }
    }

    private void showProgress() {
        loaderVisibolity(true);
    }

    private void hideProgress() {
        loaderVisibolity(false);
    }

    /**
     * Shows or hides the progress view. A missing view is ignored, and any exception from the
     * change is swallowed.
     */
    public void loaderVisibolity(boolean flag) {
        try {
            if (loader != null) {
                if (flag) {
                    loader.setVisibility(View.VISIBLE);
                } else {
                    loader.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Rebuilds mCityList and mCountryList on a new thread, each from the map's values minus the
     * first, sorted, then hands them to the two autocomplete adapters on the UI thread, the only
     * thread allowed to touch views. It reads the mDataSet field, and every caller here passes
     * that same object. A missing or empty map leaves its list empty and its adapter unchanged.
     */
    public void GetCityData(final CountryStateCityData mdataset) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (mCityList.size() > 0) {
                    mCityList.clear();
                }

                if (mCountryList.size() > 0) {
                    mCountryList.clear();
                }

                if (mDataSet != null && mDataSet.getCityARR() != null && mDataSet.getCityARR().size() > 0) {
                    mCityList.addAll(mDataSet.getCityARR().values());
                    mCityList = mCityList.subList(1, mCityList.size());
                    Collections.sort(mCityList);

                }

                if (mDataSet != null && mDataSet.getCountryARR() != null && mDataSet.getCountryARR().size() > 0) {
                    mCountryList.addAll(mDataSet.getCountryARR().values());
                    mCountryList = mCountryList.subList(1, mCountryList.size());
                    Collections.sort(mCountryList);
                }

                // The adapters receive new ArrayList copies, so they do not hold the sublist views
                // that the next call clears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCityList != null && mCityList.size() > 0) {
                            edt_City.setAdapter(new AdapterAutoSuggestion(Registration.this, R.layout.autocomplete_row,
                                    new ArrayList<String>(mCityList)));
                        }

                        if (mCountryList != null && mCountryList.size() > 0) {
                            edt_Country.setAdapter(new AdapterAutoSuggestion(Registration.this, R.layout.autocomplete_row,
                                    new ArrayList<String>(mCountryList)));
                        }

                    }
                });

            }
        });

        thread.start();
    }

    private void focusOnView(View view) {
        // Posts a scroll to the bottom of the form through a Handler on the current thread's
        // looper, so it runs after the work already queued there.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                scroll_container.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private void setEMPDetails(EmpModel model) {
        // Copies each non-empty profile value into its field and leaves the other fields as they
        // are. State goes into both twins, because either one may be shown. The country is then
        // forced to India. Its watcher shows edt_City, and the visibility lines that follow turn
        // state and city back into dropdowns.
        if (!TextUtils.isEmpty(model.getAddress()))
            edt_Area_Street.setText(model.getAddress());
        if (!TextUtils.isEmpty(model.getCity()))
            txt_City.setText(model.getCity());
        if (!TextUtils.isEmpty(model.getCountry()))
            edt_Country.setText(model.getCountry());
        if (!TextUtils.isEmpty(model.getEducation()))
            edt_Degree.setText(model.getEducation());
        if (!TextUtils.isEmpty(model.getEmail()))
            edt_Email.setText(model.getEmail());
        if (!TextUtils.isEmpty(model.getFname()))
            edt_FirstName.setText(model.getFname());
        if (!TextUtils.isEmpty(model.getLname()))
            edt_LastName.setText(model.getLname());
        if (!TextUtils.isEmpty(model.getMobile()))
            edt_Phone.setText(model.getMobile());
        if (!TextUtils.isEmpty(model.getPincode()))
            edt_PinCode.setText(model.getPincode());
        if (!TextUtils.isEmpty(model.getState())) {
            edt_State.setText(model.getState());
            txt_State.setText(model.getState());
        }
        if (!TextUtils.isEmpty(model.getTitle()))
            txt_Title.setText(model.getTitle());

        edt_Country.setText("India");
        edt_Country.setEnabled(false);
        txt_State.setVisibility(View.VISIBLE);
        txt_City.setVisibility(View.VISIBLE);
        edt_City.setVisibility(View.GONE);
        edt_State.setVisibility(View.GONE);
    }

    private void clearTextField() {
        // Blanks every form field except the profession and the employee ID. Once the watcher is
        // attached, blanking the country also resets str_City and str_State and shows the edit
        // twins.
        txt_Title.setText("");
        txt_GeneralMedicine.setText("");
        edt_Country.setText("");
        txt_State.setText("");
        txt_City.setText("");
        edt_FirstName.setText("");
        edt_LastName.setText("");
        edt_Degree.setText("");
        edt_Area_Street.setText("");
        edt_PinCode.setText("");
        edt_Phone.setText("");
        edt_State.setText("");
        edt_City.setText("");
        edt_Email.setText("");
    }

    public void setFieldsList() {

        // Collects seven name and address edits once. The first loop removes their focus and hides
        // their cursors. The second loop, through setEtaddressClickFocus, turns every cursor back
        // on, so the net change is that none of these fields keeps focus.
        if (arrEditText == null || arrEditText.size() == 0) {
            arrEditText = new ArrayList<>();
            arrEditText.add(edt_FirstName);
            arrEditText.add(edt_LastName);
            arrEditText.add(edt_Degree);
            arrEditText.add(edt_Area_Street);
            arrEditText.add(edt_PinCode);
            arrEditText.add(edt_Phone);
            arrEditText.add(edt_State);
        }
        for (EditText item : arrEditText) {
            item.clearFocus();
            item.setCursorVisible(false);
        }

        for (EditText item : arrEditText) {
            setEtaddressClickFocus(item);
        }
    }

    private void setEtaddressClickFocus(final EditText et_address) {

        // Turns the cursor of the given edit back on.
        et_address.setCursorVisible(true);
    }

    public void Alert(String str_Email) {
        // Shows a non-cancelable dialog whose message, rendered by Html.fromHtml, is the success
        // text in black followed by the email in light blue. The positive button is the only way
        // out, and it goes to the login screen.
        String msg = "<font color=#000000>" + getResources().getString(R.string.registration_success_msg) + "</font> <font color=#33CEFF> " + str_Email + "</font> .";
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage(Html.fromHtml(msg))
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToNextPage();
                    }
                })
                .show();
    }
}
