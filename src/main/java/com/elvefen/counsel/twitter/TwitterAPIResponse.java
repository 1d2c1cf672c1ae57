/*
 * Callback a login task uses to hand back its filled response container.
 */
package com.elvefen.counsel.twitter;

public interface TwitterAPIResponse {
	public void getTwitterLoginRequestToken(TwitterResponseContainer mTwitterResponseContainer);
}
