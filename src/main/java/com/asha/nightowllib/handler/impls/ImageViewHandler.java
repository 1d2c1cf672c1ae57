/*
 * Skin handler bound to ImageView through OwlHandle; its behaviour comes from AbsSkinHandler and
 * OwlImageView.
 */
package com.asha.nightowllib.handler.impls;

import android.widget.ImageView;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlHandle;

@OwlHandle(ImageView.class)
public class ImageViewHandler extends AbsSkinHandler implements NightOwlTable.OwlImageView {

}
