/*
 * Pairs the ListView's inflated divider with the night drawable and swaps between them. The casts
 * require a ListView target.
 */
package com.asha.nightowllib.paint.imps;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.asha.nightowllib.paint.IOwlPaint;

/**
 * The divider of a ListView.
 */
public class ListViewDividerPaint implements IOwlPaint {

    @Override
    public void draw(View target, Object data) {
        ListView listView = (ListView) target;
        // setDivider resets the height to the drawable's own, so the height is kept.
        int height = listView.getDividerHeight();
        listView.setDivider((Drawable) data);
        // Example: a 2 px divider swapped for a drawable whose own height is 1 px stays 2 px.
        listView.setDividerHeight(height);
    }

    @Override
    public Object[] setup(View target, TypedArray typedArray, int attrRes) {
        return new Object[]{((ListView) target).getDivider(), typedArray.getDrawable(attrRes)};
    }
}
