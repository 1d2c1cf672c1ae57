/*
 * Skins a Toolbar's title colour and popup theme for NightOwl. Each paint's setup returns the day
 * value first, then the value read from attrRes, falling back to the day value when the attribute
 * is absent. The title colour has no getter, so it is read by reflection, with the theme's primary
 * text colour as the fallback. Draw casts the value it is handed to Integer and applies it.
 */
package com.elvefen.counsel.custom;

import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.impls.AbsSkinHandler;
import com.asha.nightowllib.paint.IOwlPaint;

import java.lang.reflect.Field;

/**
 * Night title colour and popup theme of a Toolbar.
 */
@OwlHandle(Toolbar.class)
public class ToolbarHandler extends AbsSkinHandler implements OwlCustomTable.OwlToolbar {

    /**
     * Toolbar keeps the title colour in a private field with no getter. When no colour was set,
     * the day value is the theme's primary text colour, which the title uses then.
     */
    public static class TitleTextColorPaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            int day = 0;
            try {
                // Found by name. If the field is absent or unreadable, the catch leaves day at 0
                // and the theme colour is used.
                Field field = Toolbar.class.getDeclaredField("mTitleTextColor");
                field.setAccessible(true);
                day = field.getInt(target);
            } catch (Exception e) {
                // fall back to the theme's colour
            }
            // 0 stands for both "not set" and fully transparent black, so a transparent title
            // colour is also replaced by the theme colour.
            if (day == 0) {
                // Reads textColorPrimary from the context's theme. theme.getColor(0, 0) gives 0 if
                // the theme does not define it.
                TypedArray theme = target.getContext().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
                day = theme.getColor(0, 0);
                theme.recycle();
            }
            // For example, with a day value of the theme colour and no night attribute, both
            // entries are equal and the title keeps its colour.
            return new Object[]{day, typedArray.getColor(attrRes, day)};
        }

        @Override
        public void draw(View target, Object data) {
            ((Toolbar) target).setTitleTextColor((Integer) data);
        }
    }

    public static class PopupThemePaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            // The current popup theme resource id, which is 0 when none is set.
            int day = ((Toolbar) target).getPopupTheme();
            // getResourceId returns the day id when the attribute is absent, so draw then
            // re-applies the current theme.
            return new Object[]{day, typedArray.getResourceId(attrRes, day)};
        }

        @Override
        public void draw(View target, Object data) {
            ((Toolbar) target).setPopupTheme((Integer) data);
        }
    }
}
