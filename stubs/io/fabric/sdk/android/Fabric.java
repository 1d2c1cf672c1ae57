// Stand-in for Fabric (not served by any registry here): a crash-reporting service, so starting it with its
// kits sets up nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns nothing in this stub, unlike the real with, which returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
    }
}
