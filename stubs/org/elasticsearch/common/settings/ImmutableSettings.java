/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.common.settings;

import java.util.HashMap;
import java.util.Map;

public class ImmutableSettings {
	public static Builder settingsBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final Map<String, String> values = new HashMap<String, String>();

		public Builder put(String name, String value) {
			values.put(name, value);
			return this;
		}

		public Builder put(String name, boolean value) {
			return put(name, String.valueOf(value));
		}

		public Settings build() {
			return new Settings(new HashMap<String, String>(values));
		}
	}
}
