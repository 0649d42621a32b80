/*
 * Forfeits the lowest-id token (state 2) and runs a TokenMaster, then polls that token's state
 * every 500 ms up to 40 times (about 20 s) until it leaves 2. The master is then stopped through
 * alive, and the test checks that the state is 1 and the thread ended.
 */
package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TokenMasterTest {
	@Test
	public void forfeitedTokenIsRevivedAndMasterStops() throws Exception {
		String id = LocalSetup.query("SELECT MIN(`id`) FROM `twitter_key_list`;");
		LocalSetup.update("UPDATE `twitter_key_list` SET `state` = ? WHERE `id` = ?;", 2, id);

		TokenMaster master = new TokenMaster();
		master.start();
		String state = "2";
		for (int i = 0; i < 40 && state.equals("2"); i++) {
			Thread.sleep(500);
			state = LocalSetup.query("SELECT `state` FROM `twitter_key_list` WHERE `id` = ?;", id);
		}
		master.alive = false;
		master.join(10000);

		assertEquals("1", state);
		assertFalse(master.isAlive());
	}
}
