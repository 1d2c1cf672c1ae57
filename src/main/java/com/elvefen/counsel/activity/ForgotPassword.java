/*
 * Collects an email address, checks that it is non-empty, well-formed and that a network is
 * available, then sends it to the forgot-password endpoint through ForgotPasswordAsync while a
 * non-cancelable progress dialog blocks the screen. The activity registers itself as the task's
 * AsynTaskListener, so the callbacks below dismiss the dialog. Only the no-argument onSuccess
 * closes the screen, and onFailure(String) shows the server's message. Back navigation, from the
 * header icon or the system button, hides the keyboard before finishing.
 */
package com.elvefen.counsel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.ForgotPasswordAsync;
import com.elvefen.counsel.R;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

public class ForgotPassword extends Activity implements View.OnClickListener,AsynTaskListener {

    private EditText ET_forgot_emailaddress;
    private TextView TV_forgot_sendemail;
    private Animation bottomDown;
    private ImageView ic_forgot_back;
    private ProgressDialog progress;
    /**
     * Holds the request that is running; every valid send replaces it with a new one.
     */
    private BaseAsynTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpassword_activity);
        InitDialogView();
    }

    private void InitDialogView(){
        ic_forgot_back = (ImageView)findViewById(R.id.ic_forgot_back);
        ET_forgot_emailaddress = (EditText)findViewById(R.id.ET_forgot_emailaddress);
        TV_forgot_sendemail = (TextView)findViewById(R.id.TV_forgot_sendemail);
        TV_forgot_sendemail.setOnClickListener(this);
        bottomDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);

        progress = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the dialog and submit again while the request
        // is in flight; only a listener callback dismisses it.
        progress.setCancelable(false);
        progress.setMessage("Please wait...");

        ic_forgot_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard before finish keeps it from staying open over the previous
                // screen.
                AndroidUtility.hideSoftKeyboard(ForgotPassword.this,ET_forgot_emailaddress);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TV_forgot_sendemail:{
                CheckValidation();
                // The button is disabled for 6000 ms after every tap, whether or not validation
                // passed, which throttles repeated sends. The posted runnable re-enables it even
                // if the request is still running.
                TV_forgot_sendemail.setEnabled(false);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TV_forgot_sendemail.setEnabled(true);
                    }
                }, 6000);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AndroidUtility.hideSoftKeyboard(this,ET_forgot_emailaddress);
        finish();
        // The transition is applied after finish so the exit uses the bottom slide animations
        // instead of the default one.
        overridePendingTransition(R.anim.slide_in_bottom,R.anim.slide_out_bottom);
    }

    public interface ForgotPasswordListner{
        public void onSendButtonClick(String email);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty field,
     * then invalid format, then no network. Only when all three pass does it show the dialog and
     * start the request.
     */
    private void CheckValidation(){
        if(!TextUtils.isEmpty(ET_forgot_emailaddress.getText().toString())){
            AndroidUtility.hideSoftKeyboard(this,ET_forgot_emailaddress);

            if(AndroidUtility.isEmailValid(ET_forgot_emailaddress.getText().toString())){
                if (!Connection.isNetworkAvailable(this)) {
                    AndroidUtility.showToast(this,getString(R.string.network_connection));
                } else {
                    progress.show();
                    getServerCall();
                }

            }else{
                AndroidUtility.showToast(this,getResources().getString(R.string.login_forget_email_valid_error));
            }
        }else{
            AndroidUtility.showToast(this,getResources().getString(R.string.login_forget_email_error));
        }
    }

    private void getServerCall(){

        // The URL is the base_url string followed by the forgot_password_url path. The email is
        // read from the field again at call time, and the task gets the application context rather
        // than the activity.
        task = new ForgotPasswordAsync(getApplicationContext(),getString(R.string.base_url)+getString(R.string.forgot_password_url),ET_forgot_emailaddress.getText().toString());
        task.setOnTaskListener(ForgotPassword.this);
        task.executeAsyn();
    }

    @Override
    public void onSuccess() {
        if(progress!=null)
            progress.dismiss();
        // Finishing here returns to the previous screen once the request has succeeded.
        AndroidUtility.showToast(this,"New password has been sent to your email address");
        finish();
    }

    @Override
    public void onFailure() {

        if(progress!=null)
            progress.dismiss();
    }

    @Override
    public void onFailure(String errorMsg) {

        if(progress!=null)
            progress.dismiss();
        AndroidUtility.showToast(this,errorMsg);
    }

    @Override
    public void onSuccess(Object result, String response) {

        if(progress!=null)
            progress.dismiss();

    }
}
