package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * One crawler crawls sample_user_two of the Twitter stand-in's data (stubs/twitter-data.json).
 */
public class CrawlTest {
	private static final String USER = "1002";
	private static final String RETWEETED = "561936374647885825";

	/**
	 * Deletes depth first, because File.delete fails on a directory that still has entries;
	 * listFiles gives null for a plain or missing file, which ends the recursion.
	 */
	private static void clear(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			clear(children[i]);
		}
		file.delete();
	}

	/** Where the Elasticsearch stand-in keeps the documents of properties.xml's cluster and index. */
	private static File index() {
		return new File("es-data/" + LocalSetup.get("es_cluster") + "/" + LocalSetup.get("es_indices"));
	}

	static boolean stored(String type, String id) {
		return new File(index(), type + "/" + id + ".json").isFile();
	}

	@Test
	public void crawlerStoresUserFavoritesFriendsTweetsAndRetweets() throws Exception {
		// Without clearing the index and the markers, documents and rows from an earlier run would
		// let the checks below pass without any crawling.
		clear(index());
		LocalSetup.update("DELETE FROM `twitter_last_favorite` WHERE `uid` = ?;", USER);
		LocalSetup.update("DELETE FROM `twitter_last_tweet` WHERE `uid` = ?;", USER);
		LocalSetup.update("DELETE FROM `twitter_last_friend` WHERE `source_uid` = ?;", USER);
		LocalSetup.update("DELETE FROM `twitter_last_retweet` WHERE `source_sid` = ?;", RETWEETED);
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "1",
				"crawler_name_CD");
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "36500",
				"crawler_refresh_period");

		Crawler.shuffleNameList();
		Crawler crawler = new Crawler();
		crawler.start();
		// Polls up to 60 times, 500 ms apart (about 30 s), taking the retweet marker row as the
		// sign that the crawl got far enough.
		for (int i = 0; i < 60 && LocalSetup.query("SELECT `target_sid` FROM `twitter_last_retweet` "
				+ "WHERE `source_sid` = ?;", RETWEETED) == null; i++)
			Thread.sleep(500);
		// The crawler is asked to stop through its flag; the join of up to 20 s and assertFalse
		// check that it really stops.
		crawler.alive = false;
		crawler.join(20000);
		assertFalse(crawler.isAlive());

		// Favorite and friend ids join the user id and the target id (1002_1001); user, tweet and
		// retweet documents use their own id alone.
		assertTrue(stored("user", USER));
		assertTrue(stored("favorite", USER + "_528824397180579840"));
		assertTrue(stored("favorite", USER + "_100000000000000001"));
		assertTrue(stored("friend", USER + "_1001"));
		assertTrue(stored("friend", USER + "_1005"));
		assertTrue(stored("tweet", "512926169696436224"));
		assertTrue(stored("tweet", RETWEETED));
		assertTrue(stored("retweet", "561944733858017281"));
		assertTrue(stored("retweet", "561950000000000000"));

		// Each marker is checked against the stored ids: the favorite marker holds
		// 528824397180579840, the larger of the two favorites, and the tweet and retweet markers
		// hold the larger of their two ids, while the friend marker holds 1001, the smaller of
		// 1001 and 1005.
		assertEquals("528824397180579840",
				LocalSetup.query("SELECT `fav_id` FROM `twitter_last_favorite` WHERE `uid` = ?;", USER));
		assertEquals("1001",
				LocalSetup.query("SELECT `target_uid` FROM `twitter_last_friend` WHERE `source_uid` = ?;", USER));
		assertEquals(RETWEETED, LocalSetup.query("SELECT `tweet_id` FROM `twitter_last_tweet` WHERE `uid` = ?;", USER));
		assertEquals("561950000000000000", LocalSetup.query("SELECT `target_sid` FROM `twitter_last_retweet` "
				+ "WHERE `source_sid` = ?;", RETWEETED));
	}
}
