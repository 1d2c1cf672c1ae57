// Stand-in for play-services-iid's InstanceID (not served by any registry here): push tokens are made on the
// device, a random id per sender and scope, kept in the app's SharedPreferences so the same token comes back.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid";

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        // A new object comes back on each call in this stub, while the real getInstance hands out
        // a shared instance.
        return new InstanceID(context);
    }

    /**
     * Returns the token for this sender and scope, making and storing a new one the first time.
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString(key, token).commit()) {
                throw new IOException("token could not be stored");
            }
        }
        return token;
    }
}
