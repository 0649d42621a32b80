/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action.search;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.elasticsearch.action.ActionFuture;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.RangeFilterBuilder;
import org.elasticsearch.search.sort.SortOrder;

import twitter4j.JSONException;
import twitter4j.JSONObject;

/**
 * A search over the documents of one index: term query, range post filter, one sort, then from
 * and size (10 unless set).
 */
public class SearchRequestBuilder {
	private final String index;
	private final File indexDir;
	private String[] types = new String[0];
	private QueryBuilder query;
	private RangeFilterBuilder filter;
	private String sortField;
	private SortOrder sortOrder;
	private int from = 0;
	private int size = 10;

	public SearchRequestBuilder(String index, File indexDir) {
		this.index = index;
		this.indexDir = indexDir;
	}

	public SearchRequestBuilder setTypes(String... types) {
		this.types = types;
		return this;
	}

	public SearchRequestBuilder setQuery(QueryBuilder query) {
		this.query = query;
		return this;
	}

	/**
	 * The search type is ignored here, unlike Elasticsearch, which applies it to the search.
	 */
	public SearchRequestBuilder setSearchType(SearchType searchType) {
		return this;
	}

	public SearchRequestBuilder setPostFilter(RangeFilterBuilder filter) {
		this.filter = filter;
		return this;
	}

	/**
	 * A second call replaces the first sort here, unlike Elasticsearch, where each addSort adds
	 * another sort level.
	 */
	public SearchRequestBuilder addSort(String field, SortOrder order) {
		this.sortField = field;
		this.sortOrder = order;
		return this;
	}

	public SearchRequestBuilder setFrom(int from) {
		this.from = from;
		return this;
	}

	public SearchRequestBuilder setSize(int size) {
		this.size = size;
		return this;
	}

	/**
	 * The search runs at once on this call, reading every JSON file under each type's directory,
	 * unlike Elasticsearch, which sends the request to the cluster and answers asynchronously.
	 */
	public ActionFuture<SearchResponse> execute() {
		List<JSONObject> hits = new ArrayList<JSONObject>();
		try {
			for (String type : types) {
				File[] files = new File(indexDir, type).listFiles();
				if (files == null)
					continue;
				for (File file : files) {
					JSONObject source = new JSONObject(
							new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					if (matches(source)) {
						JSONObject hit = new JSONObject();
						hit.put("_index", index);
						hit.put("_type", type);
						hit.put("_id", file.getName().replaceFirst("\\.json$", ""));
						hit.put("_source", source);
						hits.add(hit);
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		if (sortField != null)
			Collections.sort(hits, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					Object x = source(a).opt(sortField);
					Object y = source(b).opt(sortField);
					if (x == null || y == null)
						return (x == null ? 1 : 0) - (y == null ? 1 : 0);
					int order = compareValues(x, y);
					return sortOrder == SortOrder.DESC ? -order : order;
				}
			});
		int total = hits.size();
		int start = Math.min(from, total);
		return new ActionFuture<SearchResponse>(
				new SearchResponse(total, hits.subList(start, Math.min(total, start + size))));
	}

	private boolean matches(JSONObject source) {
		if (query != null && !String.valueOf(query.value).equals(String.valueOf(source.opt(query.field))))
			return false;
		if (filter != null) {
			Object value = source.opt(filter.field);
			if (!(value instanceof Number))
				return false;
			long number = ((Number) value).longValue();
			return filter.from <= number && number <= filter.to;
		}
		return true;
	}

	private static JSONObject source(JSONObject hit) {
		return hit.optJSONObject("_source");
	}

	/**
	 * Numbers as numbers, anything else as text. A missing value sorts last, as in Elasticsearch.
	 */
	private static int compareValues(Object a, Object b) {
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return a.toString().compareTo(b.toString());
	}
}
