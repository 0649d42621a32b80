/*
 * Opens one MySQL connection through JDBC when constructed and keeps it for every send until
 * close. Each message gets a fresh prepared statement, and the database stamps the time with
 * NOW(). Sending after close fails on the closed connection.
 */
package logCarving;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Stores every message as a row (level, message, time) of the table crawler_log.
 */
public class SQLog extends Log {
	private Connection conn = null;

	public SQLog(String host, String user, String pass, String db) throws SQLException {
		this.conn = DriverManager.getConnection("jdbc:mysql://" + host + "/" + db, user, pass);
	}

	@Override
	public void send(int level, String message) throws Exception {
		PreparedStatement ps = this.conn.prepareStatement(
				"INSERT INTO `crawler_log`(`level`, `message`, `time`) VALUES(?, ?, NOW());");
		try {
			ps.setInt(1, level);
			ps.setString(2, message);
			ps.executeUpdate();
		} finally {
			// Closing in finally frees the statement even when executeUpdate throws; the exception
			// still reaches the caller of send.
			ps.close();
		}
	}

	@Override
	public void close() {
		try {
			this.conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
			System.err.println(Log.buildMessage(this, e));
		}
	}
}
