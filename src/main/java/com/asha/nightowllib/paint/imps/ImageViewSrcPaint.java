/*
 * Pairs the ImageView's inflated drawable with the night one and sets one of them with
 * setImageDrawable. The casts require an ImageView target, so this paint belongs only to the
 * ImageView table.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The image of an ImageView.
 */
public class ImageViewSrcPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        ((ImageView) target).setImageDrawable((Drawable) data);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{((ImageView) target).getDrawable(), typedArray.getDrawable(attrRes)};
    }
}
