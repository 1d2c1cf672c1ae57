/*
 * Holds one downloadable entry: title, body, file, therapy and download type as strings, plus a
 * downloaded flag.
 */
package com.elvefen.counsel.models;

public class DownloadModel {
	
	/**
	 * All string fields start null until set.
	 */
	private String node_title;
	private String body;
	private String counsel_download_file;
	private String counsel_therapy;
	private String cousnel_download_type;
	
	/**
	 * A boolean starting false here, unlike the string "no" used for isDownload in AudioListModel
	 * and VideoListModel.
	 */
	private boolean isDownload=false;
	
	public String getNode_title() {
		return node_title;
	}
	public String getBody() {
		return body;
	}
	public String getCounsel_download_file() {
		return counsel_download_file;
	}
	public String getCounsel_therapy() {
		return counsel_therapy;
	}
	public String getCousnel_download_type() {
		return cousnel_download_type;
	}
	public void setNode_title(String node_title) {
		this.node_title = node_title;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setCounsel_download_file(String counsel_download_file) {
		this.counsel_download_file = counsel_download_file;
	}
	public void setCounsel_therapy(String counsel_therapy) {
		this.counsel_therapy = counsel_therapy;
	}
	public void setCousnel_download_type(String cousnel_download_type) {
		this.cousnel_download_type = cousnel_download_type;
	}
	public boolean isDownload() {
		return isDownload;
	}
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}	

}
