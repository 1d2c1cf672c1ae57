/*
 * Plain holder for one forum row: term id, display name, a count and a description, each a string
 * that stays null until set.
 */
package com.elvefen.counsel.models;

/**
 * One forum of the Counsel forum list.
 */
public class CounselForumModel {

    private String tid;
    private String taxonomy_term_data_name;
    /**
     * count is a String, not a number, so it must be parsed before arithmetic or a numeric sort;
     * compared as text, "10" sorts before "9".
     */
    private String count;
    private String description;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTaxonomy_term_data_name() {
        return taxonomy_term_data_name;
    }

    public void setTaxonomy_term_data_name(String taxonomy_term_data_name) {
        this.taxonomy_term_data_name = taxonomy_term_data_name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
