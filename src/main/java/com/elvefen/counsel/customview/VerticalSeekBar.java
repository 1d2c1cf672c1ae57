/*
 * Makes a SeekBar stand vertically by measuring and sizing it with width and height swapped, then
 * rotating the canvas so the horizontal drawing appears upright. Touch handling is fully replaced:
 * a touch's y position maps to progress, with the top as max. All listener calls come from here,
 * since setProgress reports changes itself and the tracking flag marks whether a drag is under
 * way.
 */
package com.elvefen.counsel.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically, with 0 at the bottom. Its listener always receives this
 * bar, including in onStartTrackingTouch and onStopTrackingTouch.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * The overridden setter stores the listener only here, so SeekBar never calls it; every
     * callback goes through this field.
     */
    private OnSeekBarChangeListener listener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. Passed as fromUser, so programmatic
     * changes outside a drag report false.
     */
    private boolean tracking = false;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept here rather than in SeekBar, whose touch handling is replaced below.
        this.listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so SeekBar lays its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures as if rotated, then swaps the result. For example, a horizontal measure of 400
        // by 48 becomes 48 wide by 400 high.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // After rotating by -90, the drawing's x axis points up the screen.
        canvas.rotate(-90);
        // Shifting by the height brings the rotated drawing back into view, with progress 0 at the
        // bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Kept so the listener is told only about real changes, such as a clamped repeat of the
        // same value.
        int old = getProgress();
        super.setProgress(progress);
        // SeekBar places the thumb along its width; place it again along the height.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
        if (listener != null && getProgress() != old) {
            listener.onProgressChanged(this, getProgress(), tracking);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture mid-drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                // The final position is applied before onStopTrackingTouch, so the listener sees
                // the finished value.
                stopTracking();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without moving the thumb.
                stopTracking();
                break;
        }
        // Every event is consumed, so the bar keeps receiving MOVE and UP after DOWN.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int height = getHeight();
        // Skipped while unlaid-out, since a zero height would divide by zero.
        if (height > 0) {
            // The top gives max and the bottom gives 0. For example, max 100, height 400, y 100:
            // 100 - 25 = 75. Touches beyond the ends give values outside 0..max, which the clamp
            // in the next line brings back in range.
            int progress = getMax() - (int) (getMax() * event.getY() / height);
            setProgress(Math.max(0, Math.min(getMax(), progress)));
        }
    }

    private void stopTracking() {
        // Clears the pressed state and the drag flag before notifying, so any setProgress during
        // the callback reports fromUser false.
        setPressed(false);
        tracking = false;
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
