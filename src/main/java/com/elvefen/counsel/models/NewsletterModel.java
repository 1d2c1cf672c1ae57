/*
 * Holds one newsletter: title, body, file, creation date, nid, flag state and website URL, all
 * strings that are null until set.
 */
package com.elvefen.counsel.models;

public class NewsletterModel {
	private String node_title;
	private String body;
	private String file;
	/**
	 * The creation date is kept as an unparsed string.
	 */
	private String created;
	private String nid;
	private String flagged;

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

	public String getWebsite_url() {
		return website_url;
	}

	public void setWebsite_url(String website_url) {
		this.website_url = website_url;
	}

	/**
	 * Declared among the methods; Java allows fields anywhere in the class body, and the accessors
	 * above use it.
	 */
	private String website_url;

	public String getNode_title() {
		return node_title;
	}

	public String getBody() {
		return body;
	}

	public String getFile() {
		return file;
	}

	public String getCreated() {
		return created;
	}

	public void setNode_title(String node_title) {
		this.node_title = node_title;

	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setFile(String file) {
		this.file = file;	
	}
	
	public void setCreated(String created) {
		this.created = created;
	}		
}
