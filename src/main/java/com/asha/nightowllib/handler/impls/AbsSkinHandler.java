/*
 * Gives handlers a shared collect-then-redraw cycle. At inflation, each attribute that has a
 * registered paint yields a {day, night} pair, and the pairs are stored in a view tag; every later
 * mode switch replays them. All state lives on the view, so one handler instance serves all its
 * views, and only the reflected styleable fields are cached on the handler.
 */
package com.asha.nightowllib.handler.impls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.asha.nightowllib.NightOwl;
import com.asha.nightowllib.handler.ISkinHandler;
import com.asha.nightowllib.handler.annotations.OwlAttrScope;
import com.asha.nightowllib.handler.annotations.OwlStyleable;
import com.asha.nightowllib.handler.annotations.OwlSysStyleable;
import com.asha.nightowllib.paint.IOwlPaint;
import com.elvefen.counsel.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Skins the views of a handler from the tables it implements: collect reads each @OwlStyleable of
 * the tables from the view's attributes, asks the paint of every attribute found for its day and
 * night values and keeps them on the view; onSkinChanged draws the values of a mode again.
 */
public abstract class AbsSkinHandler implements ISkinHandler {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Filled lazily on the first collect and kept for the handler's lifetime.
     */
    private ArrayList<Field> styleables;

    @Override
    public void collect(int mode, View view, Context context, AttributeSet attrs) {
        // Views made in code carry no attributes and are skipped.
        if (attrs == null) {
            return;
        }
        // Stays 0 without @OwlSysStyleable, so only the view's own attributes and the theme are
        // read.
        int defStyleRes = 0;
        OwlSysStyleable sysStyleable = getClass().getAnnotation(OwlSysStyleable.class);
        if (sysStyleable != null) {
            // Holds the resource id of the named android: attribute, or 0 when it is absent;
            // values from that style then count as set too.
            defStyleRes = attrs.getAttributeResourceValue(ANDROID_NS, sysStyleable.value(), 0);
        }
        Values values = null;
        for (Field field : styleables()) {
            // Uses the scope of the declaring table, so keys match those owlRegisterHandler built.
            int scope = field.getDeclaringClass().getAnnotation(OwlAttrScope.class).value();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable(field), 0, defStyleRes);
            // getIndexCount counts only attributes that have a value, so absent night attributes
            // are never visited.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                IOwlPaint paint = NightOwl.owlQueryPaint(scope + attr);
                // The day value is taken from the view now, before any night value is drawn, so it
                // is the inflated state.
                Object[] dayNight = paint == null ? null : paint.setup(view, typedArray, attr);
                if (dayNight != null) {
                    // Created on the first hit only, so views without night attributes get no tag.
                    if (values == null) {
                        values = new Values();
                    }
                    values.paints.add(paint);
                    values.dayNight.add(dayNight);
                }
            }
            // Each TypedArray is recycled before the next styleable is obtained.
            typedArray.recycle();
        }
        if (values != null) {
            view.setTag(R.id.night_owl_values, values);
            // Draws at once, so a view inflated while night is on appears in night straight away.
            onSkinChanged(mode, view);
        }
    }

    @Override
    public void onSkinChanged(int mode, View view) {
        Object tag = view.getTag(R.id.night_owl_values);
        // No tag means nothing was collected, so the view is left untouched.
        if (tag instanceof Values) {
            Values values = (Values) tag;
            for (int i = 0; i < values.paints.size(); i++) {
                // The mode indexes the pair: 0 draws the day value and 1 the night value.
                values.paints.get(i).draw(view, values.dayNight.get(i)[mode]);
            }
        }
    }

    private ArrayList<Field> styleables() {
        if (styleables == null) {
            ArrayList<Field> fields = new ArrayList<>();
            // getFields covers the table interfaces the handler implements, including their
            // super-interfaces.
            for (Field field : getClass().getFields()) {
                if (field.isAnnotationPresent(OwlStyleable.class)) {
                    fields.add(field);
                }
            }
            styleables = fields;
        }
        return styleables;
    }

    private static int[] styleable(Field field) {
        try {
            // The field is static, hence the null target.
            return (int[]) field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The paints of a view with their {day, night} values.
     */
    private static class Values {
        final ArrayList<IOwlPaint> paints = new ArrayList<>();
        final ArrayList<Object[]> dayNight = new ArrayList<>();
    }
}
