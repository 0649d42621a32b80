package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.TwitterStandIn;
import twitter4j.JSONArray;
import twitter4j.JSONObject;
import twitter4j.User;

/**
 * Runs TwitterController against two more Twitter stand-ins serving a user with 450 tweets and 450
 * friends: one with the usual limits, one that allows two calls per token and resource.
 */
public class TwitterControllerTest {
	/**
	 * 450 is more than one page of the timeline and friends calls, so the sizes prove the
	 * controller pages.
	 */
	private static final int MANY = 450;
	private static final String BASE_URL = "twitter4j.restBaseURL";
	private static TwitterStandIn roomy;
	private static TwitterStandIn tight;
	private final String mainURL = System.getProperty(BASE_URL);

	@BeforeClass
	public static void startStandIns() throws Exception {
		JSONArray users = new JSONArray();
		JSONArray statuses = new JSONArray();
		JSONArray friends = new JSONArray();
		for (int i = 1; i <= MANY; i++) {
			// Friends get ids 3001 to 3450, and statuses get 600000000000000001 to
			// 600000000000000450, all written by user 2001.
			users.put(new JSONObject().put("id", 3000 + i).put("screen_name", "friend_" + i)
					.put("created_at", "Mon Jan 02 10:00:00 +0000 2012").put("friends", new JSONArray())
					.put("favorites", new JSONArray()));
			friends.put(3000 + i);
			statuses.put(new JSONObject().put("id", 600000000000000000L + i).put("user", 2001)
					.put("text", "page test " + i).put("created_at", "Tue Feb 03 10:00:00 +0000 2015"));
		}
		// paged_user (2001) lists all 450 generated users as friends.
		users.put(new JSONObject().put("id", 2001).put("screen_name", "paged_user")
				.put("created_at", "Mon Jan 02 10:00:00 +0000 2012").put("friends", friends)
				.put("favorites", new JSONArray()));
		// A temporary file, removed when the JVM exits, so runs leave no data behind.
		File data = File.createTempFile("twitter-data", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), new JSONObject().put("users", users).put("statuses", statuses).toString()
				.getBytes(StandardCharsets.UTF_8));
		roomy = new TwitterStandIn(data.getPath(), 8991, 180, 900);
		tight = new TwitterStandIn(data.getPath(), 8992, 2, 900);
		roomy.start();
		tight.start();
	}

	@AfterClass
	public static void stopStandIns() {
		roomy.stop();
		tight.stop();
	}

	@After
	public void pointBackAtMainStandIn() {
		if (mainURL != null)
			System.setProperty(BASE_URL, mainURL);
	}

	private static TwitterFace controllerAt(int port) {
		// Must be set before the controller is built, so that its twitter4j configuration picks up
		// the chosen port.
		System.setProperty(BASE_URL, "http://127.0.0.1:" + port + "/1.1/");
		return new TwitterController(new SQLController(LocalSetup.get("mysql_host"), LocalSetup.get("mysql_user"),
				LocalSetup.get("mysql_pass"), LocalSetup.get("mysql_db")));
	}

	@Test
	public void timelineAndFriendsLongerThanOnePageComeBackWhole() {
		TwitterFace twitter = controllerAt(8991);
		User user = twitter.askUser("paged_user");
		assertEquals(MANY, twitter.askTweets(user).size());
		// With -1 both friend methods must still return all 450 friends.
		assertEquals(MANY, twitter.askFriendsComplete(user, -1).size());
		assertEquals(MANY, twitter.askFriends(user, -1).size());
	}

	@Test
	public void unknownNameOrStatusGivesPlaceholders() {
		TwitterFace twitter = controllerAt(8991);
		assertTrue(twitter.askUser("nobody_at_all") instanceof NotFoundUser);
		// No status 42 is generated, so askStatus must answer with the placeholder.
		assertTrue(twitter.askStatus(42L) instanceof NotFoundStatus);
	}

	@Test
	public void secondTokenTakesOverWhenCallsRunOut() throws Exception {
		// Every token is set usable, because with only two calls per token and resource, 450
		// tweets come back whole only if the controller moves on to other tokens.
		LocalSetup.update("UPDATE `twitter_key_list` SET `state` = ?;", 1);
		TwitterFace twitter = controllerAt(8992);
		User user = twitter.askUser("paged_user");
		assertEquals(MANY, twitter.askTweets(user).size());
	}

	/**
	 * With properties.xml out of the way the controller gets no logger; with every token forfeited
	 * it must still wait between its polls for a token.
	 */
	@Test
	public void waitsForATokenWithoutItsLogger() throws Exception {
		// Built before properties.xml is renamed, so the test's own controller still connects;
		// only the TwitterController under test misses the file.
		final SQLFace sql = new SQLController(LocalSetup.get("mysql_host"), LocalSetup.get("mysql_user"),
				LocalSetup.get("mysql_pass"), LocalSetup.get("mysql_db"));
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "1",
				"crawler_retry_limit");
		LocalSetup.update("UPDATE `twitter_key_list` SET `state` = ?;", 2);
		File settings = new File("properties.xml");
		File aside = new File("properties.xml.aside");
		Thread waiting = new Thread() {
			@Override
			public void run() {
				new TwitterController(sql);
			}
		};
		// Renamed back in finally, so a failure while starting or joining cannot leave the other
		// tests without properties.xml.
		assertTrue(settings.renameTo(aside));
		try {
			waiting.start();
			// After 2 s the thread must still be inside the constructor, waiting for a token,
			// rather than finished or dead from an exception.
			waiting.join(2000);
		} finally {
			assertTrue(aside.renameTo(settings));
		}
		try {
			assertTrue(waiting.isAlive());
		} finally {
			// The interrupt must end the wait; the join of up to 10 s and the last assertFalse
			// check this, and the token states and retry limit are put back to 1 and 10 first.
			waiting.interrupt();
			waiting.join(10000);
			LocalSetup.update("UPDATE `twitter_key_list` SET `state` = ?;", 1);
			LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "10",
					"crawler_retry_limit");
		}
		assertFalse(waiting.isAlive());
	}
}
