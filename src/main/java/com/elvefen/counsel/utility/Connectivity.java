/*
 * Reads the active network anew on each call through ConnectivityManager and reduces it to a
 * string code; the only state kept is the context.
 */
package com.elvefen.counsel.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network is in use, in the form of the "INTERNETSTATE" setting.
 */
public class Connectivity {

    private Context context;

    public Connectivity(Context context) {
        this.context = context;
    }

    /**
     * "0" on Wi-Fi, "1" on mobile data and "" without a connected network, so the result can be
     * compared with the setting that allows downloads on Wi-Fi ("0") or 3G ("1").
     */
    public String Canbedownloaded() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both end in the empty result.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "1";
        }
        // Other network types, such as Ethernet or Bluetooth, also give "", so they match neither
        // setting.
        return "";
    }
}
