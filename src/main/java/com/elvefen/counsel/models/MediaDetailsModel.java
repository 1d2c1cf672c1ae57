/*
 * Combines the stored fields of a downloaded item, nid, isDownload, path, type, title, duration
 * and author, with three fields of play state: on, progress and currentTime.
 */
package com.elvefen.counsel.models;

/**
 * A downloaded file as the user table keeps it, with the play state that the offline lists show.
 */
public class MediaDetailsModel {

    private String nid;
    /**
     * isDownload is a String rather than a boolean, so its value must be compared as text.
     */
    private String isDownload;
    private String path;
    private String type;
    private String title;
    private String duration;
    private String author;
    /**
     * on defaults to false and progress to 0 in a new instance, so an unplayed item needs no
     * setup.
     */
    private boolean on;
    /**
     * progress is an int with no range check; the setter accepts any value, negative ones
     * included.
     */
    private int progress;
    /**
     * currentTime is a String while progress is an int, so whoever sets them keeps the two in
     * step.
     */
    private String currentTime;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
