/*
 * Skin handler bound to Button through OwlHandle and naming the textAppearance system styleable;
 * its behaviour comes from AbsSkinHandler and OwlButton.
 */
package com.asha.nightowllib.handler.impls;

import android.widget.Button;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlHandle;
import com.asha.nightowllib.handler.annotations.OwlSysStyleable;

@OwlHandle(Button.class)
@OwlSysStyleable("textAppearance")
public class ButtonHandler extends AbsSkinHandler implements NightOwlTable.OwlButton {

}
