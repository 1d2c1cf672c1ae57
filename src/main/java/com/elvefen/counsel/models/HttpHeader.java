/*
 * A mutable name and value pair of strings; both parts are null until set and are not checked for
 * valid header characters.
 */
package com.elvefen.counsel.models;

/**
 * One request header, a name and its value, added to the connection by Connection.
 */
public class HttpHeader {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
