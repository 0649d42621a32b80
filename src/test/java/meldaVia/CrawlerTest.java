package meldaVia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CrawlerTest {

	/**
	 * Runs one crawler until it is set up, then retires it. It reads properties.xml from the
	 * working directory.
	 */
	@Test
	public void test() throws Exception {
		LocalSetup.update("UPDATE `crawler_parameter_setting` SET `value` = ? WHERE `attribute` = ?;", "1",
				"crawler_name_CD");
		Crawler.shuffleNameList();
		final Crawler creeper = new Crawler();
		creeper.start();
		for (int i = 0; i < 40 && !creeper.alive; i++)
			Thread.sleep(250);
		assertTrue(creeper.alive);
		creeper.alive = false;
		try {
			creeper.join(30000);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		assertFalse(creeper.isAlive());
	}

}
