/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.common.transport;

/**
 * The address of a node. The stand-in keeps its documents on disk itself, so it reaches no node.
 */
public class InetSocketTransportAddress {
	public InetSocketTransportAddress(String host, int port) {
	}
}
