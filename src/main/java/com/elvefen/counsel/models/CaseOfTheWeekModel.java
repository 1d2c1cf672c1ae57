/*
 * Carries a case's title, description and link as plain strings with no checks; each field is null
 * until its setter runs, and instances compare by identity since equals is not overridden.
 */
package com.elvefen.counsel.models;

/**
 * One case of the week.
 */
public class CaseOfTheWeekModel {

    private String case_title;
    private String case_description;
    private String website_url;

    public String getCase_title() {
        return case_title;
    }

    public void setCase_title(String case_title) {
        this.case_title = case_title;
    }

    public String getCase_description() {
        return case_description;
    }

    public void setCase_description(String case_description) {
        this.case_description = case_description;
    }

    public String getWebsite_url() {
        return website_url;
    }

    public void setWebsite_url(String website_url) {
        this.website_url = website_url;
    }
}
