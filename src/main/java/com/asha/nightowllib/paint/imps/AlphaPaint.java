/*
 * Stores a view's alpha as a {day, night} pair of Floats and applies one of them; the night
 * default of 1 means fully opaque.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.view.View;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The alpha of a view.
 */
public class AlphaPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        target.setAlpha((Float) data);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{target.getAlpha(), typedArray.getFloat(attrRes, 1f)};
    }
}
