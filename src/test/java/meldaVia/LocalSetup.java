package meldaVia;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

/**
 * What the tests share: the keys of properties.xml, the file that the program itself reads, and
 * parameterised SQL on the database that it names.
 */
class LocalSetup {
	static String get(String key) {
		Properties props = new Properties();
		try {
			FileInputStream fis = new FileInputStream("properties.xml");
			props.loadFromXML(fis);
			fis.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return props.getProperty(key);
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://" + get("mysql_host") + "/" + get("mysql_db"),
				get("mysql_user"), get("mysql_pass"));
	}

	static void update(String sql, Object... params) throws Exception {
		Connection conn = connect();
		try {
			prepare(conn, sql, params).executeUpdate();
		} finally {
			conn.close();
		}
	}

	/** The first column of the first row, or null when there is no row. */
	static String query(String sql, Object... params) throws Exception {
		Connection conn = connect();
		try {
			ResultSet rs = prepare(conn, sql, params).executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws Exception {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
