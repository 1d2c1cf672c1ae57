/*
 * Callback for a full-screen click, with a flag for the full-screen state.
 */
package com.elvefen.counsel.interfaces;

public interface VideoFullScreenListener {
    public void onFullScreenClick(boolean isFull);
}
