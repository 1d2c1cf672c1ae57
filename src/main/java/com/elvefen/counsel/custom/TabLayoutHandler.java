/*
 * Skins a TabLayout's tab text colours and selected-tab indicator colour for NightOwl. Each
 * paint's setup returns a pair: the day value first, then the value read from attrRes. Text
 * colours come from the tab layout itself. The indicator colour comes from the design library's
 * default TabLayout style, and draw applies whichever value it is given.
 */
package com.elvefen.counsel.custom;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.impls.AbsSkinHandler;
import com.asha.nightowllib.paint.IOwlPaint;

/**
 * Night tab text colours and indicator colour of a TabLayout.
 */
@OwlHandle(TabLayout.class)
public class TabLayoutHandler extends AbsSkinHandler implements OwlCustomTable.OwlTabLayout {

    public static class TextColorPaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            // The current text colours serve as the day value, including any colours set in code
            // before skinning.
            return new Object[]{((TabLayout) target).getTabTextColors(), typedArray.getColorStateList(attrRes)};
        }

        @Override
        public void draw(View target, Object data) {
            ((TabLayout) target).setTabTextColors((ColorStateList) data);
        }
    }

    /**
     * TabLayout has no getter for the indicator colour, so the day value is the one of its
     * default style.
     */
    public static class IndicatorColorPaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            // A null attribute set plus a default style resource reads only
            // Widget_Design_TabLayout, not this view's XML and not any colour set later.
            TypedArray style = target.getContext().obtainStyledAttributes(null,
                    android.support.design.R.styleable.TabLayout, 0,
                    android.support.design.R.style.Widget_Design_TabLayout);
            // Yields 0 when the style defines no indicator colour.
            int day = style.getColor(android.support.design.R.styleable.TabLayout_tabIndicatorColor, 0);
            // Recycled right after reading; the style array must not be used afterwards.
            style.recycle();
            // The night value falls back to the day value when the attribute is absent. For
            // example, with no night colour both entries are the style's colour, so the indicator
            // does not change.
            return new Object[]{day, typedArray.getColor(attrRes, day)};
        }

        @Override
        public void draw(View target, Object data) {
            ((TabLayout) target).setSelectedTabIndicatorColor((Integer) data);
        }
    }
}
