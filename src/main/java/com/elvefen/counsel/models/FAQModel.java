/*
 * Holds one FAQ entry: question, answer, website URL, nid and flag state, all as strings.
 */
package com.elvefen.counsel.models;

public class FAQModel {
	private String website_url;
	private String question;
	private String answer;
	private String nid;
	/**
	 * Flag state is a string, null until set, like every field here.
	 */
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

	public String getQuestion() {
		return question;
	}
	
	public String getAnswer() {
		return answer;
	}
	
	public void setQuestion(String question) {
		this.question = question;
	}
	
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
