package com.asha.nightowllib.paint;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Encapsulate a paint in the night owl.
 */
public interface IOwlPaint {

    /**
     * set up
     * @param target the target view
     * @param typedArray the arr
     * @return Temporary data , return null if there is no need for temporary data
     * */
    Object[] setup(View target, TypedArray typedArray, int attrRes);

    /**
     * draw the view
     * @param target the target view
     * @param data the temporary data
     * */
    void draw(View target, Object data);

}
