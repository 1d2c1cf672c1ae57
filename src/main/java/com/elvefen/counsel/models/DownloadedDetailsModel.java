/*
 * Holds download details for one nid: the downloaded state and two counts, all strings with no
 * defaults, so each is null until set.
 */
package com.elvefen.counsel.models;

public class DownloadedDetailsModel {
	private String nid;
	private String isDownload;
	/**
	 * Counts are strings, so any arithmetic needs parsing first.
	 */
	private String total_download;
	private String downloaded;
	
	public String getNid() {
		return nid;
	}
	public String getIsDownload() {
		return isDownload;
	}
	public String getTotal_download() {
		return total_download;
	}
	public String getDownloaded() {
		return downloaded;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
	public void setTotal_download(String total_download) {
		this.total_download = total_download;
	}
	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}
	

}
