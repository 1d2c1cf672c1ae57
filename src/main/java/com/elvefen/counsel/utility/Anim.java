/*
 * Slides a panel's children into view one after another, each starting one of its own heights
 * above its place.
 */
package com.elvefen.counsel.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Layout animations.
 */
public class Anim {

    /**
     * Shows the panel, its children sliding down from above one after the other.
     */
    public static void setLayoutAnim_slidedown(ViewGroup panel, Context context) {
        // Y runs from -1.0 to 0.0 of each child's own height, while X stays fixed.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // Each child starts a quarter of the duration after the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.25f);
        panel.setLayoutAnimation(controller);
        // Made visible before the animation starts, so the children are drawn while they slide.
        panel.setVisibility(View.VISIBLE);
        panel.startLayoutAnimation();
    }
}
