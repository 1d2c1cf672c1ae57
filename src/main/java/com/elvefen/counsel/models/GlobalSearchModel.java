/*
 * Holds one search hit of any content type as ten strings; only title, post_date and type have
 * getters, the other fields can be set but not read back through this class.
 */
package com.elvefen.counsel.models;

/**
 * One result of the global search.
 */
public class GlobalSearchModel {

    private String nid;
    private String title;
    private String body;
    private String flag;
    private String post_date;
    private String speakername;
    /**
     * rating and viewcount are strings, so any numeric use needs parsing first.
     */
    private String rating;
    private String viewcount;
    /**
     * type tells which kind of content the hit is; being a String, it needs equals, not ==, when
     * code branches on it.
     */
    private String type;
    private String slides;

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPost_date() {
        return post_date;
    }

    public void setPost_date(String post_date) {
        this.post_date = post_date;
    }

    public void setSpeakername(String speakername) {
        this.speakername = speakername;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSlides(String slides) {
        this.slides = slides;
    }
}
