// Stand-in for Crashlytics (not served by any registry here): a crash-reporting kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Has no members, while the library's Crashlytics class offers static methods such as
 * logException.
 */
public class Crashlytics extends Kit {
}
