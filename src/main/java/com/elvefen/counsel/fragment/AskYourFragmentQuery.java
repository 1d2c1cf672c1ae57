/*
 * Lets the user send a question to the server from a form inside the Dashboard activity. Android
 * calls onAttach, onCreate and onCreateView in that order, so context, the Dashboard header and
 * IPaddress are all set before initialize reads them. Tapping send first checks login, then
 * performQueryPost validates the fields and shows a disclaimer dialog. Its submit button calls
 * getServerCall, which runs AskYourQueryAsync with the session cookie, token and the JSON from
 * generateJsonString. The task reports back through the onSuccess and onFailure callbacks.
 * strPhone and strYourmessage are filled by performQueryPost and read later by generateJsonString,
 * so that order must hold.
 */
package com.elvefen.counsel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AskYourQueryAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskYourFragmentQuery extends BaseFragment implements View.OnClickListener, AsynTaskListener {
    public Dashboard activity;
    private View rootView;
    private EditText et_name,et_email,et_phone,et_registration,et_type_your_message;
    private Context context;
    private TextView send;
    private ApplicationElvefenCounsel application;
    /**
     * Field values captured by performQueryPost. IPaddress is set once in onCreate by
     * NetwordDetect and stays null if no Wi-Fi or mobile network is connected.
     */
    private String strName,strEmail,strPhone,strRegistration,strYourmessage,IPaddress;
    private Boolean IPValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (ApplicationElvefenCounsel) getActivity().getApplication();
        // Stores 5 as the current position in the application object, which the rest of the app
        // can read.
        application.position = 5;
        activity = (Dashboard) getActivity();
        activity.setSecondImage(false);
        activity.setSecondImageVisibility();
        activity.setInstance(new DashboardFragment());
        NetwordDetect();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ask_your_query, container, false);
        initialize(rootView);

        return rootView;
    }

    public void initialize(View view){
        activity.setTitle(getActivity().getString(R.string.ask_your_query_title));
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_email = (EditText) view.findViewById(R.id.et_email);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_registration = (EditText) view.findViewById(R.id.et_registration);
        et_type_your_message = (EditText) view.findViewById(R.id.et_type_your_message);
        // Only when the stored login flag equals "true", ignoring case, are name and email
        // prefilled from preferences and locked. Phone is prefilled but stays editable.
        if(AndroidUtility.retrieveFromSharedPref(context, getString(R.string.is_login)).equalsIgnoreCase("true")) {
            et_name.setText(AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.name_)));
            et_name.setEnabled(false);
            et_email.setText(AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.mail)));
            et_email.setEnabled(false);
            et_phone.setText(AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.phone)));
        }
        // Phone is editable whether or not the user is logged in.
        et_phone.setEnabled(true);
        int maxLengthofEditText = 10;
        // LengthFilter stops the phone field from holding more than 10 characters, and text typed
        // or pasted past that limit is cut off.
        et_phone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLengthofEditText)});
        send = (TextView) view.findViewById(R.id.tv_send);
        send.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void performQueryPost() {
        strName = et_name.getText().toString();
        strEmail = et_email.getText().toString();
        strPhone = et_phone.getText().toString();
        strRegistration = et_registration.getText().toString();
        // The message is trimmed, so input made only of spaces counts as empty.
        strYourmessage = et_type_your_message.getText().toString().trim();

        if(TextUtils.isEmpty(strYourmessage)) {
            AndroidUtility.showToast(getActivity(),getString(R.string.ask_query_pls_enter_message));
        }
        else if(strYourmessage.length() > 255) {
            AndroidUtility.showToast(getActivity(),getString(R.string.ask_query_message_limit));
        }
        else if(!Connection.isNetworkAvailable(getActivity())){
            AndroidUtility.showToast(getActivity(),getString(R.string.network_connection));
        }
        else{
            // Reached only after all three checks pass. The request is not sent here, only after
            // the user taps submit in the disclaimer dialog.
            Alert();
        }
    }

    public void getServerCall() {
        activity.loaderVisibolity(true);
        // The cookie argument joins the stored session name and id with "=", so a name "S" and an
        // id "1" give "S=1". The token goes as its own argument and the JSON body last.
        task = new AskYourQueryAsync(getActivity(), AndroidUtility.getUrl(getActivity(), R.string.method_ask_query),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_name)) + "=" + AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.session_id)),
                AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.token)), generateJsonString());
        // This fragment is the listener, so the loader shown above is hidden by one of the
        // onSuccess or onFailure callbacks.
        task.setOnTaskListener(this);
        task.executeAsyn();
    }

    /**
     * Wraps each field as {"und":[{"value":...}]}. Email comes from shared preferences, phone from
     * its edit text. Returns "" if building fails.
     */
    public String generateJsonString() {
        String postData = "";
        try {
            JSONObject email_value = new JSONObject();
            email_value.put("value", AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.mail)));
            JSONArray email_und = new JSONArray();
            // Setting index 0 on an empty JSONArray gives an array with one element.
            email_und.put(0,email_value);
            JSONObject field_question_user_email = new JSONObject();
            field_question_user_email.put("und",email_und);

            JSONObject phone_value = new JSONObject();
            phone_value.put("value", strPhone);
            JSONArray phone_und = new JSONArray();
            phone_und.put(0,phone_value);
            JSONObject field_question_user_phone = new JSONObject();
            field_question_user_phone.put("und",phone_und);

            JSONObject ip_value = new JSONObject();
            // If IPaddress is null, Android's JSONObject.put removes the key, so the field is sent
            // as {"und":[{}]}.
            ip_value.put("value", IPaddress);
            JSONArray ip_und = new JSONArray();
            ip_und.put(0,ip_value);
            JSONObject field_question_user_ip = new JSONObject();
            field_question_user_ip.put("und",ip_und);

            // main postObj object
            JSONObject postObj = new JSONObject();
            // The message text is sent as the post title. Name and registration are not part of
            // the body.
            postObj.put("title",strYourmessage);
            postObj.put(AppConstant.TYPE,"question");
            postObj.put(AppConstant.LANGUAGE,"und");
            postObj.put("field_question_user_email",field_question_user_email);
            postObj.put("field_question_user_phone",field_question_user_phone);
            postObj.put("field_question_user_ip",field_question_user_ip);
            postData = postObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return postData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // The button is disabled before anything else, so repeat taps are ignored until
                // the delayed task below runs.
                send.setEnabled(false);
                AndroidUtility.hideSoftKeyboard(getActivity(), v);
                if(AndroidUtility.retrieveFromSharedPref(getActivity(),getString(R.string.is_login)).equalsIgnoreCase("true")) {
                    performQueryPost();
                }
                else {
                    showAlertForLogin();
                }
                // Turns the button back on 3000 ms later through the decor view's handler,
                // whatever the outcome of the tap, so a tap can start at most one attempt every
                // three seconds.
                getActivity().getWindow().getDecorView().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                send.setEnabled(true);
                            }
                        }, 3000);
                break;
        }
    }

    public void showAlertForLogin() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to log in?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        // Choosing yes opens LoginActivity and finishes the hosting activity, so
                        // the user does not come back to this form. Choosing no only closes the
                        // dialog.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
        // The message view can only be found after show(), because the dialog builds its views
        // then.
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        TextView view = (TextView) dialog.findViewById(android.R.id.title);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                getString(R.string.font_gothic_normal));
        // Only the message text gets the font loaded from the asset path named in
        // font_gothic_normal.
        textView.setTypeface(face);
    }

    @Override
    public void loadFragment(Fragment newInsatnce, int resid) {
        super.loadFragment(newInsatnce, resid);
    }

    @Override
    public void onSuccess(Object result, String response) {

    }

    @Override
    public void onSuccess() {
        // On success the loader is hidden and the registration and message fields are cleared.
        // Name, email and phone stay as they are.
        activity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(),getString(R.string.post_query_success));
        String queryCount = AndroidUtility.retrieveFromSharedPref(getActivity(), getString(R.string.query_count));
        et_registration.setText("");
        et_type_your_message.setText("");
    }

    @Override
    public void onFailure() {
        // Both failure callbacks show the same generic message, and the error text passed in is
        // not shown.
        activity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(),getString(R.string.http_others));
    }

    @Override
    public void onFailure(String errorMsg) {
        activity.loaderVisibolity(false);
        AndroidUtility.showToast(getActivity(),getString(R.string.http_others));
    }

    /**
     * Checks every network the ConnectivityManager reports for a connected "WIFI" or "MOBILE"
     * type. Mobile is checked after Wi-Fi, so when both are connected the mobile lookup sets
     * IPaddress. When neither is connected, IPaddress stays null.
     */
    private void NetwordDetect()        {

        boolean WIFI = false;
        boolean MOBILE = false;
        ConnectivityManager CM = (ConnectivityManager) getActivity().getSystemService(Context.
                CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }
        if(WIFI == true)
        {
            IPaddress = GetDeviceipWiFiData();

        }
        if(MOBILE == true)
        {
            IPaddress = GetDeviceipMobileData();
        }
    }


    /**
     * Walks all network interfaces and returns the first address that is not loopback. This may be
     * an IPv6 address or one on a Wi-Fi interface, depending on the order of interfaces. Returns
     * null if there are no such addresses or if the lookup throws.
     */
    public String GetDeviceipMobileData(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements();) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses();
                     enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                    {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Current IP", e.toString());
        }
        return null;
    }

    public String GetDeviceipWiFiData(){
        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    public void Alert() {
        // The dialog is shown first and then its content is replaced with the disclaimer layout.
        // This is why findViewById on the dialog works below.
        final AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(getActivity()).
                show();
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_disclaimer);
        // The back button closes the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        TextView text=(TextView)dialog.findViewById(R.id.disclaimer_text);
        text.setText(getActivity().getString(R.string.query_disclaimer));

        dialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit closes the disclaimer and only then starts the server call. Closing the
                // dialog any other way sends nothing.
                dialog.dismiss();
                getServerCall();

            }
        });

    }
}
