/*
 * Adds a tappable handle to the window's root view, beside a drawer. attach checks that the
 * drawer's parent is a DrawerLayout before the constructor runs. The constructor resolves the
 * drawer's side and inflates and places the handle. It then wires a click that toggles the drawer
 * and registers this object as a drawer listener. Each slide moves the handle sideways by the
 * drawer's visible width. If the drawer is already open, the handle is placed at once at the fully
 * open position.
 */
package com.elvefen.counsel.customview;

import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A handle shown at the edge of a drawer, for drawers that are locked closed: tapping it opens or
 * closes the drawer, and it moves out with the drawer as the drawer slides.
 */
public class DrawerHandle implements DrawerLayout.DrawerListener {

    private final DrawerLayout drawerLayout;
    private final View drawer;
    private final View handle;
    private final int gravity;

    /**
     * @param drawer         the drawer view, a direct child of a DrawerLayout
     * @param handleLayout   layout of the handle
     * @param verticalOffset top of the handle as a fraction of the screen height, used when topPx
     *                       is not positive
     * @param topPx          top of the handle in screen pixels
     */
    public static DrawerHandle attach(View drawer, int handleLayout, float verticalOffset, int topPx) {
        // The cast below and the DrawerLayout.LayoutParams cast in the constructor both depend on
        // this check.
        if (!(drawer.getParent() instanceof DrawerLayout)) {
            throw new IllegalArgumentException("The drawer view must be a direct child of a DrawerLayout");
        }
        return new DrawerHandle((DrawerLayout) drawer.getParent(), drawer, handleLayout, verticalOffset, topPx);
    }

    private DrawerHandle(DrawerLayout drawerLayout, View drawer, int handleLayout, float verticalOffset, int topPx) {
        this.drawerLayout = drawerLayout;
        this.drawer = drawer;
        int drawerGravity = ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity;
        // START and END are resolved against the layout direction, so START in a right-to-left
        // layout becomes RIGHT. The mask keeps only the horizontal bits, leaving LEFT or RIGHT.
        this.gravity = GravityCompat.getAbsoluteGravity(drawerGravity, ViewCompat.getLayoutDirection(drawer))
                & Gravity.HORIZONTAL_GRAVITY_MASK;

        // The window's root holds the handle, so it stays above the drawer and its content.
        ViewGroup root = (ViewGroup) drawerLayout.getRootView();
        // Inflated against the root without attaching, so the layout's own width and height become
        // LayoutParams, which are reused next.
        handle = LayoutInflater.from(drawerLayout.getContext()).inflate(handleLayout, root, false);
        ViewGroup.LayoutParams size = handle.getLayoutParams();
        // The gravity puts the handle on the same side as the drawer, at the top. setY then moves
        // it down.
        root.addView(handle, new FrameLayout.LayoutParams(size.width, size.height, gravity | Gravity.TOP));
        // For example, topPx 0 and verticalOffset 0.25 on a 1920-pixel-high screen gives y = 480.
        // A topPx of 300 gives 300 regardless of the offset.
        handle.setY(topPx > 0 ? topPx : verticalOffset * root.getResources().getDisplayMetrics().heightPixels);

        handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles according to the drawer's current state, so the same tap both opens and
                // closes it.
                if (DrawerHandle.this.drawerLayout.isDrawerOpen(DrawerHandle.this.drawer)) {
                    DrawerHandle.this.drawerLayout.closeDrawer(DrawerHandle.this.drawer);
                } else {
                    DrawerHandle.this.drawerLayout.openDrawer(DrawerHandle.this.drawer);
                }
            }
        });
        drawerLayout.addDrawerListener(this);
        if (drawerLayout.isDrawerOpen(drawer)) {
            // Called directly because DrawerLayout reports no slide for a drawer that is already
            // open.
            onDrawerSlide(drawer, 1f);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // DrawerLayout reports slides for every drawer it holds. Only this drawer moves the
        // handle.
        if (drawerView != drawer) {
            return;
        }
        // slideOffset runs from 0 (closed) to 1 (open). For example, a 600-pixel drawer half open
        // gives 300.
        float distance = slideOffset * drawerView.getWidth();
        // A right-side drawer slides in leftward, so its handle moves by a negative amount.
        handle.setTranslationX(gravity == Gravity.RIGHT ? -distance : distance);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
