/*
 * Declares the Twitter lookups used across the package: rate-limit checks, conversion of raw
 * status text into packages, and fetches of tweets, friends, favorites, retweets, statuses and
 * users, where the last-seen-id arguments mark where a fetch should stop.
 */
package meldaVia;

import java.util.List;

import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * TwitterController's lookups return placeholder objects or empty lists instead of null once
 * retries are used up. checkRateLimit returns -1 when it fails.
 */
public interface TwitterFace
{
	/**
	 * The argument is a rate-limit resource path such as "/statuses/user_timeline".
	 */
	public abstract int checkRateLimit(String whichOne);

	public abstract List<ExcessivePackage> raw2PackagesBatch(List<String> raws) throws TwitterException;

	public abstract List<ExcessivePackage> askTweets(User whom);

	public abstract List<ExcessivePackage> askTweets(User whom, long since_id);

	/**
	 * In TwitterController, a since_id or max_id of zero or below means that bound is not applied.
	 */
	public abstract List<ExcessivePackage> askTweets(User whom, long since_id, long max_id);

	public abstract List<BackPacker> askFriendsComplete(User whom, long lastFriendID);

	public abstract List<Long> askFriends(User whom, long lastFriendID);

	public abstract List<ExcessivePackage> askFavorites(User whom, long lastFavoriteID);

	public abstract List<ExcessivePackage> askRetweets(Status status, long lastRetweetID);

	public abstract Status askStatus(long id);

	public abstract User askUser(long id);

	public abstract User askUser(String screenName);

}
