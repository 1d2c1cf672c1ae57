/*
 * Lets a signed-in user view, edit and submit their profile, with fields pre-filled from shared
 * preferences and dropdowns backed by lists cached on the application object. Country, state and
 * city data and the medicine list are loaded from the network only when no cached copy exists;
 * each loader writes the result back to the application object and to this activity's fields.
 * Tapping the tick gathers the field values, checks the required ones in a fixed order, builds a
 * JSON body and sends it with the stored session cookie and token. Async results return through
 * the AsynTaskListener callbacks, which hide the loader and either move to the dashboard, return
 * to login, or show the loaded medicine name.
 */
package com.elvefen.counsel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AsyncTaskEditProfile;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.CountryStateCityParser;
import com.elvefen.counsel.AsyncTask.LogoutAsync;
import com.elvefen.counsel.AsyncTask.TaxonomyAsynctask;
import com.elvefen.counsel.R;
import com.elvefen.counsel.adapter.AdapterAutoSuggestion;
import com.elvefen.counsel.customview.ElvefenCustomAutocompleteTextView;
import com.elvefen.counsel.customview.CustomSpinner;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.ElvefenModel;
import com.elvefen.counsel.models.CountryStateCityData;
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
 * Registers itself as the click listener for every tappable view and as the listener for every
 * async task it starts, so both onClick and the onSuccess/onFailure callbacks dispatch on what
 * triggered them.
 */
public class EditProfile extends AppCompatActivity implements View.OnClickListener, AsynTaskListener {
    /**
     * Values collected for submission; most are refreshed from the views in performValidation, but
     * str_GeneralMedicine holds a taxonomy id that is only set by a lookup or a dropdown pick,
     * never read back from its view.
     */
    private String str_Profession, str_Title, str_FirstName, str_LastName, str_Country, str_GeneralMedicine,
            str_Degree, str_City, str_Phone, str_State, str_PinCode, str_Area_Street;
    /**
     * Read-only fields filled by dropdown popups; txt_State and txt_City are shown only when the
     * country is India.
     */
    private TextView txt_Profession, txt_Title, txt_GeneralMedicine, txt_City, txt_State;
    /**
     * Free-text inputs; edt_State is the counterpart of txt_State and is shown only when the
     * country is not India.
     */
    private EditText edt_FirstName, edt_LastName, edt_Phone, edt_PinCode, edt_Degree, edt_State, edt_Area_Street;
    /**
     * Autocomplete inputs whose suggestion adapters are set by GetCityData once country and city
     * data exist.
     */
    private ElvefenCustomAutocompleteTextView edt_City, edt_Country;

    private ImageView img_Back, img_Done;

    private Context context;
    private Handler handler;
    /**
     * Holds whichever task was started most recently (taxonomy, logout or profile edit); each
     * start replaces the previous reference.
     */
    private BaseAsynTask task;
    private ProgressDialog pd;
    /**
     * Starts as an empty instance and is replaced by the cached or freshly parsed data, so state
     * and city lookups can run before loading finishes.
     */
    private CountryStateCityData mDataSet;
    /**
     * Sorted suggestion lists rebuilt on a background thread in GetCityData; each is reassigned to
     * a sublist view of itself there.
     */
    private List<String> mCityList = new ArrayList<>(), mCountryList = new ArrayList<>();
    /**
     * Taxonomy entries pairing an id with a display name; the id is what is submitted, the name is
     * what is shown.
     */
    private ArrayList<ElvefenModel> mModelList = new ArrayList<ElvefenModel>();
    /**
     * Parallel lists: the view at index i is filled from the preference key at index i, so both
     * lists must be appended in the same order.
     */
    private ArrayList<TextView> textview_arraylist = new ArrayList<TextView>();
    private ArrayList<String> textview_key = new ArrayList<String>();
    /**
     * Same index pairing as the text view lists, for the editable fields.
     */
    private ArrayList<EditText> edit_arraylist = new ArrayList<EditText>();
    private ArrayList<String> edit_key = new ArrayList<String>();
    /**
     * When true, leaving the screen by back press or the back icon logs the user out instead of
     * just finishing.
     */
    private boolean logoutstatus;

    private CrystalPreloader loader;


