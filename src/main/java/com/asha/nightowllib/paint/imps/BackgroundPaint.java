/*
 * Pairs the background the view was inflated with against the night drawable and swaps between
 * them on each switch. The same Drawable objects are reused every time rather than reloaded.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The background of a view.
 */
public class BackgroundPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        target.setBackground((Drawable) data);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{target.getBackground(), typedArray.getDrawable(attrRes)};
    }
}
