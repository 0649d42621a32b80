/*
 * Starts the interactive thread and waits for it; if the wait is interrupted, the message is
 * logged through the SQL logger, or printed to stderr when that fails, and the logger is closed.
 */
package meldaVia;

import logCarving.Log;
import logCarving.logLoader;

public class CrawlerMain {
	public static void main(final String[] args) {
		final InteractiveThread interactor = new InteractiveThread();
		interactor.start();
		try {
			interactor.join();
		} catch (final InterruptedException e) {
			/* Send message to its logger without exit info. */
			Log logger = null;
			try {
				logger = logLoader.SQLogger(Crawler.propertiesAt);
				logger.send(3, "Main: " + e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("Main: " + e.getMessage());
			} finally {
				if (logger != null)
					logger.close();
				logger = null;
			}
		}
	}
}
