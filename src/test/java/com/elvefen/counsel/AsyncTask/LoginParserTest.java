package com.elvefen.counsel.AsyncTask;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginOpensASessionThatTheStartUpCheckConfirms() throws Exception {
        Backend.start();
        UserDetails user = Backend.login(context, "test.doctor@example.com", "Doctor@123");

        String uid = AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.uid));
        assertEquals(user.sessid, AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));
        assertEquals("true", sessionCheck(uid, user.sessid));
        assertEquals("", sessionCheck(uid, "made-up-session"));
    }

    private String sessionCheck(String uid, String sessionId) throws Exception {
        final Object[] result = {null};
        final boolean[] done = {false};
        AsyncSessionLogin task = new AsyncSessionLogin(context,
                AndroidUtility.getUrl(context, R.string.login_session) + uid + "&args[1]=" + sessionId);
        task.setOnTaskListener(new AsynTaskListener() {
            public void onSuccess(Object obj, String responseType) {
                result[0] = obj;
                done[0] = true;
            }

            public void onSuccess() {
            }

            public void onFailure() {
            }

            public void onFailure(String object) {
            }
        });
        task.executeAsyn();
        Backend.await(() -> done[0]);
        return (String) result[0];
    }
}
