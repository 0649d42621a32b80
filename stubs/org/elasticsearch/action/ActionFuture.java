/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action;

/**
 * The answer of a request, which the stand-in has already carried out.
 */
public class ActionFuture<T> {
	private final T response;

	public ActionFuture(T response) {
		this.response = response;
	}

	public T actionGet() {
		return response;
	}
}
