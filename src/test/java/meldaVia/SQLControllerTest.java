/*
 * Exercises SQLController against the configured MySQL database: the least recently used token
 * order, forfeiting and reviving, construction failure, and the empty name queue. Tests set token
 * times equal where the order matters, and every token is set usable again after each test.
 */
package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.After;
import org.junit.Test;

public class SQLControllerTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own controller and
	 * connection.
	 */
	private final SQLFace sql = new SQLController(LocalSetup.get("mysql_host"), LocalSetup.get("mysql_user"),
			LocalSetup.get("mysql_pass"), LocalSetup.get("mysql_db"));

	/** Every token equally old, so that ties fall to the lowest id. */
	private static void ageTokens() throws Exception {
		LocalSetup.update("UPDATE `twitter_key_list` SET `time` = ?;", "2000-01-01 00:00:00");
	}

	@After
	public void reviveAll() throws Exception {
		// Puts every token back to state 1 so a forfeit in one test does not leave that token out
		// of the next.
		LocalSetup.update("UPDATE `twitter_key_list` SET `state` = ?;", 1);
	}

	@Test
	public void leastRecentlyUsedTokenComesFirst() throws Exception {
		ageTokens();
		// After ageing, two asks in a row must give different ids, so the test relies on askToken
		// marking the token it hands out as used.
		Token first = sql.askToken();
		Token second = sql.askToken();
		assertNotEquals(first.getID(), second.getID());
	}

	@Test
	public void forfeitedTokenWaitsForRevival() throws Exception {
		ageTokens();
		Token first = sql.askToken();
		sql.forfeit(first);
		// Ageing again after the forfeit leaves only the state to keep the first token from coming
		// back.
		ageTokens();
		assertNotEquals(first.getID(), sql.askToken().getID());
		assertEquals(first.getID(), sql.askForfeiture().getID());

		sql.revive(first);
		ageTokens();
		assertEquals(first.getID(), sql.askToken().getID());
	}

	@Test(expected = IllegalStateException.class)
	public void unreachableDatabaseBuildsNoController() {
		// A database that does not exist must make the constructor throw IllegalStateException
		// rather than build a controller.
		new SQLController(LocalSetup.get("mysql_host"), LocalSetup.get("mysql_user"), LocalSetup.get("mysql_pass"),
				"no_such_database");
	}

	@Test
	public void emptyQueueAnswersWithACoolDown() throws Exception {
		// With no active name the answer is "~" followed by the cool-down; finally sets every name
		// active, including any that were inactive before.
		LocalSetup.update("UPDATE `twitter_name_list` SET `active` = ?;", false);
		try {
			assertEquals("~" + sql.askCD(), sql.askName());
		} finally {
			LocalSetup.update("UPDATE `twitter_name_list` SET `active` = ?;", true);
		}
	}
}
