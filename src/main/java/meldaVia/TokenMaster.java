/*
 * Runs as a background thread with its own SQLController, built from properties.xml, and checks
 * one forfeited token every five seconds. A token is revived only when the probe reports more than
 * zero calls left. Any failure is written to crawler_log through report.
 */
package meldaVia;

import java.io.FileInputStream;
import java.util.Properties;

import logCarving.Log;
import logCarving.logLoader;

/**
 * Revives forfeited tokens: while alive, takes a random forfeited token, probes it with
 * TwitterController.checkRateLimit(Token), and sets it back to use once calls remain.
 */
class TokenMaster extends Thread {
	/**
	 * Volatile so that setting it false from another thread is seen by the loop; the thread then
	 * ends after its current sleep.
	 */
	public volatile boolean alive = true;
	private static final String propertiesAt = "properties.xml";

	@Override
	public void run() {
		final long WAITING = 5000;
		SQLFace sql;
		Properties props = new Properties();
		try {
			FileInputStream fis = new FileInputStream(propertiesAt);
			props.loadFromXML(fis);
			sql = new SQLController(props.getProperty("mysql_host"), props.getProperty("mysql_user"),
					props.getProperty("mysql_pass"), props.getProperty("mysql_db"));
		} catch (Exception e) {
			report(e);
			return;
		}

		while (this.alive) {
			Token tk = sql.askForfeiture();
			if (tk != null && TwitterController.checkRateLimit(tk) > 0) {
				sql.revive(tk);
			}
			try {
				Thread.sleep(WAITING);
			} catch (InterruptedException e) {
				// An interrupt is only reported; the loop goes on, and only alive stops it.
				report(e);
			}
		}
	}

	/**
	 * Opens a new SQLog for each report and closes it; when logging fails, the message falls back
	 * to stderr.
	 */
	private void report(Exception e) {
		Log logger = null;
		try {
			logger = logLoader.SQLogger(propertiesAt);
			logger.send(3, Log.buildMessage(this, e));
		} catch (Exception e2) {
			e2.printStackTrace();
			System.err.println(Log.buildMessage(this, e));
		} finally {
			if (logger != null) {
				logger.close();
			}
		}
	}
}
