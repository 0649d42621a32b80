package meldaVia;

import twitter4j.conf.ConfigurationBuilder;

/**
 * One row of twitter_key_list: the four OAuth values of an API key.
 */
public class Token {
	private int id;
	private String consumerKey;
	private String consumerSecret;
	private String accessToken;
	private String accessTokenSecret;

	public Token(int id, String consumerKey, String consumerSecret, String accessToken, String accessTokenSecret) {
		this.id = id;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
	}

	public int getID() {
		return this.id;
	}

	/**
	 * A fresh builder with this token's keys. The JSON store is on, so the raw JSON of what is read
	 * stays available to TwitterObjectFactory.getRawJSON.
	 */
	public ConfigurationBuilder getCB() {
		return new ConfigurationBuilder()
				.setOAuthConsumerKey(this.consumerKey)
				.setOAuthConsumerSecret(this.consumerSecret)
				.setOAuthAccessToken(this.accessToken)
				.setOAuthAccessTokenSecret(this.accessTokenSecret)
				.setJSONStoreEnabled(true);
	}
}
