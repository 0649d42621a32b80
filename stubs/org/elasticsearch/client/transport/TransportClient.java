/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.client.transport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.elasticsearch.action.ActionFuture;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

/**
 * Client and cluster in one: documents are kept as es-data/<cluster.name>/<index>/<type>/<id>.json
 * under the working directory.
 */
public class TransportClient implements Client {
	private final File cluster;

	public TransportClient(Settings settings) {
		this.cluster = new File("es-data", settings.get("cluster.name"));
	}

	public TransportClient addTransportAddress(InetSocketTransportAddress address) {
		return this;
	}

	@Override
	public SearchRequestBuilder prepareSearch(String index) {
		return new SearchRequestBuilder(index, new File(cluster, index));
	}

	/**
	 * Indexing an id again replaces its document.
	 */
	@Override
	public ActionFuture<IndexResponse> index(IndexRequest request) {
		File type = new File(new File(cluster, request.index()), request.type());
		type.mkdirs();
		try {
			Files.write(new File(type, request.id() + ".json").toPath(),
					request.source().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new ActionFuture<IndexResponse>(new IndexResponse());
	}

	@Override
	public void close() {
	}
}
