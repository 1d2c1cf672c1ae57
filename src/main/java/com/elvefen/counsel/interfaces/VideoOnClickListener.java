/*
 * Callback for a video click, identified by its nid string.
 */
package com.elvefen.counsel.interfaces;

public interface VideoOnClickListener {

    public void  onVideoClick(String nid);
}
