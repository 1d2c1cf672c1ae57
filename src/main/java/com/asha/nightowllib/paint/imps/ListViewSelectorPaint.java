/*
 * Pairs the ListView's inflated selector with the night drawable and sets one of them with
 * setSelector. The casts require a ListView target.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The selector of a ListView.
 */
public class ListViewSelectorPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        ((ListView) target).setSelector((Drawable) data);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{((ListView) target).getSelector(), typedArray.getDrawable(attrRes)};
    }
}
