/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.common.settings;

import java.util.Map;

/**
 * Settings by name.
 */
public class Settings {
	private final Map<String, String> values;

	Settings(Map<String, String> values) {
		this.values = values;
	}

	public String get(String name) {
		return values.get(name);
	}
}
