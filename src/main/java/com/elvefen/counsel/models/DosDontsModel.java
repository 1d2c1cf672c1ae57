/*
 * Holds one tip's nid, title, body, flag, link and flaged state as strings; body can be set but
 * has no getter.
 */
package com.elvefen.counsel.models;

/**
 * One do or don't; flag is "do" or "don't", flaged is the bookmark state.
 */
public class DosDontsModel {

    private String nid;
    private String title;
    private String body;
    /**
     * flag and flaged are both strings, so checks against them need equals rather than ==.
     */
    private String flag;
    private String website_url;
    private String flaged;

    public String getNid() {
        return nid;
    }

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }

    public String getFlaged() {
        return flaged;
    }

    public void setFlaged(String flaged) {
        this.flaged = flaged;
    }
}
