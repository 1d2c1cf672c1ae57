/*
 * Declares, for each view kind, the styleable attribute arrays and the paint that applies each
 * night attribute. They are constant interfaces that owlRegisterHandler and AbsSkinHandler read by
 * reflection. Interface fields are implicitly public and static, so getFields finds them and they
 * are read with a null target. Child tables extend parent tables, so a handler also sees the
 * attributes of its view's ancestors.
 */
package com.asha.nightowllib;

import com.asha.nightowllib.handler.annotations.OwlAttr;
import com.asha.nightowllib.handler.annotations.OwlAttrScope;
import com.asha.nightowllib.handler.annotations.OwlStyleable;
import com.asha.nightowllib.paint.imps.AlphaPaint;
import com.asha.nightowllib.paint.imps.BackgroundPaint;
import com.asha.nightowllib.paint.imps.ImageViewSrcPaint;
import com.asha.nightowllib.paint.imps.ListViewDividerPaint;
import com.asha.nightowllib.paint.imps.ListViewSelectorPaint;
import com.asha.nightowllib.paint.imps.TextColorHintPaint;
import com.asha.nightowllib.paint.imps.TextColorPaint;
import com.elvefen.counsel.R;

/**
 * The night attributes of the built-in views. Each table holds one styleable and, for each of its
 * attributes, the paint that applies it; the scope keeps the attribute keys of tables apart.
 */
public class NightOwlTable {

    /**
     * Attribute indexes restart at 0 in each styleable array. Scopes 100 apart keep keys distinct
     * as long as each styleable has fewer than 100 attributes.
     */
    @OwlAttrScope(2000)
    public interface OwlView {
        /**
         * Marks the array that AbsSkinHandler passes to obtainStyledAttributes.
         */
        @OwlStyleable
        int[] NightOwl_View = R.styleable.NightOwl_View;
        @OwlAttr(BackgroundPaint.class)
        int NightOwl_View_night_background = R.styleable.NightOwl_View_night_background;
        @OwlAttr(AlphaPaint.class)
        int NightOwl_View_night_alpha = R.styleable.NightOwl_View_night_alpha;
    }

    @OwlAttrScope(2100)
    public interface OwlTextView extends OwlView {
        @OwlStyleable
        int[] NightOwl_TextView = R.styleable.NightOwl_TextView;
        @OwlAttr(TextColorPaint.class)
        int NightOwl_TextView_night_textColor = R.styleable.NightOwl_TextView_night_textColor;
        @OwlAttr(TextColorHintPaint.class)
        int NightOwl_TextView_night_textColorHint = R.styleable.NightOwl_TextView_night_textColorHint;
    }

    /**
     * Declares no fields, so scope 2200 never forms a key; its attributes keep the scopes of
     * OwlTextView and OwlView.
     */
    @OwlAttrScope(2200)
    public interface OwlButton extends OwlTextView {
    }

    @OwlAttrScope(2300)
    public interface OwlImageView extends OwlView {
        @OwlStyleable
        int[] NightOwl_ImageView = R.styleable.NightOwl_ImageView;
        @OwlAttr(ImageViewSrcPaint.class)
        int NightOwl_ImageView_night_src = R.styleable.NightOwl_ImageView_night_src;
    }

    @OwlAttrScope(2400)
    public interface OwlListView extends OwlView {
        @OwlStyleable
        int[] NightOwl_ListView = R.styleable.NightOwl_ListView;
        @OwlAttr(ListViewDividerPaint.class)
        int NightOwl_ListView_night_divider = R.styleable.NightOwl_ListView_night_divider;
        @OwlAttr(ListViewSelectorPaint.class)
        int NightOwl_ListView_night_listSelector = R.styleable.NightOwl_ListView_night_listSelector;
    }
}
