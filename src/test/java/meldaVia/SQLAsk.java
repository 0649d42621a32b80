package meldaVia;

import org.junit.Assert;
import org.junit.Test;

/**
 * These tests need the MySQL server at host to be reachable. Each one expects no row yet for user
 * 2336032962, and nothing is deleted afterwards. A second run against the same database therefore
 * fails on the "no record" assertion.
 */
public class SQLAsk {

	private static final String host = LocalSetup.get("mysql_host");
	private static final String user = LocalSetup.get("mysql_user");
	private static final String pass = LocalSetup.get("mysql_pass");
	private static final String db   = LocalSetup.get("mysql_db");

	//test last_favorite
	@Test
	public void testLastFav() {
		SQLFace sqlCtrl = new SQLController(host, user, pass, db);

		//can't find in database
		long return_id = sqlCtrl.askLastFavorite(Long.parseLong("2336032962"));
		// -1 is the "no row" answer. A failed query would give -2 instead.
		Assert.assertEquals("no record", -1L, return_id);

		//insert a last_favorite record
		sqlCtrl.putLastFavorite(Long.parseLong("2336032962"), Long.parseLong("123456789"));

		//can find in data base
		return_id = sqlCtrl.askLastFavorite(Long.parseLong("2336032962"));
		// The put before this either inserted a row or updated an existing one, so the value read
		// back must be exactly the one written.
		Assert.assertEquals("new record", Long.parseLong("123456789"), return_id);
	}

	//test last_tweet
	@Test
	public void testLastTweet() {
		SQLFace sqlCtrl = new SQLController(host, user, pass, db);

		//can't find in database
		long return_id = sqlCtrl.askLastTweet(Long.parseLong("2336032962"));
		Assert.assertEquals("no record", -1L, return_id);


		//insert a last_tweet record
		sqlCtrl.putLastTweet(Long.parseLong("2336032962"), Long.parseLong("123456789"));

		//can find in data base
		return_id = sqlCtrl.askLastTweet(Long.parseLong("2336032962"));
		Assert.assertEquals("new record", Long.parseLong("123456789"), return_id);
	}

	//test last_retweet
	@Test
	public void testLastRetweet() {
		SQLFace sqlCtrl = new SQLController(host, user, pass, db);

		//can't find in database
		long return_id = sqlCtrl.askLastRetweet(Long.parseLong("2336032962"));
		Assert.assertEquals("no record", -1L, return_id);


		//insert a last_retweet record
		sqlCtrl.putLastRetweet(Long.parseLong("2336032962"), Long.parseLong("123456789"));

		//can find in data base
		return_id = sqlCtrl.askLastRetweet(Long.parseLong("2336032962"));
		Assert.assertEquals("new record", Long.parseLong("123456789"), return_id);
	}

	//test last_friend
	@Test
	public void testLastFriend() {
		SQLFace sqlCtrl = new SQLController(host, user, pass, db);

		//can't find in database
		long return_id = sqlCtrl.askLastFriend(Long.parseLong("2336032962"));
		Assert.assertEquals("no record", -1L, return_id);


		//insert a last friend record
		sqlCtrl.putLastFriend(Long.parseLong("2336032962"), Long.parseLong("123456789"));

		//can find in data base
		return_id = sqlCtrl.askLastFriend(Long.parseLong("2336032962"));
		Assert.assertEquals("new record", Long.parseLong("123456789"), return_id);
	}

}
