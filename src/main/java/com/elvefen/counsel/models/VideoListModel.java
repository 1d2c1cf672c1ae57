/*
 * Holds one video item: nid, title, thumbnail, media URLs, duration, post date, author and
 * speaker, plus download, skip and pause state.
 */
package com.elvefen.counsel.models;

public class VideoListModel {
	/**
	 * Every string field starts with a value, so no getter returns null before a setter is called.
	 */
	private String nid = "";
	private String nodeTitle = "";
	private String videoThumbnail = "";
	private String videoURL = "";
	private String duration = "";
	/**
	 * Downloaded state is a string starting at "no", as in AudioListModel; local_path stays empty
	 * until set.
	 */
	private String isDownload = "no";
	private String local_path = "";
	/**
	 * isSkipped and isPaused both start false and change only through their setters.
	 */
	private boolean isSkipped=false;
	private String postDate = "";
	/**
	 * Kept separate from videoURL; both are plain strings with no format check.
	 */
	private String manifest_url = "";
	private boolean isPaused=false;
	private String auther = "";
	private String speaker = "";

	public String getAuther() {
		return auther;
	}

	public void setAuther(String auther) {
		this.auther = auther;
	}

	public boolean isSkipped() {
		return isSkipped;
	}
	public void setSkipped(boolean skipped) {
		isSkipped = skipped;
	}
	
	public String getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
	
	public String getLocal_path() {
		return local_path;
	}
	
	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	
	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getNodeTitle() {
		return nodeTitle;
	}

	public void setNodeTitle(String nodeTitle) {
		this.nodeTitle = nodeTitle;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}

	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getManifest_url() {
		return manifest_url;
	}

	public void setManifest_url(String manifest_url) {
		this.manifest_url = manifest_url;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean paused) {
		isPaused = paused;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}
}
