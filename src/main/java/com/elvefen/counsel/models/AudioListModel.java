/*
 * Mutable holder for one audio item: title, URL, duration, nid, author and speaker, plus download
 * and playback state. Defaults mark an item as not downloaded, download-enabled, fully buffered
 * and at zero progress. Title, URL, duration, nid and both time strings start null.
 */
package com.elvefen.counsel.models;

public class AudioListModel {
	private String audio_duration;
	private String audio_title;
	private String audio_url;
	private String nid;
	/**
	 * Downloaded state is a string starting at "no"; the setter accepts any value.
	 */
	private String isDownload = "no";
	/**
	 * Starts empty rather than null.
	 */
	private String local_path = "";
	/**
	 * Both progress values start at 0; the setters enforce no range.
	 */
	private int progress = 0;
	private int secondaryProgress = 0;
	private boolean downloadIsEnabled = true;
	/**
	 * Defaults to false; isOn and setOn read and write it.
	 */
	private boolean isOn;
	/**
	 * Starts true, so an item counts as buffered until set otherwise.
	 */
	private boolean isBufferComplete = true;
	/**
	 * Current and total time are held as preformatted strings and stay null until set.
	 */
	private String currentTime;
	private String totalTime;
	/**
	 * Author and speaker start empty, so their getters return "" before any setter.
	 */
	private String auther = "";
	private String speaker = "";

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getAuther() {
		return auther;
	}

	public void setAuther(String auther) {
		this.auther = auther;
	}

	public String getAudio_title() {
		return audio_title;
	}

	public String getAudio_duration() {
		return audio_duration;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_title(String audio_title) {
		this.audio_title = audio_title;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setAudio_duration(String audio_duration) {
		this.audio_duration = audio_duration;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean on) {
		isOn = on;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public String getLocal_path() {
		return local_path;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isDownloadIsEnabled() {
		return downloadIsEnabled;
	}

	public void setDownloadIsEnabled(boolean downloadIsEnabled) {
		this.downloadIsEnabled = downloadIsEnabled;
	}

	public int getSecondaryProgress() {
		return secondaryProgress;
	}

	public void setSecondaryProgress(int secondaryProgress) {
		this.secondaryProgress = secondaryProgress;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public boolean isBufferComplete() {
		return isBufferComplete;
	}

	public void setBufferComplete(boolean bufferComplete) {
		isBufferComplete = bufferComplete;
	}
}
