/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.client;

import org.elasticsearch.action.ActionFuture;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;

public interface Client {
	SearchRequestBuilder prepareSearch(String index);

	ActionFuture<IndexResponse> index(IndexRequest request);

	void close();
}
