/*
 * Serves platforms that lack Factory2, where views reach NightOwl only through the base
 * onCreateView fallback. cloneInContext returns the same type, so inflaters cloned from it stay
 * injected.
 */
package com.asha.nightowllib.inflater;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The injected inflater for platforms without LayoutInflater.Factory2.
 */
public class InjectedInflaterV7 extends InjectedInflaterBase {

    InjectedInflaterV7(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new InjectedInflaterV7(this, newContext);
    }
}
