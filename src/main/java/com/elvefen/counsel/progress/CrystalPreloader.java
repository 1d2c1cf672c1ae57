/*
 * Draws three dots across the padded area and redraws on every animation frame while visible. Each
 * frame reads the uptime clock and turns it into a phase within a 1200 ms cycle. That phase is
 * shifted per dot and eased into a radius between 35% and 100% of the largest radius that fits a
 * dot's cell. No timer or state is kept between frames; the clock alone drives the motion.
 */
package com.elvefen.counsel.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.elvefen.counsel.R;

/**
 * The loading indicator the screens show while a request runs: three dots that grow and shrink in
 * turn for as long as the view is visible.
 */
public class CrystalPreloader extends View {

    private static final long CYCLE_MS = 1200;
    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Interpolator interpolator = new EaseCubicInOutInterpolator();
    private int defaultSize;

    public CrystalPreloader(Context context) {
        super(context);
        init();
    }

    public CrystalPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrystalPreloader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 48 dp in pixels, e.g. 96 px at density 2; resolveSize uses it unless the parent's spec
        // is exact or smaller.
        defaultSize = Math.round(48 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / DOTS;
        // Each dot gets a third of the width, and the radius must fit both that cell and the
        // height.
        float maxRadius = Math.min(cell, height) / 2f;
        float cy = getPaddingTop() + height / 2f;
        float phase = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        for (int i = 0; i < DOTS; i++) {
            // Each dot runs a third of a cycle behind the one before it.
            float local = (phase + 1f - i / (float) DOTS) % 1f;
            // Folds local into a triangle that rises from 0 to 1 over the first half of the cycle
            // and falls back over the second. E.g. phase 0.2 gives dot 0 local 0.2 and input 0.4,
            // and gives dot 1 local 0.867 and input (1 - 0.867) * 2 = 0.267.
            float pulse = interpolator.getInterpolation(local < 0.5f ? local * 2f : (1f - local) * 2f);
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            canvas.drawCircle(cx, cy, maxRadius * (0.35f + 0.65f * pulse), paint);
        }
        // Posting the next frame only while VISIBLE ends the redraw loop once the view is hidden.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