    /**
     * Reuses data cached on the application object when present and starts a network load
     * otherwise, then binds the views; the loads run asynchronously, so initView always sees
     * whatever mDataSet and mModelList hold at this moment.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;

        mDataSet = new CountryStateCityData();

        if (((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData != null) {
            mDataSet = ((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData;
            GetCityData(mDataSet);
        } else {
            callCountryAsync();
        }

        // A cached medicine list is taken as-is; otherwise the taxonomy task fills it later and
        // its callback also shows the saved medicine name.
        if (((ApplicationElvefenCounsel) getApplicationContext()).mMedicineList != null) {
            mModelList = ((ApplicationElvefenCounsel) getApplicationContext()).mMedicineList;
        } else {
            getTaxonomyList();
        }


        logoutstatus = getIntent().getBooleanExtra("", false);
        initView();

    }

    /**
     * Binds views and listeners, fills fields from preferences, and only then attaches the country
     * TextWatcher, so the country text set during pre-filling does not fire the watcher.
     */
    private void initView() {
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Fetching Country...");

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.edit_profile));

        //ImageView
        img_Back = (ImageView) findViewById(R.id.ic_forgot_back);
        img_Done = (ImageView) findViewById(R.id.ic_tick);

        //TextView
        txt_Profession = (TextView) findViewById(R.id.txt_profile_profession);
        txt_Title = (TextView) findViewById(R.id.txt_profile_title);
        txt_GeneralMedicine = (TextView) findViewById(R.id.txt_profile_gen_medicine);
        edt_Country = (ElvefenCustomAutocompleteTextView) findViewById(R.id.txt_profile_country);
        txt_State = (TextView) findViewById(R.id.txt_profile_state);
        txt_City = (TextView) findViewById(R.id.txt_profile_city);


        //EditText
        edt_FirstName = (EditText) findViewById(R.id.edt_profile_firstname);
        edt_LastName = (EditText) findViewById(R.id.edt_profile_lastname);
        edt_Degree = (EditText) findViewById(R.id.edt_profile_degree);
        edt_Area_Street = (EditText) findViewById(R.id.edt_profile_area);
        edt_PinCode = (EditText) findViewById(R.id.edt_profile_pincode);
        edt_Phone = (EditText) findViewById(R.id.edt_profile_phone);
        edt_State = (EditText) findViewById(R.id.edt_profile_state);
        edt_City = (ElvefenCustomAutocompleteTextView) findViewById(R.id.edt_profile_city);

        loader = (CrystalPreloader) findViewById(R.id.progress);

        img_Done.setVisibility(View.VISIBLE);

        img_Back.setOnClickListener(this);
        img_Done.setOnClickListener(this);
        txt_Profession.setOnClickListener(this);
        txt_Title.setOnClickListener(this);
        txt_GeneralMedicine.setOnClickListener(this);
        edt_Country.setOnClickListener(this);
        txt_State.setOnClickListener(this);
        txt_City.setOnClickListener(this);


        PrePopulateItemsInArraylist();

        edt_Country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comparison ignores case, so "india" also selects the dropdown state and city
                // views; any other text switches to free-text entry.
                if (editable.toString().equalsIgnoreCase("India")) {
                    txt_State.setVisibility(View.VISIBLE);
                    edt_State.setVisibility(View.GONE);
                    txt_City.setVisibility(View.VISIBLE);
                    edt_City.setVisibility(View.GONE);
                } else {

                    // Clearing both the strings and the dropdown texts keeps values picked for
                    // India from being submitted after switching to another country.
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

    /**
     * Fills a text view from the stored preference under key, leaving it untouched when nothing is
     * stored; the medicine view is matched by identity hash code and receives the name looked up
     * from the stored id instead of the raw value.
     */
    private void PrePopulateData(TextView v, String key) {
        if (!TextUtils.isEmpty(AndroidUtility.retrieveFromSharedPref(this, key))) {
            if (v.hashCode() == txt_GeneralMedicine.hashCode()) {
                v.setText(getGeneralMedicine(AndroidUtility.retrieveFromSharedPref(this, key)));
            } else {
                v.setText(AndroidUtility.retrieveFromSharedPref(this, key));
            }
        }
    }

    /**
     * Same as PrePopulateData for edit texts, except edt_State, which gets the state name mapped
     * from the stored state key via getValueFromKey.
     */
    private void PrePopulateData_EditText(EditText v, String key) {
        if (!TextUtils.isEmpty(AndroidUtility.retrieveFromSharedPref(this, key))) {
            if (v.hashCode() == edt_State.hashCode()) {
                v.setText(getValueFromKey(mDataSet.getStateARR(), AndroidUtility.retrieveFromSharedPref(this, key)));
            } else {
                v.setText(AndroidUtility.retrieveFromSharedPref(this, key));
            }
        }
    }

    /**
     * Copies a non-empty stored preference straight into the autocomplete field without any
     * lookup.
     */
    private void PrePopulateData_AutocompleteTextview(ElvefenCustomAutocompleteTextView v, String key) {
        if (!TextUtils.isEmpty(AndroidUtility.retrieveFromSharedPref(this, key))) {
            v.setText(AndroidUtility.retrieveFromSharedPref(this, key));
        }
    }

    /**
     * Linear search of mModelList for an entry whose id matches; on a hit it also records the id
     * in str_GeneralMedicine so the prefilled value counts as selected. Returns "" for an empty id
     * or when no entry matches, for example before the taxonomy list has loaded.
     */
    private String getGeneralMedicine(String id) {
        if (!id.isEmpty() && mModelList != null) {
            for (ElvefenModel item : mModelList) {
                if (item.getId().equals(id)) {
                    str_GeneralMedicine = id;
                    return item.getName();
                }
            }
        }
        return "";
    }

    /**
     * With logoutstatus set, the screen stays open until the logout task answers; its success
     * callback then opens the login screen.
     */
    @Override
    public void onBackPressed() {
        if (logoutstatus) {
            getServerCallLogout();
        } else {
            finish();
        }
    }

    /**
     * Dispatches on view id; each dropdown passes its DropDownCat ordinal along with the view that
     * will receive the pick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_profile_profession:
                generateDropDwonPopup(EditProfile.DropDownCat.PROFESSION.ordinal(), txt_Profession);
                break;

            case R.id.txt_profile_title:
                generateDropDwonPopup(EditProfile.DropDownCat.TITLE.ordinal(), txt_Title);
                break;

            case R.id.txt_profile_gen_medicine:
                // With no medicine list yet, the tap starts a fresh taxonomy load instead of
                // opening an empty popup; the user taps again once it arrives.
                if (mModelList != null && mModelList.size() > 0) {
                    generateDropDwonPopup(EditProfile.DropDownCat.MEDICINE.ordinal(), txt_GeneralMedicine);
                } else {
                    getTaxonomyList();
                }
                break;

            case R.id.txt_profile_state:
                generateDropDwonPopup(EditProfile.DropDownCat.STATE.ordinal(), txt_State);

                break;
            case R.id.txt_profile_city:
                generateDropDwonPopup(EditProfile.DropDownCat.CITY.ordinal(), txt_City);


                break;
            case R.id.ic_forgot_back:
                AndroidUtility.onKeyBoardDown(this);
                // Matches onBackPressed, after hiding the keyboard first.
                if (logoutstatus) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;

            case R.id.ic_tick:
                AndroidUtility.onKeyBoardDown(this);
                // Validation runs before the button is disabled, and the disable is unconditional,
                // so further taps are ignored for 6000 ms even when validation only showed a
                // toast.
                performValidation();
                img_Done.setEnabled(false);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        img_Done.setEnabled(true);
                    }
                }, 6000);
                break;
        }
    }

    /**
     * Reverse lookup over a raw map: returns the first key whose value equals the given value, or
     * null when none does; the cost is linear in the map size and the result depends on key
     * iteration order when values repeat.
     */
    public static Object getKeyFromValue(Map hm, Object value) {
        for (Object o : hm.keySet()) {
            if (hm.get(o).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * Returns the mapped string for key, or "" when the key is null or absent, so callers can pass
     * the result straight to setText.
     */
    public String getValueFromKey(Map hm, String key) {
        String value = "";
        if (key != null) {
            value = (String) hm.get(key);
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * Reads every field, applies country-specific overrides, then checks required fields in a
     * fixed order and stops at the first empty one with a toast; only when all pass and a network
     * is available does it submit.
     */
    private void performValidation() {

        str_Title = txt_Title.getText().toString().trim();
        str_Profession = txt_Profession.getText().toString().trim();
        str_Country = edt_Country.getText().toString().trim();
        str_City = txt_City.getText().toString().trim();
        str_PinCode = edt_PinCode.getText().toString().trim();
        str_State = txt_State.getText().toString();
        str_FirstName = edt_FirstName.getText().toString().trim();
        str_LastName = edt_LastName.getText().toString().trim();
        str_Degree = edt_Degree.getText().toString().trim();
        str_Phone = edt_Phone.getText().toString().trim();
        str_Area_Street = edt_Area_Street.getText().toString().trim();

        str_PinCode = edt_PinCode.getText().toString().trim();

        // When the country is not India the free-text city and state fields are the visible ones,
        // so their text replaces the values read from the hidden dropdown views.
        if(edt_City.isShown()) {
            str_City = edt_City.getText().toString();
        }

        if(edt_State.isShown()){
            str_State = edt_State.getText().toString();
        }
        // For India the state dropdown shows a display name, but the server receives the matching
        // key from the state map; an empty state is left as is.
        if(str_Country.equalsIgnoreCase("India")) {
            if (!TextUtils.isEmpty(str_State)) {
                str_State = (String) getKeyFromValue(mDataSet.getStateARR(), str_State);
            }
        }


        // Required, in order: profession (not the "Select" placeholder), title, first and last
        // name, medicine id, country, city and pin code; state, degree, area and phone may be
        // empty.
        if (TextUtils.isEmpty(str_Profession) || str_Profession.contains("Select")) {
            AndroidUtility.showToast(context, getString(R.string.profession_msg));

        } else if (TextUtils.isEmpty(str_Title)) {
            AndroidUtility.showToast(context, getString(R.string.title_msg));

        } else if (TextUtils.isEmpty(str_FirstName)) {
            AndroidUtility.showToast(context, getString(R.string.firstname_msg));

        } else if (TextUtils.isEmpty(str_LastName)) {
            AndroidUtility.showToast(context, getString(R.string.lastname_msg));

        } else if (TextUtils.isEmpty(str_GeneralMedicine)) {
            AndroidUtility.showToast(context, getString(R.string.medicine_msg));
        } else if (TextUtils.isEmpty(str_Country)) {
            AndroidUtility.showToast(context, getString(R.string.country_msg));
        } else if (TextUtils.isEmpty(str_City)) {
            AndroidUtility.showToast(context, getString(R.string.city_msg));
        } else if (TextUtils.isEmpty(str_PinCode)) {
            AndroidUtility.showToast(context, getString(R.string.pincode_msg));
        } else if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            getServerCallEditProfile(getparamBody(str_Profession, str_Title, str_FirstName, str_LastName,
                    str_GeneralMedicine, str_Degree, str_Country, str_Area_Street
                    , str_State, str_PinCode, str_City,
                    str_Phone));
        }

    }

    /**
     * Wraps each value in a field object keyed "und"; single-value fields nest one object, such as
     * "Dr." becoming {"field_title":{"und":{"value":"Dr."}}}, while the name, degree, area, pin,
     * city and phone fields nest a one-element array like {"und":[{"value":...}]}. The specialty
     * uses the key "tid" instead of "value", and both consent fields are always sent as "1".
     * Returns null if any put throws.
     */
    public String getparamBody(String profession, String title, String fname, String lname, String speciality, String degree, String country, String area, String state, String pincode, String city, String phone) {
        JSONObject profileObj = new JSONObject();
        String finalPerson = null;

        try {
            JSONObject profession_field = createJsonResponse("und", createJsonInnerObj("value", profession));
            JSONObject field_title = createJsonResponse("und", createJsonInnerObj("value", title));
            JSONObject field_first_name = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", fname)));
            JSONObject field_last_name = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", lname)));
            JSONObject general_medicine = createJsonResponse("und", createJsonInnerObj("tid", speciality));
            JSONObject field_degree = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", degree)));
            JSONObject field_country = createJsonResponse("und", createJsonInnerObj("value", country));
            JSONObject area_street = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", area)));
            JSONObject pin_code = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", pincode)));
            JSONObject field_state = createJsonResponse("und", createJsonInnerObj("value", state));
            JSONObject field_city = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", city)));
            JSONObject field_phone = createJsonResponse("und", createJSONInnerArray(createJsonInnerObj("value", phone)));
            JSONObject agree = createJsonResponse("und", createJsonInnerObj("value", "1"));
            JSONObject declaration = createJsonResponse("und", createJsonInnerObj("value", "1"));

            profileObj.put("field_profession", profession_field);
            profileObj.put("field_title", field_title);
            profileObj.put("field_name", field_first_name);
            profileObj.put("field_last_name", field_last_name);
            profileObj.put("field_spec", general_medicine);
            profileObj.put("field_degree", field_degree);
            profileObj.put("field_country", field_country);
            profileObj.put("field_area_street", area_street);
            profileObj.put("field_state", field_state);
            profileObj.put("field_pin_code", pin_code);
            profileObj.put("field_city", field_city);
            profileObj.put("field_phone", field_phone);
            profileObj.put("field_agree_privacy", agree);
            profileObj.put("field_declaration", declaration);

            finalPerson = profileObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalPerson;
    }

    /**
     * JSONObject.put returns the object it was called on, so this returns jobj holding the array
     * under fieldname, or null if the put throws.
     */
    public JSONObject createJsonResponse(String fieldname, JSONArray innerArr) {
        JSONObject jobj = new JSONObject();
        JSONObject profileObj = null;
        try {
            profileObj = jobj.put(fieldname, innerArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileObj;
    }

    /**
     * Object-valued twin of the array overload; which overload runs depends on the static type of
     * the second argument.
     */
    public JSONObject createJsonResponse(String fieldname, JSONObject innerObj) {
        JSONObject jobj = new JSONObject();
        JSONObject profileObj = null;
        try {
            profileObj = jobj.put(fieldname, innerObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileObj;
    }

    /**
     * Builds a single-entry object such as {"value":"Dr."}; null only when the put throws.
     */
    public JSONObject createJsonInnerObj(String fieldname, String field) {
        JSONObject jobj = new JSONObject();
        JSONObject profileObj = null;
        try {
            profileObj = jobj.put(fieldname, field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileObj;
    }

    /**
     * Wraps one object in a one-element array; JSONArray.put returns the same array.
     */
    public JSONArray createJSONInnerArray(JSONObject field) {
        JSONArray jArry = new JSONArray();
        JSONArray profileAry = null;
        try {
            profileAry = jArry.put(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profileAry;
    }

    //loader visibility
    public void loaderVisibolity(boolean visibility) {
        try {
            if (loader != null) {
                if (visibility) {
                    loader.setVisibility(View.VISIBLE);
                } else {
                    loader.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {

        }
    }

    //Generate Dropdown
    private void generateDropDwonPopup(int type, final TextView view) {
        List<String> mList = new ArrayList<>();
        if (type == EditProfile.DropDownCat.PROFESSION.ordinal()) {
            mList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.profession)));
        } else if (type == EditProfile.DropDownCat.TITLE.ordinal()) {
            mList.add("Dr.");
            mList.add("Mrs.");
            mList.add("Miss");
            mList.add("Mr.");
        } else if (type == EditProfile.DropDownCat.MEDICINE.ordinal()) {
            if (mModelList != null && mModelList.size() > 0) {
                for (ElvefenModel model : mModelList) {
                    if (!TextUtils.isEmpty(model.getName())) {
                        mList.add(model.getName());
                    }
                }
                // Names are sorted, then, when more than eight exist, the entry at index 6 is
                // moved to the front: add(0, ...) shifts it to index 7, which remove(7) then
                // deletes. With sorted names a to i it becomes g, a, b, c, d, e, f, h, i.
                Collections.sort(mList);
                if (mList.size() > 8) {
                    mList.add(0, mList.get(6));
                    mList.remove(7);
                }
            }
        } else if (type == EditProfile.DropDownCat.COUNTRY.ordinal()) {

        } else if (type == EditProfile.DropDownCat.STATE.ordinal()) {
            // State names come from the map values; the first value in the map's iteration order
            // is left out and the rest are sorted in place through the sublist view.
            if (mDataSet != null && mDataSet.getStateARR() != null && mDataSet.getStateARR().size() > 0) {
                mList.addAll(mDataSet.getStateARR().values());

                List<String> stringList = null;
                if (mList.size() > 0) {
                    stringList = mList.subList(1, mList.size());
                    Collections.sort(stringList);
                    mList = stringList;
                }
            } else {
                // With no state data the popup is not shown: offline gives a toast, online starts
                // the country load, and the user has to tap again after it finishes.
                if (!Connection.isNetworkAvailable(context)) {
                    AndroidUtility.showToast(context, getString(R.string.network_connection));
                    return;
                } else {
                    callCountryAsync();
                    return;
                }
            }

        } else if (type == EditProfile.DropDownCat.CITY.ordinal()) {
            // Same drop-first-then-sort steps as the state list, followed by removing a leading
            // entry containing "N/A" if the sort left one first.
            if (mDataSet != null && mDataSet.getCityARR() != null && mDataSet.getCityARR().size() > 0) {
                mList.addAll(mDataSet.getCityARR().values());
                List<String> stringList = null;

                stringList = mList.subList(1, mList.size());
                Collections.sort(stringList);
                mList = stringList;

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

        if (mList != null && mList.size() > 0) {
            // The popup receives a copied array, so later changes to mList do not reach it.
            final CustomSpinner mCustomSpinner = new CustomSpinner(context, view, mList.toArray(new String[mList.size()]));
            mCustomSpinner.setPopupwindowitemclick(new CustomSpinner.popUpWindowItemClick() {
                @Override
                public void itemClickEvent(String data) {
                    view.setText(data.toString());

                    // The callback reuses the enclosing type to decide which field the picked text
                    // updates.
                    if (type == EditProfile.DropDownCat.PROFESSION.ordinal()) {
                        str_Profession = data.toString();
                    } else if (type == EditProfile.DropDownCat.TITLE.ordinal()) {
                        str_Title = data.toString();
                    } else if (type == EditProfile.DropDownCat.MEDICINE.ordinal()) {
                        // Finds the first entry whose name matches the pick ignoring case and
                        // stores its id both in str_GeneralMedicine and under the txt_medicine
                        // preference key, so the choice survives a restart.
                        for (ElvefenModel model : mModelList) {
                            if (model.getName().equalsIgnoreCase(data.toString())) {
                                str_GeneralMedicine = model.getId();

                                AndroidUtility.saveInSharedPref(context, str_GeneralMedicine, context.getString(R.string.txt_medicine));

                                break;
                            }
                        }

                    } else if (type == EditProfile.DropDownCat.COUNTRY.ordinal()) {
                        str_Country = data.toString();
                        // Same India/free-text switch as the country TextWatcher, kept in sync for
                        // the case where country comes from a popup pick.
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
                            txt_City.setVisibility(View.GONE);
                            edt_City.setVisibility(View.VISIBLE);
                            edt_State.setVisibility(View.VISIBLE);
                        }
                    } else if (type == EditProfile.DropDownCat.STATE.ordinal()) {
                        str_State = data.toString();
                    } else if (type == EditProfile.DropDownCat.CITY.ordinal()) {
                        str_City = data.toString();
                    }


                }
            });
            // Any failure while showing the popup is swallowed, so the tap simply does nothing.
            try {
                mCustomSpinner.createSpinnerPopUp();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the taxonomy load when online; the TAXONOMY branch of onSuccess(Object, String)
     * stores the list and restores the saved medicine name.
     */
    public void getTaxonomyList() {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {

            showProgress();
            task = new TaxonomyAsynctask(context, AndroidUtility.getUrl(context, R.string.taxonomy_url));
            task.setOnTaskListener(EditProfile.this);
            task.executeAsyn();

        }

    }

    //progresss methods
    private void showProgress() {
        loaderVisibolity(true);
    }

    private void hideProgress() {
        loaderVisibolity(false);
    }

    /**
     * Ends at the login screen; this and onFailure(String) are the two callbacks that navigate
     * there.
     */
    @Override
    public void onSuccess() {
        hideProgress();
        gotoLoginScreen();
    }

    /**
     * Only hides the loader and shows a generic error, leaving the user on this screen.
     */
    @Override
    public void onFailure() {
        hideProgress();
        AndroidUtility.showToast(context, getString(R.string.http_others));
    }

    /**
     * Shows the supplied message and then returns to the login screen as onSuccess() does.
     */
    @Override
    public void onFailure(String errorMsg) {
        hideProgress();
        AndroidUtility.showToast(context, errorMsg);
        gotoLoginScreen();
    }


    /**
     * The response string is parsed as an integer and compared with AsyncTag ordinals, so 1 means
     * the taxonomy list and 2 means a completed profile edit; a non-numeric response makes
     * parseInt throw.
     */
    @Override
    public void onSuccess(Object result, String response) {
        hideProgress();
        if (Integer.parseInt(response) == EditProfile.AsyncTag.TAXONOMY.ordinal()) {
            if (result != null) {
                ((ApplicationElvefenCounsel) getApplicationContext()).mMedicineList = (ArrayList<ElvefenModel>) result;
                mModelList = (ArrayList<ElvefenModel>) result;

                // Once the list is available, the medicine saved under txt_medicine (at login or
                // when picked) is shown by name.
                if (!TextUtils.isEmpty(AndroidUtility.retrieveFromSharedPref(this, getString(R.string.txt_medicine)))) {

                    String medicineId = AndroidUtility.retrieveFromSharedPref(this, getString(R.string.txt_medicine));
                    for (ElvefenModel model : mModelList) {
                        if (model.getId().equalsIgnoreCase(medicineId)) {
                            txt_GeneralMedicine.setText(model.getName());
                            str_GeneralMedicine = model.getId();
                            // Writing the same id back to the txt_medicine key leaves the stored
                            // value unchanged and keeps str_GeneralMedicine consistent with it.
                            AndroidUtility.saveInSharedPref(context, str_GeneralMedicine, context.getString(R.string.txt_medicine));

                            break;
                        }
                    }

                }

            }

        } else if (Integer.parseInt(response) == EditProfile.AsyncTag.EDIT_PROFILE.ordinal()) {

            // On success the app is marked as logged in and the user goes to the dashboard.
            AndroidUtility.showToast(context, getString(R.string.edit_profile_success_message));
            goToNextPage();
        }
    }

    /**
     * Parses country, state and city data when online; on success it caches the result, rebuilds
     * the autocomplete suggestions, and fills txt_State with the name mapped from the saved state
     * key, covering a state that initView could not resolve before the data existed. Errors and
     * timeouts leave the screen unchanged.
     */
    public void callCountryAsync() {
        if (!Connection.isNetworkAvailable(context)) {
            AndroidUtility.showToast(context, getString(R.string.network_connection));
        } else {
            CountryStateCityParser mParser = new CountryStateCityParser();
            mParser.setOnCountryStateCityParser(new CountryStateCityParser.OnCountryStateCityParser() {
                @Override
                public void OnSuccess(CountryStateCityData mCountryStateCityData) {
                    if (mCountryStateCityData != null) {
                        ((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData = mCountryStateCityData;
                        mDataSet = mCountryStateCityData;
                        GetCityData(mDataSet);

                        if (mDataSet.getStateARR().size() > 0) {
                            txt_State.setText(getValueFromKey(mDataSet.getStateARR(),
                                    AndroidUtility.retrieveFromSharedPref(EditProfile.this, getString(R.string.edit_state))));
                        }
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

    }

    //logout call
    private void getServerCallLogout() {

        showProgress();
        task = new LogoutAsync(this,
                AndroidUtility.getUrl(this, R.string.method_logout),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)));
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * CLEAR_TOP removes any activities above an existing login screen, and is_login is set to
     * "false" before this activity finishes.
     */
    public void gotoLoginScreen() {

        Intent intent = new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        AndroidUtility.saveInSharedPref(getApplicationContext(), "false", getString(R.string.is_login));

        finish();
    }

    /**
     * NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task with no back stack, so back
     * from there cannot return here.
     */
    public void goToNextPage() {
        AndroidUtility.saveInSharedPref(context, "true", context.getResources().getString(R.string.is_login));
        Intent intent = new Intent(context, Dashboard.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * The user id from preferences is appended to the edit URL; the medicine id is passed
     * alongside the JSON body, together with the same cookie and token form used for logout.
     */
    private void getServerCallEditProfile(String params) {


        showProgress();
        task = new AsyncTaskEditProfile(this,
                AndroidUtility.getUrl(this, R.string.edit_profile_url) + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.uid)),
                params, str_GeneralMedicine,
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(this, getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(this, getString(R.string.token)));
        task.setOnTaskListener(EditProfile.this);
        task.executeAsyn();
    }

    /**
     * Rebuilds the city and country suggestion lists off the main thread and attaches them to the
     * autocomplete fields on the UI thread. It reads the mDataSet field, which both callers assign
     * to the passed object just before the call.
     */
    public void GetCityData(final CountryStateCityData mdataset) {

        new Thread(new Runnable() {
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
                    List<String> stringList = null;

                    // As with the dropdowns, the first map value is dropped and the rest are
                    // sorted; mCityList then refers to that sublist view.
                    stringList = mCityList.subList(1, mCityList.size());
                    Collections.sort(stringList);
                    mCityList = stringList;
                }

                if (mDataSet != null && mDataSet.getCountryARR().size() > 0) {
                    mCountryList.addAll(mDataSet.getCountryARR().values());

                    List<String> stringList = null;

                    stringList = mCountryList.subList(1, mCountryList.size());
                    Collections.sort(stringList);
                    mCountryList = stringList;


                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // Each adapter gets a new ArrayList copy of the sorted list.
                        if (mCityList != null && mCityList.size() > 0) {
                            //Set the adapter which shows the suggestions

                            AdapterAutoSuggestion adapterAutoSuggestion = new
                                    AdapterAutoSuggestion(EditProfile.this, R.layout.autocomplete_row,
                                    new ArrayList<String>(mCityList));
                            edt_City.setAdapter(adapterAutoSuggestion);
                        }

                        if(mCountryList!=null && mCountryList.size()>0){

                            AdapterAutoSuggestion adapterAutoSuggestion = new
                                    AdapterAutoSuggestion(EditProfile.this, R.layout.autocomplete_row,
                                    new ArrayList<String>(mCountryList));
                            edt_Country.setAdapter(adapterAutoSuggestion);
                        }

                    }
                });


            }
        }).start();
    }

    /**
     * Fills each view from its paired preference key, then fixes the country to India and disables
     * the field, so the India branch always applies on this screen. txt_State and edt_State share
     * the edit_state key, while edt_Country is filled twice and then overwritten.
     */
    private void PrePopulateItemsInArraylist() {
        textview_arraylist.add(txt_Profession);
        textview_arraylist.add(txt_Title);
        textview_arraylist.add(txt_GeneralMedicine);
        textview_arraylist.add(txt_State);
        textview_arraylist.add(txt_City);

        textview_key.add(getString(R.string.edit_profession));
        textview_key.add(getString(R.string.edit_title));
        textview_key.add(getString(R.string.txt_medicine));
        textview_key.add(getString(R.string.edit_state));
        textview_key.add(getString(R.string.edit_city));


        edit_arraylist.add(edt_FirstName);
        edit_arraylist.add(edt_LastName);
        edit_arraylist.add(edt_Area_Street);
        edit_arraylist.add(edt_Degree);
        edit_arraylist.add(edt_PinCode);
        edit_arraylist.add(edt_Phone);
        edit_arraylist.add(edt_State);
        edit_arraylist.add(edt_Country);

        edit_key.add(getString(R.string.name_));
        edit_key.add(getString(R.string.edit_lastname));
        edit_key.add(getString(R.string.edit_street));
        edit_key.add(getString(R.string.degree));
        edit_key.add(getString(R.string.edit_pin));
        edit_key.add(getString(R.string.phone));
        edit_key.add(getString(R.string.edit_state));
        edit_key.add(getString(R.string.edit_country));


        for (int i = 0; i < textview_arraylist.size(); i++) {
            PrePopulateData(textview_arraylist.get(i), textview_key.get(i));
        }

        for (int j = 0; j < edit_arraylist.size(); j++) {
            PrePopulateData_EditText(edit_arraylist.get(j), edit_key.get(j));
        }


        // The city key is only applied to the autocomplete city field here, since txt_City was
        // already filled from the same key in the loop above.
        PrePopulateData_AutocompleteTextview(edt_City, getString(R.string.edit_city));
        PrePopulateData_AutocompleteTextview(edt_Country, getString(R.string.edit_country));

        // The TextWatcher is not attached yet, so the visibility switch below is applied here
        // directly.
        edt_Country.setText("India");
        edt_Country.setEnabled(false);
        if(edt_Country.getText().toString().equalsIgnoreCase("India")){
            txt_State.setVisibility(View.VISIBLE);
            txt_City.setVisibility(View.VISIBLE);
            edt_City.setVisibility(View.GONE);
            edt_State.setVisibility(View.GONE);
            // If the state map is still empty at this point, the lookup returns "" and the country
            // load's success callback later fills the name.
            txt_State.setText(getValueFromKey(mDataSet.getStateARR(), AndroidUtility.retrieveFromSharedPref(this, getString(R.string.edit_state))));
        }

    }


    /**
     * Ordinals 1 and 2 are the tags compared in onSuccess(Object, String), so reordering these
     * constants changes which branch a response takes.
     */
    public enum AsyncTag {
        DEFAULT,
        TAXONOMY,
        EDIT_PROFILE
    }


    /**
     * Ordinals are passed as the int type to generateDropDwonPopup; DEFAULT and COUNTRY are never
     * passed by onClick.
     */
    private enum DropDownCat {DEFAULT, PROFESSION, TITLE, MEDICINE, COUNTRY, STATE, CITY}

}
