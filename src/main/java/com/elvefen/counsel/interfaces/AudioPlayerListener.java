package com.elvefen.counsel.interfaces;

import java.util.ArrayList;

/**
 * Reports the clicked position, play state and backing list.
 */
public interface AudioPlayerListener {

    public void onAudioClick(int pos, int isPlayed, ArrayList<Object> arrayList, boolean isFrom);

}
