/*
 * Groups audio items under a date string. The list starts empty, and setModel replaces it with the
 * given list object.
 */
package com.elvefen.counsel.models;

import java.util.ArrayList;

public class AudioListParentData {

	private String date;
	private ArrayList<AudioListModel> model = new ArrayList<AudioListModel>();
	private int type;

	public String getDate() {
		return date;
	}

	public ArrayList<AudioListModel> getModel() {
		return model;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setModel(ArrayList<AudioListModel> model) {
		this.model = model;
	}
}
