/*
 * Pairs one page of forum items with a page count held as a string; both start null until set.
 */
package com.elvefen.counsel.models;

import java.util.ArrayList;

public class CounselForumParentModel {
	private String page_count;
	private ArrayList<CounselForumModel> model;
	
	public ArrayList<CounselForumModel> getModel() {
		return model;
	}
	public String getPage_count() {
		return page_count;
	}
	public void setModel(ArrayList<CounselForumModel> model) {
		this.model = model;
	}
	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}
}
