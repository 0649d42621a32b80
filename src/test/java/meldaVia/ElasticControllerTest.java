package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

import twitter4j.JSONObject;

public class ElasticControllerTest {
	private static final long UID = 777001L;
	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60L * 60L * 1000L;

	static String tweet(long id, long createdAt) throws Exception {
		// The pattern is that of Twitter's created_at, such as "Tue Feb 03 10:00:00 +0000 2015";
		// Locale.ENGLISH keeps day and month names English on any machine.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		return new JSONObject().put("id", id).put("text", "tweet " + id)
				.put("created_at", format.format(new java.util.Date(createdAt))).toString();
	}

	@Test
	public void storesTweetsAndFindsTheRecentOnes() throws Exception {
		ElasticFace elastic = new ElasticController(LocalSetup.get("es_host"), LocalSetup.get("es_cluster"),
				Integer.parseInt(LocalSetup.get("es_apiport")));
		long now = System.currentTimeMillis();
		// Put out of order on purpose: 9001 is 400 days old, 9003 one day and 9002 two days, so
		// the newest (9003) is not the last one put.
		assertTrue(elastic.putTweets(UID, tweet(9001L, now - 400L * DAY)));
		assertTrue(elastic.putTweets(UID, tweet(9003L, now - 1L * DAY)));
		assertTrue(elastic.putTweets(UID, tweet(9002L, now - 2L * DAY)));

		JSONObject last = new JSONObject(elastic.askLastTweet(UID));
		assertEquals(9003L, last.getLong("id"));
		assertEquals(UID, last.getLong("uid"));
		assertTrue(last.has("timestamp"));
		// The text format keeps whole seconds only, so both sides are compared in seconds: a now -
		// DAY of 1,700,000,000,123 ms becomes 1,700,000,000 on the left, and the stored
		// 1,700,000,000,000 ms gives the same on the right.
		assertEquals((now - DAY) / 1000L, last.getLong("created_at_linux_timestamp") / 1000L);

		// A 7-day window drops 9001 (400 days old) and leaves 9003 and 9002, newest first.
		List<String> recent = elastic.askLastTweet(UID, 7);
		assertEquals(2, recent.size());
		assertEquals(9003L, new JSONObject(recent.get(0)).getLong("id"));
		assertEquals(9002L, new JSONObject(recent.get(1)).getLong("id"));

		assertTrue(elastic.putRetweet(9003L, tweet(9100L, now)));
		assertTrue(elastic.askLastRetweet(9003L).contains("\"id\":9100"));

		// Two users favoriting the same tweet each keep their favorite document.
		assertTrue(elastic.putFavorite(UID, tweet(9200L, now)));
		// Ids join user and tweet, so the same tweet 9200 gives both 777001_9200 and 777002_9200
		// instead of one overwriting the other.
		assertTrue(elastic.putFavorite(UID + 1, tweet(9200L, now)));
		assertTrue(CrawlTest.stored("favorite", UID + "_9200"));
		assertTrue(CrawlTest.stored("favorite", (UID + 1) + "_9200"));
	}
}
