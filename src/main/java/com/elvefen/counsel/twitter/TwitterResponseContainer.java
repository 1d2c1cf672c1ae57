/*
 * Carries one sign-in attempt between steps: loginToTwitter fills the client and request token,
 * the callback URL is set later, and getUserInfo reads all three to get the access token.
 */
package com.elvefen.counsel.twitter;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class TwitterResponseContainer {
	
	String twitterLoginResponseURL;
	Twitter twitter;
	RequestToken twitterRequestToken;
	public String getTwitterLoginResponseURL() {
		return twitterLoginResponseURL;
	}
	public void setTwitterLoginResponseURL(String twitterLoginResponseURL) {
		this.twitterLoginResponseURL = twitterLoginResponseURL;
	}
	public RequestToken getTwitterRequestToken() {
		return twitterRequestToken;
	}
	public void setTwitterRequestToken(RequestToken twitterRequestToken) {
		this.twitterRequestToken = twitterRequestToken;
	}
	public Twitter getTwitter() {
		return twitter;
	}
	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}
}
