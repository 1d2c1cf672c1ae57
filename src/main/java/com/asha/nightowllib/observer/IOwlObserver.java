/*
 * Callback that receives the new skin mode and the Activity it applies to.
 */
package com.asha.nightowllib.observer;

import android.app.Activity;

public interface IOwlObserver {

    void onSkinChange(int mode, Activity activity);

}
