package com.elvefen.counsel.interfaces;

import java.util.ArrayList;

/**
 * Reports the clicked position, the previously playing position, the backing list and whether it is a seek.
 */
public interface AudioPlayerListener {

    public void onAudioClick(int pos, int previousPosition, ArrayList<Object> arrayList, boolean isSeek);

}
