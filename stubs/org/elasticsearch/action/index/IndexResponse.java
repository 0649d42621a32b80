/*
 * Stand-in for Elasticsearch 1.x (no 1.x release runs on Java 9 or newer): own code, written from
 * the calls that meldaVia.ElasticController makes. See README.md.
 */
package org.elasticsearch.action.index;

/**
 * What client.index answers once the document is stored.
 */
public class IndexResponse {
}
