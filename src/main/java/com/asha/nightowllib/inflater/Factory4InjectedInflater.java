/*
 * Chooses an injected LayoutInflater wrapper by API level: InjectedInflaterV11 on Honeycomb or
 * newer, otherwise InjectedInflaterV7, each wrapping the given inflater and context.
 */
package com.asha.nightowllib.inflater;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;

public class Factory4InjectedInflater {

    public static LayoutInflater newInstance(LayoutInflater inflater, Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? new InjectedInflaterV11(inflater, context) : new InjectedInflaterV7(inflater, context);
    }

}
