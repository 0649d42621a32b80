/*
 * Sends a level-2 message made unique by System.nanoTime, so its row can be found by its text,
 * then reads back the level stored with it.
 */
package meldaVia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import logCarving.Log;
import logCarving.logLoader;

public class SQLogTest {
	@Test
	public void sentMessageIsStoredWithItsLevel() throws Exception {
		String message = Log.buildMessage(this, "stored at " + System.nanoTime());
		Log logger = logLoader.SQLogger("properties.xml");
		logger.send(2, message);
		logger.close();

		assertEquals("2", LocalSetup.query("SELECT `level` FROM `crawler_log` WHERE `message` = ?;", message));
	}
}
