/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.index.query;

/**
 * A term query: the field must equal the value.
 */
public class QueryBuilder {
	public final String field;
	public final long value;

	QueryBuilder(String field, long value) {
		this.field = field;
		this.value = value;
	}
}
