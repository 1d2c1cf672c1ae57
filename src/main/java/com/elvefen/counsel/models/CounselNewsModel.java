/*
 * Plain holder for one news item. Every string field except website_url starts empty, so getters
 * return "" rather than null before any setter.
 */
package com.elvefen.counsel.models;

public class CounselNewsModel {
	private String node_title = "";
	private String rating = "";
	private String node_views = "";
	private String body = "";
	private String nid = "";
	/**
	 * Flag state is kept as a string, not a boolean.
	 */
	private String flagged = "";

	private String author = "";
	private String last_post = "";
	private String type = "";
	private String summary = "";

	/**
	 * The only string field with no initial value, so it stays null until set.
	 */
	private String website_url;
	/**
	 * Marked state is an int starting at 0; the setter takes any int.
	 */
	private int isMarked = 0;

	public String getWebsite_url() {
		return website_url;
	}

	public void setWebsite_url(String website_url) {
		this.website_url = website_url;
	}

	public String getNode_title() {
		return node_title;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getNode_views() {
		return node_views;
	}

	public void setNode_title(String node_title) {
		this.node_title = node_title;
	}

	public void setNode_views(String node_views) {
		this.node_views = node_views;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getFlagged() {
		return flagged;
	}

	public void setFlagged(String flagged) {
		this.flagged = flagged;
	}

	public String getAuthor() {
		return author;
	}

	public String getLast_post() {
		return last_post;
	}

	public String getType() {
		return type;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setLast_post(String last_post) {
		this.last_post = last_post;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getIsMarked() {
		return isMarked;
	}

	public void setIsMarked(int isMarked) {
		this.isMarked = isMarked;
	}
}
