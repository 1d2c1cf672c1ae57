/*
 * Shows a dropdown menu layout in a focusable, wrap-content PopupWindow placed under a base view
 * that the activity finds by id. CreateView builds that window and returns the inflated layout so
 * its rows can be wired up. It must run before showPopUpWindow or popUpWindowDismiss, because both
 * use the window it creates. The screen position comes from the static locateView.
 */
package com.elvefen.counsel.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvefen.counsel.R;

public class ActionMenuPopupWindow extends PopupWindow {

    private PopupWindow pwindo;
    private Activity mActivity;
    private View rl_baseLayout;
    private int resID;
    private View popUpLayout;
    private View anchorView;
    private Animation popupAnimation;

    public ActionMenuPopupWindow(Activity _activity, @IdRes int _resID) {
        super(_activity);
        mActivity = _activity;
        resID = _resID;
    }

    /**
     * Returns a zero-width rect at the view's screen position whose bottom sits 10 pixels below
     * the view; a view at (40, 200) with height 60 gives left 40 and bottom 270. Returns null for
     * a null view or when the location lookup throws NullPointerException.
     */
    public static Rect locateView(View v) {
        Rect location = null;
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException e) {
            return location;
        }
        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left;
        location.bottom = location.top + v.getHeight() + 10;
        return location;
    }


    public View CreateView() {

        rl_baseLayout = mActivity.findViewById(resID);

        LayoutInflater layoutInflater
                = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popUpLayout = layoutInflater.inflate(R.layout.inflate_editprofile_dropdown, null);
        pwindo = new PopupWindow(popUpLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that the outside-touchable setting can close the popup
        // when the user taps outside it.
        pwindo.setBackgroundDrawable(new BitmapDrawable());
        pwindo.setOutsideTouchable(true);
        pwindo.setTouchable(true);
        pwindo.setFocusable(true);


        return popUpLayout;
    }


    public void showPopUpWindow(View view) {
        // The position comes from the base view, not from the passed view, which only supplies the
        // window token; x is the base view's left edge and y is its bottom plus 10.
        pwindo.showAtLocation(view, Gravity.TOP | Gravity.LEFT, locateView(rl_baseLayout).left, locateView(rl_baseLayout).bottom);
    }


    public void popUpWindowDismiss() {
        pwindo.dismiss();
    }

}
