/*
 * A TextView that swaps its typeface for one of two asset fonts named by string resources. init
 * runs after super, so it can see the bold style set by the layout or style and pick the matching
 * face.
 */
package com.elvefen.counsel.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvefen.counsel.R;

/**
 * TextView in the app's Gothic font: the bold face when the layout asks for bold text.
 */
public class ElvefenCustomTextView extends TextView {

    public ElvefenCustomTextView(Context context) {
        super(context);
        init();
    }

    public ElvefenCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElvefenCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Read after super has applied the layout's textStyle. A null typeface counts as not bold,
        // and only boldness picks the face.
        boolean bold = getTypeface() != null && getTypeface().isBold();
        String font = getContext().getString(bold ? R.string.font_gothic_bold : R.string.font_gothic_normal);
        // The loaded face replaces the whole typeface, so the choice between the two files is what
        // shows the text as bold.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
    }
}
