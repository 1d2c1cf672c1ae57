/*
 * Skin handler bound to TextView through OwlHandle and naming the textAppearance system styleable;
 * its behaviour comes from AbsSkinHandler and OwlTextView.
 */
package com.asha.nightowllib.handler.impls;

import android.widget.TextView;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.annotations.OwlSysStyleable;

@OwlHandle(TextView.class)
@OwlSysStyleable("textAppearance")
public class TextViewHandler extends AbsSkinHandler implements NightOwlTable.OwlTextView {
}
