/*
 * Static helpers over twitter4j for the two OAuth steps. loginToTwitter builds a client from the
 * consumer key and secret and asks for a request token tied to the callback URL, storing both in
 * static fields. After the web login, getUserInfo takes the container holding the callback URL. It
 * exchanges the request token and verifier for an access token, then looks up the user's name and
 * id.
 */
package com.elvefen.counsel.twitter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

	static String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Overwritten by each loginToTwitter call and shared by all callers.
	 */
	public static RequestToken requestToken;

	public static Twitter twitter;

	static final String URL_TWITTER_AUTH = "auth_url";

	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	public static final int TWITTER_LOGIN_REQUEST = 8487;

	/**
	 * TwitterLoginWebview finishes when a page URL contains this string.
	 */
	public static final String TWITTER_CALLBACK_URL = "http://www.android.com/";

	public static TwitterResponseContainer loginToTwitter(Context mContext) {
		// The check always returns false, so each call makes a new client and a new request token.
		if (!isTwitterLoggedInAlready()) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
			builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			try {
				requestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		TwitterResponseContainer mTwitterResponseContainer = new TwitterResponseContainer();
		mTwitterResponseContainer.setTwitter(twitter);
		mTwitterResponseContainer.setTwitterRequestToken(requestToken);
		return mTwitterResponseContainer;
	}

	public static boolean isTwitterLoggedInAlready() {
		// Login state is not kept; always reports not logged in
		return false;
	}

	public static TwitterDetailsSetget getUserInfo(TwitterResponseContainer mTwitterResponseContainer) {
		TwitterDetailsSetget twitterDetailsSetget = new TwitterDetailsSetget();
		String token = null;
		String tokenSecret = null;
		if (!isTwitterLoggedInAlready()) {
			Uri uri = Uri.parse(mTwitterResponseContainer.getTwitterLoginResponseURL());
			// For a callback like ...?oauth_token=a&oauth_verifier=b this yields b.
			String oauthVerifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
			try {
				if (mTwitterResponseContainer.getTwitter() != null) {
					AccessToken accessToken = mTwitterResponseContainer.getTwitter().getOAuthAccessToken(mTwitterResponseContainer.getTwitterRequestToken(), oauthVerifier);
					{
						 token = accessToken.getToken();
						 tokenSecret = accessToken.getTokenSecret();
						 twitterDetailsSetget.setAccessToken(token);
						 twitterDetailsSetget.setTokenSecret(tokenSecret);
						
						
						User user = mTwitterResponseContainer.getTwitter().showUser(accessToken.getUserId());
						String username = user.getName();
						twitterDetailsSetget.setUsername(username);
						String userId = String.valueOf(user.getId());
						twitterDetailsSetget.setId(userId);
					}
				} else {
					Log.v("twitter --------- >", "Null");
				}

			} catch (Exception e) {
				// Any failure is only logged and leaves the details partly filled; for example,
				// the tokens are set but the username and id stay null if showUser throws.
				e.printStackTrace();
			}
		}

		return twitterDetailsSetget;
	}
}
