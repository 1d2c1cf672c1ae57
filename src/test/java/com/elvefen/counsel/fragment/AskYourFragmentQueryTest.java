/*
 * Exercises the query screen of the Dashboard against the stub backend. A sent message either
 * opens the disclaimer, which submits the query and stores it for the logged-in user, or is
 * refused with a toast, and a guest is asked to log in. send drives the screen through the same
 * views in every case. ForumTestSupport supplies the shared context, the session cookie and token,
 * and main-looper idling.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.ForumTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.AsyncTask.GetQueriesAsyncTask;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.models.MyQueryModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AskYourFragmentQueryTest {

    /** Opens the query screen from its home tile and sends the message. */
    private static Dashboard send(String message) {
        Dashboard dashboard = ForumTestSupport.home();
        // The view with id 1003 is the home tile the javadoc names; idle(0) lets the screen change
        // run before the message field is looked up.
        dashboard.findViewById(1003).performClick();
        ForumTestSupport.idle(0);
        ((EditText) dashboard.findViewById(R.id.et_type_your_message)).setText(message);
        dashboard.findViewById(R.id.tv_send).performClick();
        ForumTestSupport.idle(0);
        return dashboard;
    }

    @Test
    public void aQuestionPassesTheDisclaimerAndIsStoredForTheUser() throws Exception {
        Backend.login(context(), ForumTestSupport.PATIENT, "Patient@123");
        // nanoTime makes the text unique, so a match in the first stored entry can only come from
        // this run.
        String question = "Is a second opinion covered? " + System.nanoTime();
        // The surrounding spaces are sent on purpose: the stored query must equal the trimmed
        // text.
        Dashboard dashboard = send("  " + question + " ");
        // The phone field is already filled in when the disclaimer appears, before it is answered.
        assertEquals("9000000002", ((EditText) dashboard.findViewById(R.id.et_phone)).getText().toString());

        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.query_disclaimer),
                ((TextView) disclaimer.findViewById(R.id.disclaimer_text)).getText().toString());
        disclaimer.findViewById(R.id.tv_submit).performClick();
        String success = context().getString(R.string.post_query_success);
        // The post finishes off the test thread, so the test polls for the success toast, after
        // which the message field must be empty.
        Backend.await(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) dashboard.findViewById(R.id.et_type_your_message)).getText().toString());

        // Reads the queries back through the app's own task with the session cookie and token,
        // appending 0 to the my-query URL.
        ArrayList<MyQueryModel> stored = (ArrayList<MyQueryModel>) ForumTestSupport.run(new GetQueriesAsyncTask(context(),
                AndroidUtility.getUrl(context(), R.string.method_my_query) + 0, ForumTestSupport.cookie(), ForumTestSupport.token()));
        assertEquals(question, stored.get(0).getQuery());
        String ip = ((AskYourFragmentQuery) ForumTestSupport.shown(dashboard)).GetDeviceipMobileData();
        // A null device address is expected to be stored as an empty string.
        assertEquals(ip == null ? "" : ip, stored.get(0).getIp_address());
    }

    @Test
    public void anEmptyOrOverlongQuestionIsRefusedAndAGuestIsAskedToLogIn() throws Exception {
        Backend.login(context(), ForumTestSupport.PATIENT, "Patient@123");
        // Whitespace alone counts as an empty message.
        send("   ");
        assertEquals(context().getString(R.string.ask_query_pls_enter_message), ShadowToast.getTextOfLatestToast());
        // 256 characters are refused with the limit toast while 255 reach the disclaimer, so 255
        // is the longest accepted message.
        send(new String(new char[256]).replace('\0', 'q'));
        assertEquals(context().getString(R.string.ask_query_message_limit), ShadowToast.getTextOfLatestToast());
        send(new String(new char[255]).replace('\0', 'q'));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_text) != null);

        // Marking the session logged out makes sending ask the user to log in; the positive answer
        // starts LoginActivity and finishes the Dashboard.
        AndroidUtility.saveInSharedPref(context(), "false", context().getString(R.string.is_login));
        Dashboard guest = send("A question from a guest");
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to log in?", ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ForumTestSupport.idle(0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }
}
