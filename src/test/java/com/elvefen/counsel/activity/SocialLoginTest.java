/*
 * Tests social sign-in on the login screen for Facebook, Google, Twitter and LinkedIn. Steps that
 * need a real provider are checked only as far as the intent or request they produce. The app's
 * own chain is driven through LoginActivity's entry points (SetSocialUser with getSocialExistence,
 * googleLogin, setprofile), and each test follows the screens that get started. Twitter and
 * LinkedIn talk to a throwaway HttpServer on localhost built by serve, reached through twitter4j
 * system properties or an http proxy. stopProvider stops that server and clears those properties
 * after every test.
 */
package com.elvefen.counsel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.custom.LinkedinDialog;
import com.elvefen.counsel.twitter.TwitterLoginWebview;
import com.elvefen.counsel.utility.AndroidUtility;
import com.facebook.FacebookActivity;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

/** Social sign-in: each provider's step as far as it runs here, and the app's chain through the server. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The nanosecond clock is used as a suffix, so each test's mails and ids are new to the test
     * server.
     */
    private final String n = Long.toString(System.nanoTime());
    private LoginActivity login;
    private HttpServer provider;

    @Before
    public void launch() {
        Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopProvider() {
        if (provider != null) {
            provider.stop(0);
        }
        // System properties outlive the test. Left set, they would send later twitter4j or plain
        // http traffic to a server that has been stopped.
        for (String key : new String[] {"twitter4j.oauth.requestTokenURL", "twitter4j.oauth.accessTokenURL",
                "twitter4j.oauth.authenticationURL", "twitter4j.restBaseURL", "http.proxyHost", "http.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    @Test
    public void facebookAsksTheLoginManagerForTheReadPermissions() throws Exception {
        login.findViewById(R.id.imgbtn_facebook).performClick();
        // The button starts FacebookActivity for a result. The login request inside the bundle
        // exposes no public getter, so getPermissions is reached by reflection with setAccessible.
        ShadowActivity.IntentForResult fb = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), fb.intent.getComponent().getClassName());
        Object request = fb.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email", "user_birthday", "user_friends")),
                permissions.invoke(request));
    }

    @Test
    public void aNewFacebookUserIsRegisteredAndLaterKnownByAnyOfItsBusinessIds() throws Exception {
        String mail = "fb" + n + "@example.com";
        String[] ids = {"fb-a" + n, "fb-b" + n, "fb-c" + n};
        // ids[2] is passed as the single id and the whole array as the business ids. The first
        // call registers the user, and the second login below finds it by the same set.
        login.SetSocialUser(mail, "Faye Book", ids[2], ids, "Facebook");
        login.getSocialExistence();
        assertEquals(EditProfile.class.getName(), nextScreen(login).getComponent().getClassName());

        // A fresh LoginActivity shows the account created above is recognised. It still goes to
        // EditProfile, with the boolean extra under the empty key set to true. The mail is saved
        // while is_login stays the empty string.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.SetSocialUser(mail, "Faye Book", ids[2], ids, "Facebook");
        again.getSocialExistence();
        Intent edit = nextScreen(again);
        assertEquals(EditProfile.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("", false));
        assertEquals(mail, pref(R.string.mail));
        assertEquals("", pref(R.string.is_login));
    }

    @Test
    public void aNewSocialUserPicksAProfessionInTheForcedProfileEditAndReachesTheDashboard() throws Exception {
        String[] ids = {"fb-n" + n};
        login.SetSocialUser("fbn" + n + "@example.com", "Faye Book", ids[0], ids, "Facebook");
        login.getSocialExistence();
        Intent first = nextScreen(login);
        assertEquals(EditProfile.class.getName(), first.getComponent().getClassName());

        EditProfile edit = Robolectric.buildActivity(EditProfile.class, first).setup().get();
        Accounts.pick(edit, R.id.txt_profile_profession, "Doctor");
        Accounts.pick(edit, R.id.txt_profile_title, "Dr.");
        Accounts.type(edit, R.id.edt_profile_firstname, "Faye");
        Accounts.type(edit, R.id.edt_profile_lastname, "Book");
        edit.findViewById(R.id.txt_profile_gen_medicine).performClick();
        Accounts.pick(edit, R.id.txt_profile_gen_medicine, "Urology");
        Accounts.pick(edit, R.id.txt_profile_state, "Karnataka");
        Accounts.pick(edit, R.id.txt_profile_city, "Bengaluru");
        Accounts.type(edit, R.id.edt_profile_pincode, "560003");
        edit.findViewById(R.id.ic_tick).performClick();
        // Submitting the forced edit leads to the dashboard, and the saved profession is the plain
        // "Doctor" label picked above.
        assertEquals(Dashboard.class.getName(), nextScreen(edit).getComponent().getClassName());
        assertEquals("Doctor", pref(R.string.edit_profession));
    }

    @Test
    public void theGoogleAccountPickerResultStartsTheTokenRequest() throws Exception {
        login.findViewById(R.id.imgbtn_googleplus).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The account picker is started with request code 1000. The test then feeds an account
        // name back as the picker's result, which is what starts the token request.
        assertEquals(1000, picker.requestCode);
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "someone@example.com"));
        // Without Play Services (as under Robolectric) the token request started by the result fails for good.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.social_google_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKnownGoogleUserIsSignedInToTheDashboard() throws Exception {
        // The id "google-test-1" with the doctor's mail is an account the test server knows, so
        // the chain goes straight to the dashboard and stores uid "1" with is_login "true".
        login.googleLogin("{\"id\":\"google-test-1\",\"name\":\"Test Doctor\"}", "test.doctor@example.com");
        assertEquals(Dashboard.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("true", pref(R.string.is_login));
        assertEquals("1", pref(R.string.uid));
    }

    @Test
    public void twitterCallbackLeadsThroughTheEmailDialogToANewAccount() throws Exception {
        // The fake Twitter returns request token "req" to any request_token call. It gives an
        // access token only when the header or body carries verifier "ver"+n, and it answers
        // users/show for user id n. Every other request gets null, which serve sends as 401.
        provider = serve((uri, request) -> uri.endsWith("request_token")
                ? "oauth_token=req&oauth_token_secret=rs&oauth_callback_confirmed=true"
                : uri.endsWith("access_token") && request.contains("oauth_verifier=ver" + n)
                ? "oauth_token=acc&oauth_token_secret=as&screen_name=tess&user_id=" + n
                : uri.contains("users/show.json?user_id=" + n) ? "{\"id\":" + n + ",\"name\":\"Tess Tweet\"}" : null);
        String base = "http://localhost:" + provider.getAddress().getPort() + "/";
        // twitter4j reads its endpoint settings from these system properties, so OAuth and REST
        // calls go to the fake provider.
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
        System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
        System.setProperty("twitter4j.restBaseURL", base + "1.1/");
        login.findViewById(R.id.imgbtn_twitter).performClick();
        // The request token is fetched off the main thread, so the test waits until the web
        // sign-in screen has been started.
        Backend.await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Robolectric records the same launch as a plain start too; draining that record keeps
        // nextScreen from returning it later.
        shadowOf(login).getNextStartedActivity();
        assertEquals(8487, started.requestCode);
        // The sign-in page is kept when the device turns.
        TwitterLoginWebview web = Robolectric.buildActivity(TwitterLoginWebview.class, started.intent).setup().recreate().get();
        WebView view = (WebView) web.findViewById(R.id.twitterwv);
        // The page loaded is the authenticate URL with the request token "req" from the fake
        // provider.
        assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/oauth/authenticate?oauth_token=req"));
        // Starting a page on the callback URL with the verifier is what makes the sign-in screen
        // finish with a result. That result is handed back to login as its activity result.
        shadowOf(view).getWebViewClient().onPageStarted(view,
                "http://www.android.com/?oauth_token=req&oauth_verifier=ver" + n, null);
        assertTrue(web.isFinishing());
        shadowOf(login).receiveResult(started.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

        // Login exchanges the verifier and fetches the user asynchronously. The fake user has no
        // mail, so the app asks for one in a dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText email = (EditText) ask.findViewById(R.id.email_ed);
        // Empty input gives login_msg_pls_enter_email. An address without a domain, such as
        // "tess…@", gives login_msg_pls_enter_proper_email and leaves the dialog open. Only the
        // full address goes on to EditProfile and is saved as the mail.
        ask.findViewById(R.id.ok_bt).performClick();
        assertEquals(context.getString(R.string.login_msg_pls_enter_email), ShadowToast.getTextOfLatestToast());
        email.setText("tess" + n + "@");
        ask.findViewById(R.id.ok_bt).performClick();
        assertEquals(context.getString(R.string.login_msg_pls_enter_proper_email), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        email.setText("tess" + n + "@example.com");
        ask.findViewById(R.id.ok_bt).performClick();
        assertEquals(EditProfile.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals("tess" + n + "@example.com", pref(R.string.mail));
    }

    @Test
    public void theLinkedinDialogVerifierFetchesTheProfileAndAsksForTheEmail() throws Exception {
        login.findViewById(R.id.imgbtn_linkedin).performClick();
        final LinkedinDialog dialog = (LinkedinDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final LinkedInRequestToken token = new LinkedInRequestToken("req", "secret");
        // The static oAuthService is swapped for a dynamic proxy. Every call returns the request
        // token, except getOAuthAccessToken, which asserts it got that very token and the verifier
        // "li"+n before returning the access token.
        LinkedinDialog.oAuthService = (LinkedInOAuthService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LinkedInOAuthService.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getOAuthAccessToken")) {
                        return token;
                    }
                    assertTrue(args[0] == token && args[1].equals("li" + n));
                    return new LinkedInAccessToken("access", "secret");
                });
        // liToken is set to the same object, so the identity check args[0] == token in the proxy
        // holds.
        LinkedinDialog.liToken = token;
        // linkedin-j calls the API over plain http, so a proxy on localhost answers for LinkedIn.
        provider = serve((uri, request) -> uri.startsWith("http://api.linkedin.com/v1/people/~")
                && request.contains("oauth_token=\"access\"")
                ? "<person><id>li-" + n + "</id><first-name>Lin</first-name><last-name>Ked</last-name></person>" : null);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(provider.getAddress().getPort()));
        WebView view = (WebView) dialog.findViewById(R.id.linkedin_webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "x-oauthflow-linkedin://callback?oauth_token=req&oauth_verifier=li" + n);
        // The callback URL closes the LinkedIn dialog at once. The profile fetch follows in the
        // background, so the test waits for a different dialog, the one asking for the mail.
        assertTrue(!dialog.isShowing());
        Backend.await(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && ask.findViewById(R.id.email_ed) != null);
    }

    @Test
    public void aLinkedinProfileWithAnEmailTakenByAnotherAccountIsRefused() throws Exception {
        // The profile carries the mail of the existing doctor account under a new LinkedIn id. The
        // server refuses it with its own message, and no screen is started.
        login.setprofile(new JSONObject().put("formattedName", "Lin Ked").put("id", "li-" + n)
                .put("emailAddress", "test.doctor@example.com"));
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email id or Username already registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    private Intent nextScreen(final Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final. Backend.await keeps polling until the activity has started something.
        final Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private String pref(int key) {
        // The shared-preference key is the text of the string resource, not its id.
        return AndroidUtility.retrieveFromSharedPref(context, context.getString(key));
    }

    /** A provider's web API on localhost: the reply to a request (URI; Authorization header and body), null for 401. */
    private interface Api {
        String reply(String uri, String request);
    }

    private static HttpServer serve(final Api api) throws Exception {
        // Port 0 takes any free port, which callers read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // The request string is the Authorization header, a space, then the body. A missing
            // header becomes the text "null".
            String reply = api.reply(ex.getRequestURI().toString(),
                    ex.getRequestHeaders().getFirst("Authorization") + " " + read(ex.getRequestBody()));
            // String.valueOf turns a null reply into the body "null", sent with status 401 instead
            // of 200.
            byte[] out = String.valueOf(reply).getBytes("UTF-8");
            ex.sendResponseHeaders(reply == null ? 401 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return server;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at end of stream; read returns 0 only for an empty
        // buffer, which never occurs here.
        for (int r; (r = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, r);
        }
        return out.toString("UTF-8");
    }
}
