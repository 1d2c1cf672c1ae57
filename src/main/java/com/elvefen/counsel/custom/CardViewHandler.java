/*
 * Skins a CardView's background for NightOwl. Implementing OwlCustomTable.OwlCardView ties this
 * handler to the table that lists the night_cardBackgroundColor attribute and its paint.
 * BackgroundPaint's setup returns a pair: the card's current colour first, then the colour read
 * from attrRes. Draw casts whatever value it is handed to ColorStateList and applies it to the
 * card.
 */
package com.elvefen.counsel.custom;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.view.View;

import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.impls.AbsSkinHandler;
import com.asha.nightowllib.paint.IOwlPaint;

/**
 * Night card colour of a CardView.
 */
@OwlHandle(CardView.class)
public class CardViewHandler extends AbsSkinHandler implements OwlCustomTable.OwlCardView {

    public static class BackgroundPaint implements IOwlPaint {

        @Override
        public Object[] setup(View target, TypedArray typedArray, int attrRes) {
            // The current colour is read from the card itself, so a colour set in code before
            // skinning becomes the first value of the pair.
            return new Object[]{((CardView) target).getCardBackgroundColor(), typedArray.getColorStateList(attrRes)};
        }

        @Override
        public void draw(View target, Object data) {
            ((CardView) target).setCardBackgroundColor((ColorStateList) data);
        }
    }
}
