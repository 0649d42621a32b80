package meldaVia;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Reads a key of properties.xml, the file that the program itself reads.
 */
class LocalProperties {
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
}
