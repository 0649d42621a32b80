/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action.search;

import java.util.List;

import twitter4j.JSONArray;
import twitter4j.JSONException;
import twitter4j.JSONObject;

/**
 * The hits of a search; toString gives them as Elasticsearch's JSON.
 */
public class SearchResponse {
	private final JSONObject json = new JSONObject();

	SearchResponse(int total, List<JSONObject> hits) {
		try {
			JSONObject outer = new JSONObject();
			outer.put("total", total);
			outer.put("hits", new JSONArray(hits));
			json.put("hits", outer);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
