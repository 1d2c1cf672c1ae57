/*
 * Holds a comment's nid, title and posting date as strings; post_date is kept unparsed, so any
 * ordering or formatting is left to the code that reads it.
 */
package com.elvefen.counsel.models;

/**
 * One comment of a forum topic.
 */
public class CommentListModel {

    private String nid;
    private String title;
    private String post_date;

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }
}
