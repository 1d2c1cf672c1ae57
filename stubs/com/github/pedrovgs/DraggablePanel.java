// Stand-in for pedrovgs DraggablePanel (not served by any registry here): a panel holding a top and a bottom
// fragment. Maximized, the top view spans the width at the set height with the bottom view below it; dragging the
// top view down minimizes it (scaled down by the scale factors into the bottom-right corner, bottom view hidden);
// dragging the minimized view up maximizes it again, dragging it sideways closes it to that side.
package com.github.pedrovgs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DraggablePanel extends FrameLayout {

    private static final int DEFAULT_TOP_VIEW_HEIGHT_DP = 200;

    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private int topViewHeight;
    private float xScaleFactor = 2f;
    private float yScaleFactor = 2f;
    private int topFragmentMarginRight;
    private int topFragmentMarginBottom;
    private DraggableListener draggableListener;

    private FrameLayout topView;
    private FrameLayout bottomView;
    private boolean minimized;

    private int touchSlop;
    private float downX;
    private float downY;
    private boolean touchOnTopView;
    private boolean dragging;

    public DraggablePanel(Context context) {
        super(context);
        init(context);
    }

    /**
     * attrs reach only FrameLayout, so a panel declared in XML keeps the defaults set in code,
     * whereas the library's DraggablePanel reads its own XML attributes, such as the top fragment
     * height and the scale factors.
     */
    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggablePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        topViewHeight = (int) (DEFAULT_TOP_VIEW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    public void setTopViewHeight(int topViewHeight) {
        this.topViewHeight = topViewHeight;
    }

    public void setXScaleFactor(float xScaleFactor) {
        this.xScaleFactor = xScaleFactor;
    }

    public void setYScaleFactor(float yScaleFactor) {
        this.yScaleFactor = yScaleFactor;
    }

    public void setTopFragmentMarginRight(int topFragmentMarginRight) {
        this.topFragmentMarginRight = topFragmentMarginRight;
    }

    public void setTopFragmentMarginBottom(int topFragmentMarginBottom) {
        this.topFragmentMarginBottom = topFragmentMarginBottom;
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    /**
     * Builds the top and bottom views and puts the fragments set before into them; the panel starts maximized.
     */
    public void initializeView() {
        removeAllViews();
        bottomView = new FrameLayout(getContext());
        bottomView.setId(View.generateViewId());
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bottomParams.topMargin = topViewHeight;
        addView(bottomView, bottomParams);

        topView = new FrameLayout(getContext());
        topView.setId(View.generateViewId());
        topView.setPivotX(0);
        topView.setPivotY(0);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, topViewHeight, Gravity.TOP));

        fragmentManager.beginTransaction()
                .replace(topView.getId(), topFragment)
                .replace(bottomView.getId(), bottomFragment)
                .commit();
        showMaximized();
    }

    public void maximize() {
        showMaximized();
        if (draggableListener != null) {
            draggableListener.onMaximized();
        }
    }

    /**
     * Sets the minimized scale and position at once, while the library slides the view there with
     * an animation.
     */
    public void minimize() {
        minimized = true;
        if (topView != null) {
            topView.setScaleX(1f / xScaleFactor);
            topView.setScaleY(1f / yScaleFactor);
            topView.setTranslationX(minimizedX());
            topView.setTranslationY(minimizedY());
            topView.setVisibility(VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(INVISIBLE);
        }
        if (draggableListener != null) {
            draggableListener.onMinimized();
        }
    }

    public void closeToLeft() {
        close(-getWidth());
        if (draggableListener != null) {
            draggableListener.onClosedToLeft();
        }
    }

    public void closeToRight() {
        close(getWidth());
        if (draggableListener != null) {
            draggableListener.onClosedToRight();
        }
    }

    private void showMaximized() {
        minimized = false;
        if (topView != null) {
            topView.setScaleX(1f);
            topView.setScaleY(1f);
            topView.setTranslationX(0);
            topView.setTranslationY(0);
            topView.setVisibility(VISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(VISIBLE);
        }
    }

    /**
     * Moves the top view a full width aside and hides both views at once, while the library slides
     * the view off the screen.
     */
    private void close(float translationX) {
        if (topView != null) {
            topView.setTranslationX(translationX);
            topView.setVisibility(INVISIBLE);
        }
        if (bottomView != null) {
            bottomView.setVisibility(INVISIBLE);
        }
    }

    private float minimizedX() {
        return getWidth() - getWidth() / xScaleFactor - topFragmentMarginRight;
    }

    private float minimizedY() {
        return getHeight() - topViewHeight / yScaleFactor - topFragmentMarginBottom;
    }

    private boolean isOnTopView(float x, float y) {
        if (topView == null || topView.getVisibility() != VISIBLE) {
            return false;
        }
        float left = topView.getLeft() + topView.getTranslationX();
        float top = topView.getTop() + topView.getTranslationY();
        return x >= left && x <= left + topView.getWidth() * topView.getScaleX()
                && y >= top && y <= top + topView.getHeight() * topView.getScaleY();
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (draggableListener != null) {
            draggableListener.onDrag();
        }
    }

    private boolean pastTouchSlop(MotionEvent event) {
        return Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchOnTopView = isOnTopView(downX, downY);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnTopView && !dragging && pastTouchSlop(event)) {
                    startDrag();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                touchOnTopView = isOnTopView(downX, downY);
                dragging = false;
                return touchOnTopView;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnTopView) {
                    return false;
                }
                if (!dragging && pastTouchSlop(event)) {
                    startDrag();
                }
                if (dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (minimized) {
                        topView.setTranslationX(minimizedX() + dx);
                        topView.setTranslationY(minimizedY() + dy);
                    } else {
                        topView.setTranslationY(Math.max(0, dy));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(event.getX() - downX, event.getY() - downY);
                }
                dragging = false;
                touchOnTopView = false;
                return true;
            default:
                return touchOnTopView;
        }
    }

    /**
     * Ends a drag: a maximized view dragged down by half its height minimizes; a minimized view dragged sideways
     * by half its width closes to that side, dragged up by half its height maximizes; otherwise it goes back.
     */
    private void settle(float dx, float dy) {
        // Decides by drag distance alone, while the library's drag handling also weighs the speed
        // of the release.
        if (!minimized) {
            if (dy > topViewHeight / 2f) {
                minimize();
            } else {
                maximize();
            }
            return;
        }
        float minimizedWidth = topView.getWidth() / xScaleFactor;
        float minimizedHeight = topViewHeight / yScaleFactor;
        if (dx < -minimizedWidth / 2f) {
            closeToLeft();
        } else if (dx > minimizedWidth / 2f) {
            closeToRight();
        } else if (dy < -minimizedHeight / 2f) {
            maximize();
        } else {
            minimize();
        }
    }
}
