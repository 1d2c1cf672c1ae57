/*
 * Supplies the view creation that both injected inflaters share and routes platform-made views to
 * NightOwl.owlCollect. When no factory makes a view, the inflater falls back to onCreateView,
 * which here collects the view. createViewOrNull gives factories the same fallback without passing
 * through onCreateView, so no view is collected twice.
 */
package com.asha.nightowllib.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.asha.nightowllib.NightOwl;

/**
 * A LayoutInflater that hands every view it makes to NightOwl, with its attributes, so the view
 * gets its night values.
 */
public abstract class InjectedInflaterBase extends LayoutInflater {

    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

    InjectedInflaterBase(LayoutInflater original, Context newContext) {
        super(original, newContext);
    }

    /**
     * Makes the view of the tag as the platform would when no factory does; null if there is no
     * such class.
     */
    View createViewOrNull(Context context, String name, AttributeSet attrs) {
        try {
            // A dotted name is a full class name and is used without a prefix.
            if (name.indexOf('.') != -1) {
                return createView(context, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next package
                }
            }
            // The last package tried; its ClassNotFoundException lands in the outer catch and
            // yields null.
            return createView(context, name, "android.view.", attrs);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                return createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Super tries the android.view package.
        return super.onCreateView(name, attrs);
    }

    @Override
    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        // The platform's three-argument form delegates to the two-argument one above, so the view
        // is built there and collected here.
        View view = super.onCreateView(parent, name, attrs);
        NightOwl.owlCollect(view, getContext(), attrs);
        return view;
    }
}
