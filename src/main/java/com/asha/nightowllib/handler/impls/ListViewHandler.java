/*
 * Skin handler bound to ListView through OwlHandle; its behaviour comes from AbsSkinHandler and
 * OwlListView.
 */
package com.asha.nightowllib.handler.impls;

import android.widget.ListView;

import com.asha.nightowllib.NightOwlTable;
import com.asha.nightowllib.handler.annotations.OwlHandle;

@OwlHandle(ListView.class)
public class ListViewHandler extends AbsSkinHandler implements NightOwlTable.OwlListView {

}
