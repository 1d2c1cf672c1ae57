/*
 * Runs the login screen: a username/password login, social sign-in through Facebook, Twitter,
 * Google and LinkedIn, and links to password reset, registration and a guest dashboard. Each
 * social flow fills mSocialUserDetails through SetSocialUser and calls getSocialExistence. The
 * task results then arrive in onSuccess(Object, String), which chains by tag from ISEXIST to
 * LOGIN, or through an e-mail prompt if needed and REGISTER to LOGIN. Results of external screens
 * return through onActivityResult, routed by request code, and unmatched ones go to the Facebook
 * callback manager. A finished login sets the login flag in shared preferences and opens the
 * dashboard, unless a social profile is incomplete.
 */
package com.elvefen.counsel.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.AsyncTask.AsyncIsExists;
import com.elvefen.counsel.AsyncTask.AsyncRegister;
import com.elvefen.counsel.AsyncTask.AsyncSocialLogin;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.CountryStateCityParser;
import com.elvefen.counsel.AsyncTask.LoginParser;
import com.elvefen.counsel.R;
import com.elvefen.counsel.custom.LinkedinDialog;
import com.elvefen.counsel.customview.ElvefenCustomEditText;
import com.elvefen.counsel.customview.ElvefenCustomTextView;
import com.elvefen.counsel.google_signin.AbstractGetNameTask;
import com.elvefen.counsel.google_signin.GetNameInForeground;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CountryStateCityData;
import com.elvefen.counsel.models.SocialUser;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.progress.CrystalPreloader;
import com.elvefen.counsel.twitter.TwitterAPIResponse;
import com.elvefen.counsel.twitter.TwitterDetailsSetget;
import com.elvefen.counsel.twitter.TwitterLoginWebview;
import com.elvefen.counsel.twitter.TwitterResponseContainer;
import com.elvefen.counsel.twitter.TwitterSocialUtilsTask;
import com.elvefen.counsel.twitter.TwitterUtils;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.AppConstant;
import com.elvefen.counsel.utility.Connection;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.impl.LinkedInApiXppClient;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements AsynTaskListener {
	private ElvefenCustomEditText edtxtUserName;
	private ElvefenCustomEditText edtxtPasswd;
	public static String TYPE_KEY = "type_key";
	private ElvefenCustomTextView btnLogin;
	private TextView txt_ForgetPass;
	private TextView txt_Register;
	private TwitterResponseContainer mTwitterResponseContainer;
	private LoginButton loginButton;
	private ImageView imgBtn_Facebook;
	private ImageView imgBtn_Twitter;
	private ImageView imgBtn_Google;
	private ImageView imgBtn_LinkedIn;
	/**
	 * Social account being signed in. It is replaced by each SetSocialUser call, read by the
	 * existence, register and social-login tasks, and nulled in onPause and onStop; the guards in
	 * getSocialExistence and callRegisterAsync then make those steps return without doing
	 * anything.
	 */
	private SocialUser mSocialUserDetails;
	private UserDetails userDetails;
	private TextView tv_instruction;
	private TextView tv_skip;
	private CrystalPreloader loader;

	/**
	 * Request codes for startActivityForResult. onActivityResult tells the account picker and the
	 * recovery screens apart by these values, which as switch labels must stay distinct from each
	 * other and from TWITTER_LOGIN_REQUEST and RC_LINKED_IN.
	 */
	private static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	private static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	private static final String TAG = "PlayHelloActivity";
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	/**
	 * Provider names stored in SocialUser and sent with the existence check and the later register
	 * and login tasks.
	 */
	private String LINKEDIN = "Linkedin";
	private String GOOGLE = "Google";
	private String TWITTER = "Twitter";
	private String FACEBOOK = "Facebook";

	/**
	 * Google account name from the account picker. Once set it is reused on later Google taps, so
	 * the picker appears only while it is null.
	 */
	private String mEmail = null;
	private Context context;
	/**
	 * Last server task started. Each new start overwrites it, and its result comes back through
	 * the AsynTaskListener callbacks of this activity.
	 */
	private BaseAsynTask task;
	private boolean isAddAccount = false;

	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private boolean isFacebook = false;
	public static String auth_provider = "";

	public static String social_id = "";

	/**
	 * Package checked by isLIAppCurrent to choose between the LinkedIn app flow and the web dialog
	 * flow.
	 */
	public final String LI_APP_PACKAGE_NAME = "com.linkedin.android";

	private LinkedInRequestToken liToken;
	private final int RC_LINKED_IN = 3672;
	/**
	 * OAuth service and client factory built once per activity from the LinkedIn consumer key and
	 * secret; the web-dialog flow creates its profile client from this factory.
	 */
	final LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory
			.getInstance().createLinkedInOAuthService(
					AppConstant.LINKEDIN_CONSUMER_KEY,
					AppConstant.LINKEDIN_CONSUMER_SECRET);
	final LinkedInApiClientFactory factory = LinkedInApiClientFactory
			.newInstance(AppConstant.LINKEDIN_CONSUMER_KEY,
					AppConstant.LINKEDIN_CONSUMER_SECRET);
	/**
	 * Set by the web-dialog flow in onVerify once the verifier has been exchanged.
	 */
	private LinkedInApiClient client;
	private LinkedInAccessToken accessToken = null;

	private String host = "api.linkedin.com";
	/**
	 * Profile fields requested by the LinkedIn app flow; setprofile reads formattedName, id and
	 * emailAddress from the reply.
	 */
	private String topCardUrl = "https://" + host + "/v1/people/~:(id,"
			+ "email-address,formatted-name,phone-numbers,public-profile-url,"
			+ "picture-url,picture-urls::(original))";
	private ArrayList<View> arrImages;

	/**
	 * Profession last picked in the registration popup, passed to Registration as the PROF extra.
	 * It keeps its value across popups until another item is selected.
	 */
	private String item_RegisTration = "";

	/**
	 * Outcome of the two dialogs below: onSuccess after a confirmation that passes the dialog's
	 * checks, onError after Cancel.
	 */
	public interface PopUpCallBack {
		public void onSuccess();

		public void onError();
	}

	/** onCreate() */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		application = (ApplicationElvefenCounsel) getApplication();
		initView();
		// initView must run first so the views and Facebook trackers exist before any click; the
		// country/state/city download then fills the application-wide copy in the background.
		callCountryAsync();
	}

	/** onPause() */
	@Override
	protected void onPause() {
		super.onPause();
		// Any flow that leaves this screen, such as the account picker, the Twitter web view or
		// the Facebook login, pauses the activity, so the social user has to be built again from
		// the returned data.
		mSocialUserDetails = null;
	}

	/** onStop() */
	@Override
	protected void onStop() {
		super.onStop();
		mSocialUserDetails = null;
		accessTokenTracker.stopTracking();
		profileTracker.stopTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Profile.getCurrentProfile();
	}

	// _initView
	private void initView() {
		tv_instruction = (TextView) findViewById(R.id.provide_credential);
		tv_instruction.setText("");

		tv_skip = (TextView) findViewById(R.id.tv_skip);

		txt_ForgetPass = (TextView) findViewById(R.id.txt_log_forget_pass);
		txt_Register = (TextView) findViewById(R.id.txt_log_register);

		String s = getResources().getString(R.string.provide_credential);
		SpannableString ss = new SpannableString(s);
		// Colours and bolds two runs of the instruction text, characters 20 to 24 and 25 to 27
		// (end index exclusive). The string resource must be at least 28 characters long, or
		// setSpan throws IndexOutOfBoundsException.
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.login_elvefen)), 20, 25, 0);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 20, 25,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.login_med)), 25, 28, 0);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 25, 28,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Typeface.createFromAsset(getAssets(),
				getString(R.string.font_gothic_bold));
		loader = (CrystalPreloader) findViewById(R.id.progress);
		tv_instruction.setText(ss);

		edtxtUserName = (ElvefenCustomEditText) findViewById(R.id.activity_login_edtxt_user_name);
		edtxtPasswd = (ElvefenCustomEditText) findViewById(R.id.activity_login_edtxt_passwd);
		btnLogin = (ElvefenCustomTextView) findViewById(R.id.activity_login_btn_login);
		// The activity handles clicks for all eight controls; onClick dispatches on the view id.
		btnLogin.setOnClickListener(this);
		tv_skip.setOnClickListener(this);
		txt_ForgetPass.setOnClickListener(this);
		txt_Register.setOnClickListener(this);

		imgBtn_Facebook = (ImageView) findViewById(R.id.imgbtn_facebook);
		imgBtn_Google = (ImageView) findViewById(R.id.imgbtn_googleplus);
		imgBtn_LinkedIn = (ImageView) findViewById(R.id.imgbtn_linkedin);
		imgBtn_Twitter = (ImageView) findViewById(R.id.imgbtn_twitter);
		imgBtn_Facebook.setOnClickListener(this);
		imgBtn_LinkedIn.setOnClickListener(this);
		imgBtn_Twitter.setOnClickListener(this);
		imgBtn_Google.setOnClickListener(this);
		loginButton = (LoginButton) findViewById(R.id.login_button);
		loginButton.setVisibility(View.INVISIBLE);
		// Shared by the hidden Facebook button and onActivityResult, which hands unmatched request
		// codes to it.
		callbackManager = CallbackManager.Factory.create();

		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken newAccessToken) {
			}
		};

		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {

			}
		};

		accessTokenTracker.startTracking();
		profileTracker.startTracking();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		AndroidUtility.onKeyBoardDown(this);
		// All eight controls are disabled for six seconds before dispatching, so repeated taps
		// cannot start several logins or screens at once.
		setEnable();
		switch (v.getId()) {
		case R.id.activity_login_btn_login:
			AndroidUtility.hideSoftKeyboard(this, v);
			performLogin();
			break;
		case R.id.txt_log_forget_pass:
			Intent intnt = new Intent(LoginActivity.this, ForgotPassword.class);
			startActivity(intnt);
			overridePendingTransition(R.anim.slide_in_bottom,
					R.anim.slide_out_bottom);
			break;
		case R.id.txt_log_register:
			registrationPopup(new PopUpCallBack() {
				@Override
				public void onSuccess() {
					goToRegistration();
				}

				@Override
				public void onError() {

				}
			});

			break;
		case R.id.imgbtn_facebook:
			// The read permissions and the callback are set first, then the hidden SDK button
			// starts the login. Its result arrives through onActivityResult's default case.
			initFacebookSuccess();
			loginButton.performClick();
			break;
		case R.id.imgbtn_twitter:
			initTwitterLogin();
			break;
		case R.id.imgbtn_googleplus:
			getUsername();
			break;
		case R.id.imgbtn_linkedin:
			linkedInLogin();
			break;
		case R.id.tv_skip:
			// Guest entry: the application is marked logged out with position 0, no login flag is
			// saved, and finish() keeps Back from returning here.
			application.islogin = false;
			application.position = 0;
			Intent intnt1 = new Intent(LoginActivity.this, Dashboard.class);
			startActivity(intnt1);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			break;
		}

	}

	/**
	 * Builds the control list anew on each call, disables every view in it and posts a re-enable
	 * after 6000 ms on the decor view. Disabled views ignore taps, so nothing else can start until
	 * the posted runnable runs.
	 */
	private void setEnable() {
		arrImages = new ArrayList<View>();
		arrImages.add(imgBtn_Facebook);
		arrImages.add(imgBtn_Twitter);
		arrImages.add(imgBtn_Google);
		arrImages.add(imgBtn_LinkedIn);
		arrImages.add(btnLogin);
		arrImages.add(txt_ForgetPass);
		arrImages.add(txt_Register);
		arrImages.add(tv_skip);

		for (View img_views : arrImages) {
			img_views.setEnabled(false);
		}
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {

				for (View img_views : arrImages) {
					img_views.setEnabled(true);
				}

			}
		}, 6000);

	}

	/**
	 * Checks in order user name, password, then network, showing one toast for the first failure.
	 * Only after all pass does it show the loader and hand the credentials to LoginParser.
	 */
	private void performLogin() {

		String strUserName = edtxtUserName.getText().toString();
		String strPasswd = edtxtPasswd.getText().toString();
		if (TextUtils.isEmpty(strUserName)) {
			AndroidUtility.showToast(context,
					getString(R.string.login_msg_pls_enter_usr_name));

		} else if (TextUtils.isEmpty(strPasswd)) {
			AndroidUtility.showToast(context,
					getString(R.string.login_msg_pls_enter_passwd));

		} else {

			if (!Connection.isNetworkAvailable(this)) {
				AndroidUtility.showToast(context,
						getString(R.string.network_connection));

			} else {
				LoginParser loginParser = new LoginParser();
				loginParser
						.setOnloginlistner(new LoginParser.OnLoginListner() {

							@Override
							public void OnSuccess(UserDetails mDetails) {
								// With non-null details the user is stored on the application
								// object and the login flag saved before goToNextPage, which saves
								// the same flag again.
								if (mDetails != null) {
									userDetails = mDetails;
									AndroidUtility
											.saveInSharedPref(context, "true",
													context.getResources()
															.getString(R.string.is_login));
									((ApplicationElvefenCounsel) getApplicationContext())
											.setmUserDetails(userDetails);
									loaderVisibolity(false);
									goToNextPage();
								}
							}

							@Override
							public void OnError() {
								loaderVisibolity(false);
							}

							@Override
							public void OnConnectTimeout() {
								loaderVisibolity(false);
							}
						});
				loaderVisibolity(true);
				loginParser.parse(context,
						loginParser.getLoginInput(context, strUserName,
								strPasswd));
			}

		}
	}

	/** This is for an Loading status change */
	public void loaderVisibolity(boolean visibility) {
		try {
			// Does nothing while the loader view is null.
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
	

	// Asynctask call for Check Social Media Account
	public void getSocialExistence() {
		// Requires a social user with both identifier and provider, otherwise returns. The
		// existence check is keyed by e-mail and provider, so a missing e-mail is first asked for
		// in the dialog; cancelling it ends the flow.
		if (mSocialUserDetails != null
				&& !TextUtils.isEmpty(mSocialUserDetails.getIdentifier())
				&& !TextUtils.isEmpty(mSocialUserDetails.getProvider())) {
			if (TextUtils.isEmpty(mSocialUserDetails.getEmail())) {

				popupAskEmail(new PopUpCallBack() {
					@Override
					public void onSuccess() {
						AndroidUtility.onKeyBoardDown(LoginActivity.this);
						showProgress();
						task = new AsyncIsExists(context, AndroidUtility
								.getUrl(context, R.string.exists),
								mSocialUserDetails.getEmail(),
								mSocialUserDetails.getProvider());
						task.setOnTaskListener(LoginActivity.this);
						task.executeAsyn();
					}

					@Override
					public void onError() {
						AndroidUtility.onKeyBoardDown(LoginActivity.this);
					}
				});
			} else {

				showProgress();
				task = new AsyncIsExists(context, AndroidUtility.getUrl(
						context, R.string.exists),
						mSocialUserDetails.getEmail(),
						mSocialUserDetails.getProvider());
				task.setOnTaskListener(LoginActivity.this);
				task.executeAsyn();

			}
		}
	}

	// Async call for Register Social Media Account
	public void callRegisterAsync() {
		// Registers the social user on the server under the same guards as getSocialExistence; its
		// REGISTER result leads straight to callSocialLoginAsync.
		if (mSocialUserDetails != null
				&& !TextUtils.isEmpty(mSocialUserDetails.getIdentifier())
				&& !TextUtils.isEmpty(mSocialUserDetails.getProvider())) {
			showProgress();
			task = new AsyncRegister(context, AndroidUtility.getUrl(context,
					R.string.register_url), mSocialUserDetails);
			task.setOnTaskListener(LoginActivity.this);
			task.executeAsyn();
		}
	}

	// Social Login check
	public void checkSocialLoginAsync() {
		// Reached when the existence check found no account. A missing or malformed e-mail is
		// replaced through the dialog before registering, and a valid one starts registration at
		// once. Example: an address like "name@" fails Patterns.EMAIL_ADDRESS and brings up the
		// dialog.
		if (mSocialUserDetails != null
				&& !TextUtils.isEmpty(mSocialUserDetails.getIdentifier())
				&& !TextUtils.isEmpty(mSocialUserDetails.getProvider())) {
			if (TextUtils.isEmpty(mSocialUserDetails.getEmail())) {

				popupAskEmail(new PopUpCallBack() {
					@Override
					public void onSuccess() {
						AndroidUtility.onKeyBoardDown(LoginActivity.this);
						callRegisterAsync();
					}

					@Override
					public void onError() {
						AndroidUtility.onKeyBoardDown(LoginActivity.this);
					}
				});
			} else {
				boolean emailValid = Patterns.EMAIL_ADDRESS.matcher(
						mSocialUserDetails.getEmail()).matches();
				if (!emailValid) {
					popupAskEmail(new PopUpCallBack() {
						@Override
						public void onSuccess() {
							callRegisterAsync();
						}

						@Override
						public void onError() {
						}
					});
				} else {
					callRegisterAsync();
				}
			}
		}
	}

	// Async Method call for Login with Social Media
	private void callSocialLoginAsync() {
		showProgress();
		task = new AsyncSocialLogin(context, AndroidUtility.getUrl(context,
				R.string.social_login_url), mSocialUserDetails);
		task.setOnTaskListener(LoginActivity.this);
		task.executeAsyn();
	}

	@Override
	public void onSuccess() {
		hideProgress();
	}

	@Override
	public void onFailure() {
		hideProgress();
		AndroidUtility.showToast(LoginActivity.this,
				getString(R.string.http_others));
	}

	@Override
	public void onFailure(String errorMsg) {
		hideProgress();
		AndroidUtility.showToast(LoginActivity.this, errorMsg);

	}

	/**
	 * Tag must hold a decimal asyncTaskTag ordinal, or parseInt throws. For ISEXIST, result is a
	 * String: one containing a comma means the account exists and is read as email,identifier;
	 * anything else sends the user to registration. For LOGIN, result must be a non-null
	 * UserDetails.
	 */
	@Override
	public void onSuccess(Object result, String Tag) {
		hideProgress();
		if (Integer.parseInt(Tag) == asyncTaskTag.ISEXIST.ordinal()) {
			if (!TextUtils.isEmpty((String) result)
					&& ((String) result).contains(",") == true) {
				if (mSocialUserDetails != null) {
					String arr[] = ((String) result).split(",");
					mSocialUserDetails.setEmail(arr[0]);
					// Only the Facebook flow supplies business ids. The returned identifier
					// replaces the current one only if it equals one of the business ids.
					// If it matches none, no login call follows.
					if (mSocialUserDetails.getBusnessId() != null) {
						if (Arrays.asList(mSocialUserDetails.getBusnessId()).contains(arr[1])) {
							mSocialUserDetails.setIdentifier(arr[1]);
							callSocialLoginAsync();
						}

					} else {
						callSocialLoginAsync();
					}
				}
			} else {
				checkSocialLoginAsync();
			}

		} else if (Integer.parseInt(Tag) == asyncTaskTag.REGISTER.ordinal()) {
			callSocialLoginAsync();
		} else if (Integer.parseInt(Tag) == asyncTaskTag.LOGIN.ordinal()) {

			// An incomplete profile opens EditProfile without saving the login flag or finishing
			// this screen; a complete one goes to the dashboard.
			if (checkProfile((UserDetails) result)) {
				Intent edit_pro = new Intent(context, EditProfile.class);
				edit_pro.putExtra("", true);
				startActivity(edit_pro);
			} else {
				goToNextPage();
			}
		}
	}

	/**
	 * True when any of the seven profile fields is null or empty.
	 */
	private boolean checkProfile(UserDetails userdetail) {
		return TextUtils.isEmpty(userdetail.profession)
				|| TextUtils.isEmpty(userdetail.title)
				|| TextUtils.isEmpty(userdetail.name)
				|| TextUtils.isEmpty(userdetail.last_name)
				|| TextUtils.isEmpty(userdetail.country)
				|| TextUtils.isEmpty(userdetail.city)
				|| TextUtils.isEmpty(userdetail.pin_code);
	}

	// Intent To Next Page After Successfully Login
	public void goToNextPage() {
		// finish() after starting the dashboard drops this screen, so Back does not return to the
		// login form.
		AndroidUtility.saveInSharedPref(context, "true", context
				.getResources().getString(R.string.is_login));
		Intent intnt = new Intent(LoginActivity.this, Dashboard.class);
		intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intnt);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	public void goToRegistration() {
		// Does not finish, so Back from Registration returns here.
		Intent intnt = new Intent(LoginActivity.this, Registration.class);
		intnt.putExtra("PROF", item_RegisTration);
		startActivity(intnt);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// _showProgress
	private void showProgress() {
		loaderVisibolity(true);
	}

	// _hideProgress
	private void hideProgress() {
		loaderVisibolity(false);
	}

	/**
	 * Ordinals are the task tags compared in onSuccess(Object, String): DEFAULT 0, LOGIN 1,
	 * ISEXIST 2, REGISTER 3. Reordering the constants changes the tags.
	 */
	public enum asyncTaskTag {
		DEFAULT, LOGIN, ISEXIST, REGISTER
	}

	private void linkedInLogin() {
		if (!Connection.isNetworkAvailable(this)) {
			AndroidUtility.showToast(context,
					getString(R.string.network_connection));
		} else {
		// With a current LinkedIn app installed, LISessionManager authenticates through it and
		// linkededinApiHelper reads the profile. Otherwise LinkedinDialog runs web OAuth and
		// onVerify reads the profile with linkedin-j.
		if (AndroidUtility.isLIAppCurrent(context, LI_APP_PACKAGE_NAME)) {
			LISessionManager.getInstance(getApplicationContext()).init(this,
					Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS),
					new AuthListener() {
						@Override
						public void onAuthSuccess() {
							linkededinApiHelper();
						}

						@Override
						public void onAuthError(LIAuthError error) {
							Toast.makeText(getApplicationContext(),
									"failed " + error.toString(),
									Toast.LENGTH_LONG).show();
						}
					}, true);
		} else {
			LinkedinDialog d = new LinkedinDialog(this);
			d.show();
			// The listener is attached after show(); onVerify later uses the request token and
			// OAuth service that LinkedinDialog holds statically.
			d.setVerifierListener(new LinkedinDialog.OnVerifyListener() {
				@Override
				public void onVerify(String verifier) {
					try {
						// Exchanges the verifier for an access token. A failure in the exchange or
						// client setup reaches the outer catch, which only logs, so no user is
						// built.
						accessToken = LinkedinDialog.oAuthService
								.getOAuthAccessToken(LinkedinDialog.liToken,
										verifier);
						// linkedin-j's default client needs JAXB, which Android lacks; the XPP
						// client reads the same XML with the platform's pull parser.
						LinkedinDialog.factory.createLinkedInApiClient(LinkedInApiXppClient.class, accessToken);
						client = factory.createLinkedInApiClient(LinkedInApiXppClient.class, accessToken);
						client = factory.createLinkedInApiClient(LinkedInApiXppClient.class, accessToken);
						try {
							Person person = client
									.getProfileForCurrentUser(EnumSet.of(
											ProfileField.ID,
											ProfileField.FIRST_NAME,
											ProfileField.LAST_NAME,
											ProfileField.PHONE_NUMBERS,
											ProfileField.HEADLINE,
											ProfileField.INDUSTRY,
											ProfileField.PICTURE_URL,
											ProfileField.DATE_OF_BIRTH,
											ProfileField.LOCATION_NAME,
											ProfileField.MAIN_ADDRESS,
											ProfileField.LOCATION_COUNTRY));

							// Business ids are passed as null, so the ISEXIST handling keeps the
							// LinkedIn id as returned. linkedin-j 1.0.416 has no email field, so the
							// email is asked for, as for Twitter. onVerify runs off the UI thread, so
							// the e-mail dialog and the tasks are started on it.
							final String name = person.getFirstName() + " " + person.getLastName();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SetSocialUser("", name, person.getId(), null, LINKEDIN);
									getSocialExistence();
								}
							});
						} catch (NullPointerException e) {
						}
					} catch (Exception e) {
						Log.i("LinkedinSample", "error to get verifier");
						e.printStackTrace();
					}
				}
			});
		}
	  }
	}

	public void linkededinApiHelper() {
		// GETs topCardUrl through the LinkedIn app session. An error reply is ignored, and a
		// failure inside setprofile is only logged.
		APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
		apiHelper.getRequest(getApplicationContext(), topCardUrl,
				new ApiListener() {
					@Override
					public void onApiSuccess(ApiResponse result) {
						try {
							setprofile(result.getResponseDataAsJson());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onApiError(LIApiError error) {
					}
				});
	}

	public void setprofile(final JSONObject response) {
		try {
			Log.e("LinkedIn_response", "" + response);
			// A missing formattedName, id or emailAddress key throws JSONException, which is
			// caught below and ends the flow without building a user.
			String name = response.get("formattedName").toString();
			// Splitting on word runs leaves the text between words. "Ann Lee" yields ["", " "],
			// length 2, and passes; "Ann" yields an empty array, so a single-word name is dropped.
			if (name.split("\\w+").length > 1) {
				String identifier = response.get("id").toString();
				String email = response.get("emailAddress").toString();
				String last_name = name.substring(name.lastIndexOf(" ") + 1);
				// Everything before the last space becomes the first name: "Mary Ann Lee" gives
				// "Mary Ann" and "Lee". SetSocialUser then splits the joined name again, giving
				// first name "Mary" and last name "AnnLee".
				String first_name = name.substring(0, name.lastIndexOf(' '));
				Log.e("firstName", "" + first_name);
				Log.e("lastName", "" + last_name);
				Log.e("identifier", "" + identifier);
				Log.e("email", "" + email);
				SetSocialUser(email, first_name + " " + last_name, identifier,
						null, LINKEDIN);
				getSocialExistence();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Twitter Login Process
	@SuppressLint("NewApi")
	public void initTwitterLogin() {
		// First of two Twitter tasks, which fetches a request token. Its callback keeps the
		// container for the second task and opens the web view on the authentication URL; a null
		// container or token ends the flow there.
		if (!Connection.isNetworkAvailable(this)) {
			AndroidUtility.showToast(context,
					getString(R.string.network_connection));
		} else {
			TwitterSocialUtilsTask mTwitterSocialUtilsTask = new TwitterSocialUtilsTask(
					this, new TwitterAPIResponse() {
						@Override
						public void getTwitterLoginRequestToken(
								TwitterResponseContainer twitterResponseContainer) {
							if (twitterResponseContainer != null
									&& twitterResponseContainer
											.getTwitterRequestToken() != null) {
								mTwitterResponseContainer = twitterResponseContainer;
								Intent mTwitterLoginIntent = new Intent(
										LoginActivity.this,
										TwitterLoginWebview.class);
								mTwitterLoginIntent
										.putExtra(
												"TWITTER_AUTH_URL",
												twitterResponseContainer
														.getTwitterRequestToken()
														.getAuthenticationURL());
								startActivityForResult(mTwitterLoginIntent,
										TwitterUtils.TWITTER_LOGIN_REQUEST);
							}
						}
					});
			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so
			// THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mTwitterSocialUtilsTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				mTwitterSocialUtilsTask.execute();
			}
		}
	}

	@SuppressLint("LongLogTag")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_PICK_ACCOUNT:
			// Receiving a result from the AccountPicker
			if (resultCode == RESULT_OK) {
				// With mEmail now set, the second getUsername call skips the picker and starts the
				// token task.
				mEmail = data
						.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				// With the account name acquired, go get the auth token.
				getUsername();
			} else if (resultCode == RESULT_CANCELED) {
				// The account picker dialog closed without selecting an
				// account.
				// Notify users that they must pick an account to proceed.
				Toast.makeText(this, "Choose Your Account", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case REQUEST_CODE_RECOVER_FROM_AUTH_ERROR:
		case REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR:
			// Receiving a result that follows a GoogleAuthException, try auth
			// again
			if (resultCode == RESULT_OK) {
				handleAuthorizeResult(resultCode, data);
				return;
			}
			callbackManager.onActivityResult(requestCode, resultCode, data);
			break;
		case TwitterUtils.TWITTER_LOGIN_REQUEST:
			if (resultCode == RESULT_OK) { // Activity.RESULT_OK
				// Result of the Twitter login web view
				String url = data.getStringExtra("TWITTER_RESPONSE_URI");
				if (mTwitterResponseContainer != null) {
					mTwitterResponseContainer.setTwitterLoginResponseURL(url);
				}
				Log.v("Url in onactivityresult : ", url);
				TwitterSocialUtilsTask mTwitterSocialUtilsTask = new TwitterSocialUtilsTask(
						this, mTwitterResponseContainer, true) {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(TwitterDetailsSetget result) {
						SetSocialUser("", result.getUsername(),
								result.getId(), null, TWITTER);
						getSocialExistence();
					}
				};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mTwitterSocialUtilsTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new Void[0]);
				} else {
					mTwitterSocialUtilsTask.execute();
				}

			} else {
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case RC_LINKED_IN:
			// Results for RC_LINKED_IN are forwarded to the LinkedIn session manager.
			LISessionManager.getInstance(getApplicationContext())
					.onActivityResult(this, requestCode, resultCode, data);
			break;
		default:
			callbackManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void getUsername() {
		// Google sign-in entry point, re-entered after the account picker. Connectivity is checked
		// twice, by Connection and by isDeviceOnline, each with its own message.
		if (!Connection.isNetworkAvailable(this)) {
			AndroidUtility.showToast(context,
					getString(R.string.network_connection));
		} else {
			if (mEmail == null) {
				pickUserAccount();
			} else {
				if (isDeviceOnline()) {
					getTask(LoginActivity.this, mEmail, SCOPE).execute();
				} else {
					Toast.makeText(this, "No Internet Connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	private void pickUserAccount() {
		// Restricts the picker to Google accounts; its result returns as
		// REQUEST_CODE_PICK_ACCOUNT. If no activity can handle the intent, the exception is caught
		// and a toast shown.
		String[] accountTypes = new String[] { "com.google" };
		Intent intent = AccountPicker.newChooseAccountIntent(null, null,
				accountTypes, false, null, null, null, null);
		try {
			startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
		} catch (Exception e) {
			e.printStackTrace();
			AndroidUtility.showToast(LoginActivity.this, getResources()
					.getString(R.string.social_google_error_msg));
		}
	}

	/**
	 * Hook for background threads and async tasks that need to give the user
	 * a response UI when an exception occurs.
	 */
	public void handleException(final Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both recoverable cases start their screen with the Play services recovery code,
				// so the result reaches handleAuthorizeResult through one shared case; other
				// exception types cause no reaction.
				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not
					// present.
					// Attempt to recover by prompting the user for a valid
					// version.
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil
							.getErrorDialog(
									statusCode,
									LoginActivity.this,
									REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not
					// yet granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});
	}

	private AbstractGetNameTask getTask(LoginActivity activity, String email,
			String scope) {
		return new GetNameInForeground(activity, email, scope);
	}

	/** Retries the Google request once the user has resolved an auth error. */
	private void handleAuthorizeResult(int resultCode, Intent data) {
		// A null intent is reported as an error even with RESULT_OK. The retry reuses mEmail and
		// SCOPE from the first attempt.
		if (data == null) {
			show("Error");
			return;
		}
		if (resultCode == RESULT_OK) {
			Log.i(TAG, "Retrying");
			getTask(LoginActivity.this, mEmail, SCOPE).execute();
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			show("reject_authorization");
		} else {
			show("Error");
		}
	}

	public void googleLogin(String jsonResponse, String Email) {
		try {
			// Expects JSON with string fields id and name; a missing field throws JSONException,
			// which is logged and ends the flow. Business ids are null, so the ISEXIST step keeps
			// the identifier stored here.
			JSONObject object = new JSONObject(jsonResponse);
			String GoogleID = object.getString("id");
			String GoogleName = object.getString("name");
			SetSocialUser(Email, GoogleName, GoogleID, null, GOOGLE);
			getSocialExistence();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(final String message) {
		// Posts the toast to the UI thread, so background tasks may call it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidUtility.showToast(LoginActivity.this, message);
			}
		});
	}

	// Facebook Login Process
	private void initFacebookSuccess() {
		if (!Connection.isNetworkAvailable(this)) {
			AndroidUtility.showToast(context,
					getString(R.string.network_connection));
		} else {
		// Permissions and callback are registered before the hidden button is clicked. A
		// successful login chains two Graph calls, /me/ids_for_business and then /me with the
		// listed fields, so the business ids are at hand when the user is built.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email",
				"user_birthday", "user_friends"));
		loginButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(final LoginResult loginResult) {
						GraphRequest request = new GraphRequest(
								AccessToken.getCurrentAccessToken(),
								"/me/ids_for_business", null, HttpMethod.GET,
								new GraphRequest.Callback() {
									public void onCompleted(
											final GraphResponse _response) {
										Log.e("response: ", "" + _response);

										AccessToken mAccessToken = loginResult
												.getAccessToken();
										// The outer request used the SDK's current token; this one
										// uses the token from the login result.
										GraphRequest request = GraphRequest
												.newMeRequest(
														mAccessToken,
														new GraphRequest.GraphJSONObjectCallback() {
															@Override
															public void onCompleted(
																	JSONObject object,
																	GraphResponse response) {
																Log.e("GraphResponse",
																		"-------------"
																				+ response
																						.toString());
																JSONObject mJsonObject = response
																		.getJSONObject();
																if (mJsonObject != null && mJsonObject
																		.has("id")) {
																	SetSocialUser(
																			mJsonObject
																					.optString("email"),
																			mJsonObject
																					.optString("name"),
																			mJsonObject
																					.optString("id"),
																			getAppBusinessIds(_response),
																			FACEBOOK);
																}
																getSocialExistence();
																// Logging out once the details are read means the
																// next Facebook tap starts a new SDK login rather
																// than reusing this session.
																LoginManager
																		.getInstance()
																		.logOut();
															}
														});

										Bundle parameters = new Bundle();
										parameters
												.putString("fields",
														"id,name,link,gender,birthday,email,token_for_business");
										request.setParameters(parameters);
										request.executeAsync();
									}
								});
						request.executeAsync();

					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onError(FacebookException exception) {
						AndroidUtility.showToast(LoginActivity.this,
								exception.toString());
					}
				});
	}
	}

	// SocialMediaUserDetails Set
	public void SetSocialUser(String Email, String Name, String SocialId,
			String[] busnessId, String provider) {
		// Replaces the social user with a new one and copies only non-empty arguments, so a blank
		// e-mail stays unset and triggers the e-mail dialog later.
		mSocialUserDetails = new SocialUser();
		if (!TextUtils.isEmpty(Email)) {
			mSocialUserDetails.setEmail(Email);
		}

		if (!TextUtils.isEmpty(Name)) {
			// Splits on single spaces: one word gives last name " ", two words map to first and
			// last, three join the second and third without a space, and four or more keep only
			// the first word with last name " ".
			String[] arr = Name.split(" ");
			mSocialUserDetails.setFirstname(arr[0]);
			if (arr.length == 3) {
				mSocialUserDetails.setLastname(arr[1] + arr[2]);
			} else if (arr.length == 2) {
				mSocialUserDetails.setLastname(arr[1]);
			} else {
				mSocialUserDetails.setLastname(" ");
			}

		}

		if (!TextUtils.isEmpty(SocialId)) {
			mSocialUserDetails.setIdentifier(SocialId);
		}

		if (busnessId != null) {
			mSocialUserDetails.setBusnessId(busnessId);
		}

		if (!TextUtils.isEmpty(provider)) {
			mSocialUserDetails.setProvider(provider);
		}
	}

	private void popupAskEmail(final PopUpCallBack mCallBack) {

		// Not cancelable, so Back cannot close it; it closes through Cancel, which calls onError,
		// or a valid OK. OK checks for an empty field, then Patterns.EMAIL_ADDRESS, and writes the
		// address into the social user before onSuccess.
		final Dialog mDialoge = new Dialog(context,
				android.R.style.Theme_DeviceDefault_Light_Dialog);
		mDialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = mDialoge.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		mDialoge.setCancelable(false);

		mDialoge.setContentView(R.layout.email_socialmedia_dialog);
		mDialoge.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		final TextView txt_OK = (TextView) mDialoge.findViewById(R.id.ok_bt);
		final TextView txt_Cancel = (TextView) mDialoge
				.findViewById(R.id.cancel_bt);
		final EditText edt_Email = (EditText) mDialoge
				.findViewById(R.id.email_ed);

		// To Cancel Popup
		txt_Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtility.onKeyBoardDown(LoginActivity.this);
				mDialoge.dismiss();
				if (mCallBack != null) {
					mCallBack.onError();
				}
			}
		});

		// To Confirm Popup
		txt_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtility.onKeyBoardDown(LoginActivity.this);

				if (TextUtils.isEmpty(edt_Email.getText().toString())) {
					AndroidUtility
							.showToast(
									context,
									getString(R.string.login_msg_pls_enter_email));
				} else if (!Patterns.EMAIL_ADDRESS.matcher(
						edt_Email.getText().toString()).matches()) {
					AndroidUtility
							.showToast(
									context,
									getString(R.string.login_msg_pls_enter_proper_email));
				} else if (mSocialUserDetails != null) {
					mSocialUserDetails.setEmail(edt_Email.getText().toString());
					if (mCallBack != null) {
						mCallBack.onSuccess();
					}
					mDialoge.dismiss();
				}
			}
		});
		mDialoge.show();
	}

	// Facebook ids_for_business
	private String[] getAppBusinessIds(GraphResponse response) {
		// Reads the raw ids_for_business reply as {"data":[{"id":...}, ...]} and collects the ids
		// in order; entries "11" and "22" give ["11","22"]. A null response or parse error returns
		// whatever was read so far, possibly none, but never null, so every Facebook user carries
		// an array.
		ArrayList<String> arlBusinessIDs = new ArrayList<String>();
		if (response != null) {
			String jsonDataAsString = response.getRawResponse();
			try {
				JSONObject fbJsonObject = new JSONObject(jsonDataAsString);
				JSONArray jsonArray = fbJsonObject.getJSONArray("data");

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject arrayObject = jsonArray.getJSONObject(i);
					arlBusinessIDs.add(arrayObject.getString("id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return arlBusinessIDs.toArray(new String[arlBusinessIDs.size()]);
	}

	public void callCountryAsync() {
		// Fetches country, state and city data each time the screen is created and stores it on
		// the application object. A null result, error or timeout leaves any earlier copy in
		// place.
		CountryStateCityParser mParser = new CountryStateCityParser();
		mParser.setOnCountryStateCityParser(new CountryStateCityParser.OnCountryStateCityParser() {
			@Override
			public void OnSuccess(CountryStateCityData mCountryStateCityData) {
				if (mCountryStateCityData != null) {
					((ApplicationElvefenCounsel) getApplicationContext()).mCountryStateCityData = mCountryStateCityData;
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

	/**
	 * Profession picker shown before registration. Tapping the label opens the spinner, and each
	 * selection updates both the label and item_RegisTration.
	 */
	private void registrationPopup(final PopUpCallBack mCallBack) {
		final Dialog mDialoge = new Dialog(context,
				android.R.style.Theme_DeviceDefault_Light_Dialog);
		mDialoge.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = mDialoge.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		mDialoge.setCancelable(false);

		mDialoge.setContentView(R.layout.pop_up_registration_selection);
		mDialoge.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		final TextView txt_OK = (TextView) mDialoge.findViewById(R.id.ok_bt);
		final TextView txt_Cancel = (TextView) mDialoge
				.findViewById(R.id.cancel_bt);
		final TextView txt_Selection = (TextView) mDialoge
				.findViewById(R.id.txt_selection);
		final Spinner spn_ProfList = (Spinner) mDialoge
				.findViewById(R.id.spn_);

		final List<String> mList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.profession)));
		final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				this, R.layout.inflate_custoomspinner_item,
				R.id.inf_customspinner_txtname, mList);
		spn_ProfList.setAdapter(dataAdapter);

		spn_ProfList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						txt_Selection.setText(mList.get(position));
						item_RegisTration = mList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		txt_Selection.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spn_ProfList.performClick();

			}
		});

		// To Cancel Popup
		txt_Cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialoge.dismiss();
				if (mCallBack != null) {
					mCallBack.onError();
				}
			}
		});

		// To Confirm Popup
		txt_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A label still containing "Select" counts as no choice: the dialog closes with a
				// toast and no callback, so the user must tap Register again.
				if (txt_Selection.getText().toString().contains("Select")) {
					mDialoge.dismiss();
					AndroidUtility
							.showToast(context,
									getString(R.string.profession_msg));
				} else {
					if (mCallBack != null) {
						mCallBack.onSuccess();
						mDialoge.dismiss();
					}
				}
			}
		});
		mDialoge.show();
	}

}
