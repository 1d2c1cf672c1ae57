/*
 * Keeps exactly one wrapper in the Factory2 chain of an injected inflater and its clones. A flag
 * records whether the wrapper is already present. The constructor either inherits that flag from a
 * cloned V11 or wraps a factory the original already had, and setFactory2 wraps only the first
 * factory set.
 */
package com.asha.nightowllib.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.asha.nightowllib.NightOwl;

/**
 * The injected inflater with Factory2: the first factory set on it (AppCompat's, on an activity)
 * is wrapped, so that views it makes, and views that no factory makes, reach NightOwl. Clones keep
 * the wrapped factory, and factories set on them later go first, as on any inflater.
 */
public class InjectedInflaterV11 extends InjectedInflaterBase {

    /**
     * Becomes true once OwlFactory2 is in the chain; it travels with clones so the wrapper is
     * never added twice.
     */
    private boolean owlFactorySet;

    InjectedInflaterV11(LayoutInflater original, Context newContext) {
        super(original, newContext);
        if (original instanceof InjectedInflaterV11) {
            // LayoutInflater's copy constructor already copied the wrapped factory, so only the
            // flag needs carrying over.
            owlFactorySet = ((InjectedInflaterV11) original).owlFactorySet;
        } else if (original.getFactory2() != null) {
            // A factory set on the original before injection is wrapped here, so its views are
            // collected too.
            setFactory2(original.getFactory2());
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return new InjectedInflaterV11(this, newContext);
    }

    @Override
    public void setFactory2(Factory2 factory) {
        if (owlFactorySet) {
            super.setFactory2(factory);
        } else {
            owlFactorySet = true;
            super.setFactory2(new OwlFactory2(factory));
        }
    }

    private class OwlFactory2 implements Factory2 {

        private final Factory2 inner;

        OwlFactory2(Factory2 inner) {
            this.inner = inner;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // A null inner factory, as when the first factory set was null, leaves every view to
            // createViewOrNull.
            View view = inner == null ? null : inner.onCreateView(parent, name, context, attrs);
            // A <fragment> is left to the activity.
            if (view == null && !"fragment".equals(name)) {
                // Builds the views the inner factory declined, so they are collected too.
                view = createViewOrNull(context, name, attrs);
            }
            if (view != null) {
                NightOwl.owlCollect(view, context, attrs);
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The older callback has no parent, so it takes the same path with a null parent.
            return onCreateView(null, name, context, attrs);
        }
    }
}
