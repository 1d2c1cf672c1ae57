/*
 * Fetches a push token once per start intent on the IntentService's worker thread and reports the
 * outcome only inside the app through LocalBroadcastManager.
 */
package com.elvefen.counsel.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this device's push token and announces it with a local broadcast: "RegistrationSuccess"
 * with the token in extra "token", or "RegistrationError" when no token could be had. Dashboard
 * listens for both and sends the token to the server.
 */
public class GCMRegistrationIntentService extends IntentService {
    public static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
    public static final String REGISTRATION_ERROR = "RegistrationError";
    /** Project number of the push sender. */
    private static final String SENDER_ID = "100000000000";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        // getToken blocks on the network, which is allowed here because onHandleIntent runs off
        // the main thread.
        try {
            String token = InstanceID.getInstance(getApplicationContext())
                    .getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            registrationComplete = new Intent(REGISTRATION_SUCCESS);
            registrationComplete.putExtra("token", token);
        } catch (Exception e) {
            Log.e("GCMRegIntentService", "Token not received", e);
            registrationComplete = new Intent(REGISTRATION_ERROR);
        }
        // A local broadcast stays within this process; receivers must register with
        // LocalBroadcastManager, not with the Context, to see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
