/*
 * Skin handler bound to View through OwlHandle; its behaviour comes from AbsSkinHandler and
 * OwlView.
 */
package com.asha.nightowllib.handler.impls;

import android.view.View;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlHandle;

@OwlHandle(View.class)
public class ViewHandler extends AbsSkinHandler implements NightOwlTable.OwlView {

}
