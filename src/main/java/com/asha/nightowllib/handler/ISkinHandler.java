/*
 * Contract for skin handlers: collect receives a view with its attributes, and onSkinChanged
 * reapplies a mode.
 */
package com.asha.nightowllib.handler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ISkinHandler {

    void collect(int mode, View v, Context context, AttributeSet attrs);

    void onSkinChanged(int mode, View v);

}
