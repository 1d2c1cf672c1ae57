/*
 * Holds one term's tid, vid, name, description, format, parent and uri as strings; only tid and
 * name can be read back, the others have setters alone.
 */
package com.elvefen.counsel.models;

/**
 * One therapy term of the news and downloads filter.
 */
public class CounselNewsFilterKeywordListModel {

    /**
     * tid is a string, so matching it against another id needs equals, not ==.
     */
    private String tid;
    private String vid;
    private String name;
    private String description;
    private String format;
    private String parent;
    private String uri;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
