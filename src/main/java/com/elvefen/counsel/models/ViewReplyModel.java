/*
 * Holds one reply: title, author uid and post date as strings, each null until set.
 */
package com.elvefen.counsel.models;

public class ViewReplyModel {
	private String title;
	private String author_uid;
	private String post_date;
	
	public String getTitle() {
		return title;
	}
	public String getAuthor_uid() {
		return author_uid;
	}
	public String getPost_date() {
		return post_date;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAuthor_uid(String author_uid) {
		this.author_uid = author_uid;
	}
	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}	
}
