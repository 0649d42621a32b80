/*
 * Runs one crawling worker as a thread. initialize reads properties.xml, builds the SQL, Twitter
 * and Elasticsearch controllers, sets alive and takes a name from the shared pool. run then loops:
 * it asks the SQL side for a user name and waits while the answer is a '~' delay. For each user it
 * finds, it stores the profile, favorites, friends, new tweets and the retweets of recent tweets.
 * Last-seen ids for each kind are read from and written to the SQL side around each fetch.
 * Clearing alive from another thread ends the loop after the current user; the crawler then closes
 * its logger and puts its name back into the pool.
 */
package meldaVia;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import logCarving.Log;
import logCarving.logLoader;

import twitter4j.TwitterException;

/**
 * Behaves as mainly functional part. <br>
 * Receives user names as its input and stores JSON formed user (and
 * tweets) information.
 */
public class Crawler extends Thread {
	/**
	 * Pool of names shared by all crawlers. Each crawler takes the head on setup and appends it
	 * again when it retires; the list is synchronized, as crawlers start and retire at once.
	 */
	protected static List<String> NameList = null;

	protected static final String propertiesAt = "properties.xml";

	protected TwitterFace twitter;
	protected ElasticFace elastic;
	protected SQLFace mysql;

	protected Log logger;

	/**
	 * Name of this crawler.
	 */
	protected String name;
	/**
	 * Set only by initialize, after every controller was built; another thread may clear it to
	 * stop the loop, hence volatile.
	 */
	public volatile boolean alive = false;

	public Crawler() {
	}

	public String getCrawlerName() {
		return this.name;
	}

	/**
	 * Fisher-Yates shuffle of the default names. It must run before any crawler starts, because
	 * initialize takes names from this list.
	 */
	public static void shuffleNameList() {
		final String[] NameListDefault = { "Shon", "Patricia", "Donte", "Carter", "Derick", "Josiah",
				"Cruz", "Lou", "Jeffery", "Terry", "Johnathon", "Brock", "Claudio", "Tobias", "Alec", "Rob",
				"Alfonso", "Pete", "Erik", "Toby", "Tijuana", "Floy", "Roxana", "Hiroko", "Kasie", "Emmie",
				"Valeri", "Digna", "Dahlia", "Savannah", "Nancee", "Luise", "Dusti", "Mavis", "Cecilia",
				"Kimberli", "Sunny", "Estell", "Phuong", "Aletha" };
		final Random rnd = new Random();
		for (int i = NameListDefault.length - 1; i > 0; i--) {
			// index is drawn from 0 to i inclusive, which gives every ordering equal odds; e.g. at
			// i = 39 any of the 40 slots may be moved to the end.
			final int index = rnd.nextInt(i + 1);
			// Swap
			final String swap = NameListDefault[index];
			NameListDefault[index] = NameListDefault[i];
			NameListDefault[i] = swap;
		}
		// Synchronized so crawlers can take and return names at the same time.
		NameList = Collections.synchronizedList(new LinkedList<String>(Arrays.asList(NameListDefault)));
	}

