/*
 * Contract that ElasticController implements: one-document and period lookups by uid, and five
 * writers each taking a uid and raw JSON. It also holds the shared constants: transport port,
 * default host and cluster name, the properties file, the document type names, and ASK_TWEET, the
 * hit cap for the period query.
 */
package meldaVia;

import java.util.List;

public interface ElasticFace
{
	public final static int APIPORT = 9300;
	public final static int ASK_TWEET = 1000;
	public final static String CLUSTER_NAME = "TwitterDB";
	public final static String ES_HOSTNAME = "localhost";
	public final static String LOG_PROPERTIES = "properties.xml";
	public final static String ES_TYPE_TWEET = "tweet";
	public final static String ES_TYPE_USER = "user";
	public final static String ES_TYPE_FRIEND = "friend";
	public final static String ES_TYPE_RETWEET = "retweet";
	public final static String ES_TYPE_FAVORITE = "favorite";

	public String askLastTweet(long id);
	public List<String> askLastTweet(long id, int range);
	public String askLastFriend(long id);
	public String askLastRetweet(long id);
	
	public boolean putTweets(long id, String json);
	public boolean putUser(long id, String json);
	public boolean putFriends(long id, String json);
	public boolean putRetweet(long id , String json);
	public boolean putFavorite(long id, String json);
}
