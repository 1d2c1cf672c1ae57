/*
 * Holds a topic's nid and node_title as strings; both have setters only, so values stored here are
 * not read back through this class.
 */
package com.elvefen.counsel.models;

/**
 * One forum topic of the user.
 */
public class MyTopicsModel {

    private String nid;
    private String node_title;

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setNode_title(String node_title) {
        this.node_title = node_title;
    }
}
