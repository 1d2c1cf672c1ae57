/*
 * Serializable drawer entry with a title, an int icon and a query-count flag.
 */
package com.elvefen.counsel.models;

import java.io.Serializable;

public class NavDrawerItem implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay compatible while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private int icon;

    /**
     * Defaults to false; the three-argument constructor and setQueryCount write it.
     */
    private boolean isQueryCount = false;

    /**
     * Leaves title null and icon 0.
     */
    public NavDrawerItem() {
    }

    public NavDrawerItem(String title, int icon, boolean isQueryCount) {
        this.title = title;
        this.icon = icon;
        this.isQueryCount = isQueryCount;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQueryCount(boolean isQueryCount) {
        this.isQueryCount = isQueryCount;
    }
}
