/*
 * Holds the signed-in Twitter account's token, token secret, name and id as plain mutable fields;
 * each starts null until its setter is called, and only name and id can be read back.
 */
package com.elvefen.counsel.twitter;

/**
 * The Twitter account signed in: its access token and secret, name and user id.
 */
public class TwitterDetailsSetget {

    private String accessToken;
    private String tokenSecret;
    private String username;
    private String id;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
