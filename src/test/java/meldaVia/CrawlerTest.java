package meldaVia;

import org.junit.Test;

public class CrawlerTest {

	/**
	 * Runs one crawler until it retires. It reads properties.xml from the working directory.
	 */
	@Test
	public void test() {
		final Crawler creeper = new Crawler();
		creeper.start();
		try {
			creeper.join();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

	}

}
