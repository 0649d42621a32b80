/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.index.query;

/**
 * Keeps documents whose field lies within from..to, both ends included.
 */
public class RangeFilterBuilder {
	public final String field;
	public long from = Long.MIN_VALUE;
	public long to = Long.MAX_VALUE;

	RangeFilterBuilder(String field) {
		this.field = field;
	}

	public RangeFilterBuilder from(long from) {
		this.from = from;
		return this;
	}

	public RangeFilterBuilder to(long to) {
		this.to = to;
		return this;
	}
}
