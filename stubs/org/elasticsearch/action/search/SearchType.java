/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action.search;

/**
 * How a search is spread over shards; the stand-in has one store, so every type searches alike.
 */
public enum SearchType {
	DFS_QUERY_AND_FETCH
}