	/**
	 * Returns whether setup succeeded. Any exception while reading properties or building
	 * controllers leaves alive false and is logged, or printed to stderr when the logger is not
	 * yet built or sending fails.
	 */
	private boolean initialize() {
		final Properties props = new Properties();

		try {
			final FileInputStream fis = new FileInputStream(propertiesAt);
			props.loadFromXML(fis);

			final String mysql_host = props.getProperty("mysql_host");
			final String mysql_user = props.getProperty("mysql_user");
			final String mysql_pass = props.getProperty("mysql_pass");
			final String mysql_db = props.getProperty("mysql_db");

			final String es_host = props.getProperty("es_host");
			final String es_port = props.getProperty("es_apiport");
			final String es_cluster = props.getProperty("es_cluster");

			this.logger = logLoader.SQLogger(propertiesAt);

			this.mysql = new SQLController(mysql_host, mysql_user, mysql_pass, mysql_db);
			this.twitter = new TwitterController(mysql);
			this.elastic = new ElasticController(es_host, es_cluster, Integer.parseInt(es_port));

			this.alive = true;

		} catch (final Exception e) {
			if (this.logger != null)
				try {
					this.logger.send(3, Log.buildMessage(this, e));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println(Log.buildMessage(this, e));
				}
			else {
				e.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
		// Runs whether or not setup succeeded, so a failed crawler still holds a name, which run
		// later returns; remove throws IndexOutOfBoundsException when the pool is empty.
		this.name = NameList.remove(0);
		return this.alive;
	}

	private void updateFavorites(final BackPacker currentUser) {
		final long lastFavoriteId = this.mysql.askLastFavorite(currentUser.getUser().getId());
		List<ExcessivePackage> favorites;
		// A negative marker means none is stored; any such value is passed on as -1, e.g. -5
		// becomes -1, otherwise the stored id itself is passed.
		if (lastFavoriteId < 0)
			favorites = this.twitter.askFavorites(currentUser.getUser(), -1);
		else
			favorites = this.twitter.askFavorites(currentUser.getUser(), lastFavoriteId);

		// The head of the fetched list becomes the new marker; when the list is empty nothing is
		// written and the old marker stays.
		if (favorites.size() > 0)
			this.mysql.putLastFavorite(currentUser.getUser().getId(), favorites.get(0).getStatus().getId());
		for (final ExcessivePackage favorite : favorites)
			this.elastic.putFavorite(currentUser.getUser().getId(), favorite.getJSON());
	}

	private void updateFriendsList(final BackPacker currentUser) {
		// Same marker scheme as updateFavorites, here for friends.
		final long lastFriendId = this.mysql.askLastFriend(currentUser.getUser().getId());
		List<BackPacker> friends;
		if (lastFriendId < 0)
			friends = this.twitter.askFriendsComplete(currentUser.getUser(), -1);
		else
			friends = this.twitter.askFriendsComplete(currentUser.getUser(), lastFriendId);

		if (friends.size() > 0)
			this.mysql.putLastFriend(currentUser.getUser().getId(), friends.get(0).getUser().getId());
		for (final BackPacker friend : friends)
			this.elastic.putFriends(currentUser.getUser().getId(), friend.getJSON());
	}

	private void updateTweetsInfo(final BackPacker currentUser) {
		// Reads back, as raw JSON, the tweets Elasticsearch holds for this user within the period
		// the SQL side sets; each is then checked for retweets past its own marker.
		final List<String> recentTweetsRaw = this.elastic.askLastTweet(
				currentUser.getUser().getId(), this.mysql.askPeriod());
		// A TwitterException from converting or from asking retweets ends the whole loop, so the
		// remaining tweets wait for the next round; it is logged, or printed to stderr if sending
		// fails.
		try {
			final List<ExcessivePackage> recentTweets = this.twitter
					.raw2PackagesBatch(recentTweetsRaw);
			for (final ExcessivePackage tweet : recentTweets) {
				final long lastRetweetId = this.mysql.askLastRetweet(tweet.getStatus().getId());
				final List<ExcessivePackage> retweets = this.twitter.askRetweets(tweet.getStatus(),
						lastRetweetId);

				this.elastic.putTweets(currentUser.getUser().getId(), tweet.getJSON());
				if (retweets.size() > 0)
					this.mysql.putLastRetweet(tweet.getStatus().getId(), retweets.get(0).getStatus()
							.getId());
				for (final ExcessivePackage retweet : retweets)
					this.elastic.putRetweet(tweet.getStatus().getId(), retweet.getJSON());
			}
		} catch (TwitterException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
	}

	private void updateTweets(final BackPacker currentUser) {
		final long lastTweetId = this.mysql.askLastTweet(currentUser.getUser().getId());
		List<ExcessivePackage> timeline;

		// With no stored marker the overload without an id is used.
		if (lastTweetId < 0) {
			timeline = this.twitter.askTweets(currentUser.getUser());
		} else {
			timeline = this.twitter.askTweets(currentUser.getUser(), lastTweetId);
		}
		if (timeline.size() > 0)
			this.mysql.putLastTweet(currentUser.getUser().getId(), timeline.get(0).getStatus().getId());
		for (final ExcessivePackage tweet : timeline) {
			this.elastic.putTweets(currentUser.getUser().getId(), tweet.getJSON());
		}
	}

	@Override
	public void run() {
		/**
		 * Offset added to the delay time before sleeping.
		 */
		long delay_offset = 1l;

		// The result is not checked: when setup failed, alive is false, the loop is skipped and
		// the crawler retires at once.
		this.initialize();

		System.out.println("Thread<" + this.name + "> starts working...                             ");

		/**
		 * This loop is the mainly functional part of Crawler.
		 */
		while (this.alive) {
			/**
			 * Asks zoo for jobs...
			 */
			String currentName = this.mysql.askName();
			System.out.println("\rName: " + currentName
					+ "                                         ");

			// A name starting with '~' is an order to wait: the rest is the delay in seconds, e.g.
			// "~30" sleeps (30 + 1) * 1000 = 31000 ms, then asks again.
			while (currentName.charAt(0) == '~') {
				long delay_time = Long.parseLong(currentName.substring(1));

				// A negative delay is logged and replaced by the cool-down the SQL side returns.
				if (delay_time < 0) {
					try {
						this.logger.send(3, Log.buildMessage(this, "minus delay time returned."));
					} catch (Exception e) {
						e.printStackTrace();
						System.err.println(Log.buildMessage(this, "minus delay time returned."));
					}
					delay_time = this.mysql.askCD();
				}

				try {
					System.out.println("\rDelay for " + (delay_time + delay_offset) + "seconds.                                      ");
					sleep((delay_time + delay_offset) * 1000l);
					currentName = this.mysql.askName();
				} catch (final InterruptedException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println(Log.buildMessage(this, e));
					}
					// Returning here skips the retire steps below, so the logger stays open and
					// the name is not put back into the pool.
					return;
				}
			}

			// alive may have been cleared by another thread during the wait; the crawler then
			// retires as below.
			if (!this.alive) {
				break;
			}

			// current version: fetch and write every time, won't do comparison to
			// new
			// fetched one.
			final BackPacker currentUser = BackPacker.packUp(this.twitter.askUser(currentName));

			// askUser's result goes through packUp, so a null becomes a NotFoundUser and nothing
			// is stored for that name.
			if (!(currentUser.getUser() instanceof NotFoundUser)) {
				this.elastic.putUser(currentUser.getUser().getId(), currentUser.getJSON());
				this.updateFavorites(currentUser);
				this.updateFriendsList(currentUser);
				this.updateTweets(currentUser);
				// Runs after updateTweets and reads from the same index that updateTweets writes
				// to.
				this.updateTweetsInfo(currentUser);
			}
		}
		if (this.logger != null)
			this.logger.close();
		this.logger = null;

		// Puts the name back so a later crawler can take it in initialize.
		NameList.add(this.name);

		System.out.println("Thread<" + this.name
				+ "> is retired.                                         ");
	}
}
