/*
 * Holds one user query with its description, nid, post date and IP address, plus a list of replies
 * and two state flags.
 */
package com.elvefen.counsel.models;

import java.util.ArrayList;

public class MyQueryModel {

	private String query;
	private String description;
	private String nid;
	/**
	 * isPostQuery and isviewReply start false and change only through their setters.
	 */
	private boolean isPostQuery=false;
	private String post_date;
	/**
	 * The reply list starts empty; setModel replaces it with the given list object.
	 */
	private ArrayList<ViewReplyModel> model=new ArrayList<ViewReplyModel>();
	private boolean isviewReply=false;
	private boolean isPostQuerySuccess=false;
	/**
	 * Stored as a string, null until set.
	 */
	private String ip_address;



	public String getQuery() {
		return query;
	}
	public String getDescription() {
		return description;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public boolean isPostQuery() {
		return isPostQuery;
	}
	public void setPostQuery(boolean isPostQuery) {
		this.isPostQuery = isPostQuery;
	}
	public String getPost_date() {
		return post_date;
	}
	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}
	public ArrayList<ViewReplyModel> getModel() {
		return model;
	}
	public void setModel(ArrayList<ViewReplyModel> model) {
		this.model = model;
	}
	public boolean isviewReply() {
		return isviewReply;
	}
	public void setIsviewReply(boolean isviewReply) {
		this.isviewReply = isviewReply;
	}

	public String getIp_address() {
		return ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}
}
