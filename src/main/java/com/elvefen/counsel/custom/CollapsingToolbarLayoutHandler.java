/*
 * Skins the content scrim of a CollapsingToolbarLayout for NightOwl. The
 * OwlCollapsingToolbarLayout table names ContentScrimPaint for the night_contentScrim attribute.
 * Setup returns the layout's current scrim drawable and the drawable read from the typed array.
 * Draw applies whichever drawable it is given.
 */
package com.elvefen.counsel.custom;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.impls.AbsSkinHandler;
import com.asha.nightowllib.paint.IOwlPaint;

/**
 * Night content scrim of a CollapsingToolbarLayout.
 */
@OwlHandle(CollapsingToolbarLayout.class)
public class CollapsingToolbarLayoutHandler extends AbsSkinHandler implements OwlCustomTable.OwlCollapsingToolbarLayout {

    public static class ContentScrimPaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            // Both values are Drawables, so draw must receive a Drawable. The current scrim, which
            // may be whatever the layout holds at setup time, is kept as the first value.
            return new Object[]{((CollapsingToolbarLayout) target).getContentScrim(), typedArray.getDrawable(attrRes)};
        }

        @Override
        public void draw(View target, Object data) {
            ((CollapsingToolbarLayout) target).setContentScrim((Drawable) data);
        }
    }
}
