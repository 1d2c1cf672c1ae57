/*
 * An AutoCompleteTextView that loads its typeface from the asset path named by a string resource.
 * Every constructor calls init after super, so the font replaces any typeface set by XML or a
 * style.
 */
package com.elvefen.counsel.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.elvefen.counsel.R;

/**
 * AutoCompleteTextView in the app's Roboto font. It is an EditText, so screens keep it in their
 * lists of EditText fields.
 */
public class ElvefenCustomAutocompleteTextView extends AutoCompleteTextView {

    public ElvefenCustomAutocompleteTextView(Context context) {
        super(context);
        init();
    }

    public ElvefenCustomAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElvefenCustomAutocompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The font file is read from assets each time a view is created. Typeface.createFromAsset
        // throws if the named asset does not exist.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.roboto_reguler)));
    }
}
