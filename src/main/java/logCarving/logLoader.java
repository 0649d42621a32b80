/*
 * Reads an XML properties file (the loadFromXML format, not key=value lines) and passes its four
 * mysql_* values to a new SQLog. The stream is closed even when parsing fails.
 */
package logCarving;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Builds loggers from the mysql_* keys of a properties file.
 */
public class logLoader {
	public static SQLog SQLogger(String propertiesAt) throws Exception {
		Properties props = new Properties();
		FileInputStream fis = new FileInputStream(propertiesAt);
		try {
			props.loadFromXML(fis);
		} finally {
			fis.close();
		}
		return new SQLog(props.getProperty("mysql_host"), props.getProperty("mysql_user"),
				props.getProperty("mysql_pass"), props.getProperty("mysql_db"));
	}
}
