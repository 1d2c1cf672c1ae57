/*
 * An EditText that takes its typeface from an asset file named by a string resource. Each
 * constructor calls init after super, so the loaded font overrides any typeface from the layout or
 * style.
 */
package com.elvefen.counsel.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elvefen.counsel.R;

/**
 * EditText in the app's Roboto font.
 */
public class ElvefenCustomEditText extends EditText {

    public ElvefenCustomEditText(Context context) {
        super(context);
        init();
    }

    public ElvefenCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElvefenCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Loads a new Typeface from assets for every instance. The path must name an existing font
        // asset, or construction fails.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.roboto_reguler)));
    }
}
