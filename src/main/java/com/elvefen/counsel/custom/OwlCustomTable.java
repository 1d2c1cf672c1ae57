/*
 * Each nested interface is one NightOwl table. OwlStyleable marks the styleable array, and each
 * OwlAttr field pairs an attribute index with the paint class that applies it. The handlers
 * implement these interfaces, which ties each handler to its table. Each table carries a different
 * OwlAttrScope value, stepping by 100, and a new table would take an unused one.
 */
package com.elvefen.counsel.custom;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlAttr;
import com.asha.nightowllib.handler.annotations.OwlAttrScope;
import com.asha.nightowllib.handler.annotations.OwlStyleable;
import com.elvefen.counsel.R;

/**
 * NightOwl tables of the support library widgets that the app skins, registered with their
 * handlers by ApplicationElvefenCounsel.
 */
public class OwlCustomTable {

    @OwlAttrScope(10000)
    public interface OwlTabLayout extends NightOwlTable.OwlView {
        @OwlStyleable
        int[] NightOwl_TabLayout = R.styleable.NightOwl_TabLayout;
        @OwlAttr(TabLayoutHandler.TextColorPaint.class)
        int NightOwl_TabLayout_night_textColorSelector = R.styleable.NightOwl_TabLayout_night_textColorSelector;
        @OwlAttr(TabLayoutHandler.IndicatorColorPaint.class)
        int NightOwl_TabLayout_night_tabIndicatorColor = R.styleable.NightOwl_TabLayout_night_tabIndicatorColor;
    }

    @OwlAttrScope(10100)
    public interface OwlToolbar extends NightOwlTable.OwlView {
        @OwlStyleable
        int[] NightOwl_Toolbar = R.styleable.NightOwl_Toolbar;
        @OwlAttr(ToolbarHandler.TitleTextColorPaint.class)
        int NightOwl_Toolbar_night_titleTextColor = R.styleable.NightOwl_Toolbar_night_titleTextColor;
        @OwlAttr(ToolbarHandler.PopupThemePaint.class)
        int NightOwl_Toolbar_night_popupTheme = R.styleable.NightOwl_Toolbar_night_popupTheme;
    }

    @OwlAttrScope(10200)
    public interface OwlCollapsingToolbarLayout {
        /**
         * This interface does not extend OwlView, so the table holds only the scrim attribute.
         */
        @OwlStyleable
        int[] NightOwl_CollapsingToolbarLayout = R.styleable.NightOwl_CollapsingToolbarLayout;
        @OwlAttr(CollapsingToolbarLayoutHandler.ContentScrimPaint.class)
        int NightOwl_CollapsingToolbarLayout_night_contentScrim = R.styleable.NightOwl_CollapsingToolbarLayout_night_contentScrim;
    }

    @OwlAttrScope(10300)
    public interface OwlCardView {
        @OwlStyleable
        int[] NightOwl_CardView = R.styleable.NightOwl_CardView;
        /**
         * The attribute's value is read as a ColorStateList by BackgroundPaint, so a plain colour
         * or a colour selector both work.
         */
        @OwlAttr(CardViewHandler.BackgroundPaint.class)
        int NightOwl_CardView_night_cardBackgroundColor = R.styleable.NightOwl_CardView_night_cardBackgroundColor;
    }
}
