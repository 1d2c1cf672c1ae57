/*
 * Pairs the TextView's inflated text colours with the night ColorStateList, so every state's
 * colour switches together. The casts require a TextView target.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The text colour of a TextView.
 */
public class TextColorPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        ((TextView) target).setTextColor((ColorStateList) data);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{((TextView) target).getTextColors(), typedArray.getColorStateList(attrRes)};
    }
}
