/*
 * Gives the account tests shared steps that act on the application context. These read preferences
 * by resource key, create users directly on CounselServer and check the session. They also wait
 * through Backend.await for new activities, toasts and picker popups. The waits consume what they
 * return, so each call looks for the next event, not an old one.
 */
package com.elvefen.counsel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;
import com.elvefen.counsel.utility.Connection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import counselserver.CounselServer;

/** Test steps shared by the account job tests. */
public final class Accounts {

    /**
     * Added to each address so two calls in the same nanosecond still differ.
     */
    private static int serial;

    private Accounts() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(int key) {
        return AndroidUtility.retrieveFromSharedPref(context(), context().getString(key));
    }

    /** A fresh e-mail address, unique in this test JVM. */
    public static String newMail(String who) {
        return who + "." + System.nanoTime() + "." + (serial++) + "@example.com";
    }

    /** Registers a user with a complete profile straight on the server and returns the mailed password. */
    public static String register(String mail) throws Exception {
        // The mail doubles as the user name.
        JSONObject body = new JSONObject().put("name", mail).put("mail", mail);
        String[] fields = {"field_profession", "Doctor and Healthcare Professional", "field_title", "Dr.", "field_name", "Ann",
                "field_last_name", "Lee", "field_spec", "2", "field_degree", "MD", "field_country", "India",
                "field_area_street", "5 Test Street", "field_state", "KA", "field_pin_code", "560002",
                "field_city", "Bengaluru", "field_phone", "9000000099"};
        for (int i = 0; i < fields.length; i += 2) {
            // The specialty is sent as a term id under "tid" and every other field under "value",
            // each wrapped like field_title: {"und":[{"value":"Dr."}]}.
            String key = fields[i].equals("field_spec") ? "tid" : "value";
            body.put(fields[i], new JSONObject().put("und", new JSONArray().put(new JSONObject().put(key, fields[i + 1]))));
        }
        Connection.excutePost(context(), AndroidUtility.getUrl(context(), R.string.register_profile), body.toString(), new ArrayList<>());
        // Returns the password CounselServer mailed to this address.
        return CounselServer.outbox(mail);
    }

    /** Whether the server still knows the stored session. */
    static boolean sessionLive() {
        // The uid and session id stored at sign-in go into the query; a reply containing "true" in
        // quotes counts as a live session.
        String reply = Connection.executeGet(context(), AndroidUtility.getUrl(context(), R.string.login_session)
                + pref(R.string.uid) + "&args[1]=" + pref(R.string.session_id), new ArrayList<>());
        return reply != null && reply.contains("\"true\"");
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent next(Activity activity) throws Exception {
        // peek leaves the intent in place so the wait can poll it; get then removes it, so the
        // next call waits for a newer start.
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next toast and returns its text. */
    static String toast() throws Exception {
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing the toast record makes the next call wait for a new toast instead of returning
        // this one.
        ShadowToast.reset();
        return text;
    }

    /** Waits until this text has been toasted (other screens may toast meanwhile). */
    static void toasted(String text) throws Exception {
        Backend.await(() -> ShadowToast.showedToast(text));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the picker field, waits for its popup and taps the row showing the item. */
    static void pick(Activity activity, int field, String item) throws Exception {
        // The popup shown before the tap is kept, so the wait ends only when a different popup
        // appears.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(field).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dropDownList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, not read from the screen, so items scrolled out of
            // view can still be found.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.inf_customspinner_txtname)).getText().toString().equals(item)) {
                // The position also serves as the item id passed to the click listener.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }
}
