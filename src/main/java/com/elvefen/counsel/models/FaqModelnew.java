/*
 * A title-and-description pair set only in the constructor; no setter changes it afterwards.
 */
package com.elvefen.counsel.models;

public class FaqModelnew {


	private String faqtitle;
	private String faqdescription;

	public FaqModelnew( String faqtitle,String faqdescription) {
		this.faqtitle=faqtitle;
		this.faqdescription=faqdescription;

	}

	public String getFaqtitle(){
		return faqtitle;
	}

	public String getFaqdescription(){
		return faqdescription;
	}

}
