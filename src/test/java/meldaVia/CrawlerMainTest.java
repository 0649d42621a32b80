/*
 * Runs CrawlerMain.main on its own thread with one crawler thread configured, feeding "y" as
 * console input and capturing what it prints. After up to 60 s it checks that main returned, that
 * a crawler was spawned and stopped, and that the name's cd_start changed, which shows the crawler
 * took the name.
 */
package meldaVia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CrawlerMainTest {
	@Test
	public void lineWithYStopsCrawlersAndTokenMaster() throws Exception {
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "1",
				"crawler_thread_number");
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "1",
				"crawler_name_CD");
		// Setting every cd_start far back makes each name available to the crawler, and gives the
		// last assertion a known value to differ from.
		LocalSetup.update("UPDATE `twitter_name_list` SET `cd_start` = ?;", "2000-01-01 00:00:00");

		// The real console streams are saved and restored in finally, so later tests print and
		// read normally even when join or start throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Thread main = new Thread() {
			@Override
			public void run() {
				CrawlerMain.main(new String[0]);
			}
		};
		try {
			// "y\n" is the line that tells CrawlerMain to stop the crawlers.
			System.setIn(new ByteArrayInputStream("y\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			main.start();
			main.join(60000);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}

		assertFalse(main.isAlive());
		assertTrue(printed.toString().contains("Spawning a new crawler..."));
		assertTrue(printed.toString().contains("Crawlers are stopped."));
		// The crawler took the name from the queue.
		assertNotEquals("2000-01-01 00:00:00", LocalSetup.query("SELECT `cd_start` FROM `twitter_name_list`;"));
	}
}
