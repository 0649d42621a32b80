/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action.index;

public class IndexRequest {
	private final String index;
	private final String type;
	private final String id;
	private String source;

	public IndexRequest(String index, String type, String id) {
		this.index = index;
		this.type = type;
		this.id = id;
	}

	public IndexRequest source(String source) {
		this.source = source;
		return this;
	}

	public String index() {
		return index;
	}

	public String type() {
		return type;
	}

	public String id() {
		return id;
	}

	public String source() {
		return source;
	}
}
