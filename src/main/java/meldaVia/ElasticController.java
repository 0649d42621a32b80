/*
 * Wraps an Elasticsearch transport client that stores and reads Twitter data keyed by a user id
 * (uid). The put methods first pass the raw JSON through timestamp, which adds uid, the current
 * time and created_at as epoch milliseconds. They then index the result under the type for tweets,
 * users, friends, retweets or favorites. The ask methods search those types by uid, newest first,
 * and every ask and put call rereads the index name from the es_indices entry of the XML
 * properties file before using the one shared client. Failures go to an SQL logger opened and
 * closed per error, with stderr as fallback, and become null, an empty list or false.
 */
package meldaVia;

import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import logCarving.Log;
import logCarving.SQLog;
import logCarving.logLoader;

import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.search.SearchType;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.ImmutableSettings;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.index.query.FilterBuilders;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.sort.SortOrder;

import twitter4j.JSONArray;
import twitter4j.JSONException;
import twitter4j.JSONObject;

public class ElasticController implements ElasticFace {
	/**
	 * Shared by every ask and put call; it stays null if the constructor fails, so each later call
	 * ends in its catch block and returns its failure value.
	 */
	private Client client;
	private SQLog logger = null;
	
	//コンストラクタ
	public ElasticController(String host, String cluster_name, int apiport) {
		// Sniffing is off, so the client uses only the single host and port registered below; the
		// two 5s settings bound a node ping and set how often nodes are rechecked.
		try {
			//clientを立ち上げる
			Settings settings = ImmutableSettings.settingsBuilder().put(
					"cluster.name", cluster_name)
					.put("client.transport.ping_timeout", "5s")
					.put("client.transport.nodes_sampler_interval","5s")
					.put("client.transport.sniff", false).build();
			client = new TransportClient(settings)
					.addTransportAddress(new InetSocketTransportAddress(host,
							apiport));
		} catch (Exception e) {
			// If the SQL logger cannot be loaded or send fails, the original error goes to stderr
			// instead. logger is closed and reset to null in finally, so no logger is kept between
			// calls.
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("__constructor__@ElasticController:" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
	}
	
	//デストラクタ
	@Override
	protected void finalize() {
		if (client != null) {
			try{
				client.close();
			}catch(Exception e){
				try{
					logger = logLoader.SQLogger(LOG_PROPERTIES);
					logger.send(3, Log.buildMessage(this, e));
				}catch(Exception e2){
					e2.printStackTrace();
					System.err.println("__desctructor__@ElasticController:" + e.getMessage());
				}finally{
					if(logger != null)
						logger.close();
					logger = null;
				}
			}
			// Cleared whether or not close succeeded, so a repeated call skips the close.
			client = null;
		}
	}
	
	//クエリの発行 リクエストに対して最新のtweetをリスポンスする query puller
	@Override
	public String askLastTweet(long id) {
		String ResultTweet = null;
		Properties props = new Properties();
		try{
			// Loaded on every call, so a changed es_indices value is picked up without recreating
			// the controller.
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);

			// Exact match on the numeric uid that timestamp stored with the document.
			QueryBuilder qb = QueryBuilders.termQuery("uid", id);
			// Sorting on the epoch-millisecond field with size 1 leaves only the tweet whose
			// created_at is latest.
			SearchResponse sr = client.prepareSearch(props.getProperty("es_indices"))
					.setTypes(ES_TYPE_TWEET).setQuery(qb)
					.addSort("created_at_linux_timestamp", SortOrder.DESC)
					.setFrom(0).setSize(1).execute().actionGet();
			// The response is turned into JSON text and walked as hits, then hits array, then the
			// first entry's _source, which holds the stored document.
			JSONObject first = new JSONObject(sr.toString());

			first = first.getJSONObject("hits");
			JSONArray array = first.getJSONArray("hits");
			// With no matching tweet the hits array is empty, this call throws, the error is
			// logged and the method returns null.
			JSONObject json_data = array.getJSONObject(0);
			ResultTweet = json_data.getString("_source");
			System.out.println("ResultTweet: " + ResultTweet);
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("askLastTweet@ElasticController: " + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
		return ResultTweet;
	}
	
	//クエリの発行 リクエストされたperiod以内の最新のtweetをリスポンスする query puller
	@Override
	public List<String> askLastTweet(long id, int period) {
		String ResultTweet = null;
		List<String> Result = new LinkedList<String>();
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
			// periodの開始時刻と現在以下の検索を実装
			Calendar filter_time = Calendar.getInstance();
			Calendar now_time = Calendar.getInstance();
			// Example: with period 7, the window runs from this moment seven days earlier up to
			// now, both bounds in epoch milliseconds, the same unit timestamp writes to
			// created_at_linux_timestamp.
			filter_time.add(Calendar.DATE, -period);

			QueryBuilder qb = QueryBuilders.termQuery("uid", id);
			// The range is a post filter, applied to the uid matches; results are sorted newest
			// first and capped at ASK_TWEET (1000), so any older tweets in the window beyond that
			// cap are left out.
			SearchResponse sr = client
					.prepareSearch(props.getProperty("es_indices"))
					.setTypes(ES_TYPE_TWEET)
					.setSearchType(SearchType.DFS_QUERY_AND_FETCH)
					.setQuery(qb)
					.setPostFilter(
							FilterBuilders
									.rangeFilter("created_at_linux_timestamp")
									.from(filter_time.getTimeInMillis())
									.to(now_time.getTimeInMillis()))
					.addSort("created_at_linux_timestamp", SortOrder.DESC)
					.setFrom(0).setSize(ASK_TWEET).execute().actionGet();
			JSONObject first = new JSONObject(sr.toString());

			first = first.getJSONObject("hits");
			JSONArray array = first.getJSONArray("hits");
			// No hits gives an empty list; an error returns whatever was added before it, which is
			// empty unless the failure happens while reading the hits.
			int loop = array.length();
			for(int i = 0; i < loop; i++){
				JSONObject json_data = array.getJSONObject(i);
				ResultTweet = json_data.getString("_source");
				Result.add(ResultTweet);
			}
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("askLastTweet@ElasticController: " + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
		return Result;
	}

	//クエリの発行 リクエストIDに対して最新のFollwer（たぶん）をリスポンスする
	@Override
	public String askLastFriend(long id) {
		String ResultFriend = null;
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
			
			QueryBuilder qb = QueryBuilders.termQuery("uid", id);
			// Friend documents are ordered by the timestamp field, the storing time that timestamp
			// writes as formatted text, not by created_at.
			SearchResponse sr = client.prepareSearch(props.getProperty("es_indices"))
					.setTypes(ES_TYPE_FRIEND).setQuery(qb)
					.addSort("timestamp", SortOrder.DESC).setFrom(0).setSize(1)
					.execute().actionGet();
			JSONObject first = new JSONObject(sr.toString());
			first = first.getJSONObject("hits");

			JSONArray array = first.getJSONArray("hits");
			// As in askLastTweet, no match makes this throw and the method returns null.
			JSONObject json_data = array.getJSONObject(0);
			ResultFriend = json_data.getString("_source");
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("askLastFriend@ElasticController: " + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
		return ResultFriend;
	}
	
	//クエリの発行 リクエストIDに対してリツイートした時刻を返す？
	@Override
	public String askLastRetweet(long id) {
		String ResultRetweet = null;
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
			
			QueryBuilder qb = QueryBuilders.termQuery("uid", id);
			// No size is set, so Elasticsearch returns its default number of hits.
			SearchResponse sr = client.prepareSearch(props.getProperty("es_indices")).setTypes(ES_TYPE_RETWEET)
					.setQuery(qb).addSort("timestamp", SortOrder.DESC)
					.execute().actionGet();
			JSONObject first = new JSONObject(sr.toString());
			// Unlike the other lookups, the result is the whole inner hits entry, every returned
			// hit with its metadata, not one _source document.
			ResultRetweet = first.getJSONObject("hits").getString("hits");
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("askLastTweet@ElasticController: " + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
		return ResultRetweet;
	}

	/**
	 * Returns true only after the index call completes; a document with the same id replaces the
	 * earlier one, so storing a tweet again updates it instead of adding a copy.
	 */
	@Override
	public boolean putTweets(long id, String json) {
		// timestampを追加
		json = timestamp(id, json);
		
		// If timestamp fails it returns json unchanged, so the document is still indexed, only
		// without uid and the added time fields.
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
		
			JSONObject json2 = new JSONObject(json);
			// The document id is the object's own id field; JSON without id makes getString throw
			// and the call return false.
			IndexRequest iR = new IndexRequest(props.getProperty("es_indices"), ES_TYPE_TWEET, json2.getString("id"));
			iR.source(json);
			client.index(iR).actionGet();
			return true;
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Put tweets error:" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
			return false;
		}
	}
	
	/**
	 * putUser, putFriends, putRetweet and putFavorite follow putTweets and differ only in document
	 * type and error text, except that putFriends and putFavorite take the uid and the object's
	 * "id" joined by "_" as document id, so the same friend or favorite of two users is kept for
	 * each.
	 */
	@Override
	public boolean putUser(long id, String json) {
		// timestampを追加
		json = timestamp(id, json);
		
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
		
			JSONObject json2 = new JSONObject(json);
			// Keyed by the user's id alone, so a later putUser of the same user overwrites the
			// earlier document.
			IndexRequest iR = new IndexRequest(props.getProperty("es_indices"), ES_TYPE_USER, json2.getString("id"));
			iR.source(json);
			client.index(iR).actionGet();
			return true;
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Put user error:" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
			return false;
		}		
	}
	@Override
	public boolean putFriends(long id, String json) {
		// timestampを追加
		json = timestamp(id, json);
		
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
		
			JSONObject json2 = new JSONObject(json);
			// Example: uid 42 and friend id 7 give document id 42_7.
			IndexRequest iR = new IndexRequest(props.getProperty("es_indices"), ES_TYPE_FRIEND, id + "_" + json2.getString("id"));
			iR.source(json);
			client.index(iR).actionGet();
			return true;
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Put friends error:" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
			return false;
		}
	}
	@Override
	public boolean putRetweet(long id, String json) {
		// timestampを追加
		json = timestamp(id, json);
		
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
		
			JSONObject json2 = new JSONObject(json);
			// Keyed only by the object's id, so the same retweet stored for two uids keeps a
			// single document carrying the uid of the later call.
			IndexRequest iR = new IndexRequest(props.getProperty("es_indices"), ES_TYPE_RETWEET, json2.getString("id"));
			iR.source(json);
			client.index(iR).actionGet();
			return true;
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Put retweet error:" + e.getMessage());	
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
			return false;
		}
	}

	@Override
	public boolean putFavorite(long id, String json) {
		// timestampを追加
		json = timestamp(id, json);
		
		Properties props = new Properties();
		try{
			FileInputStream fis = new FileInputStream(LOG_PROPERTIES);
			props.loadFromXML(fis);
		
			JSONObject json2 = new JSONObject(json);
			// Example: uid 42 and favorite id 7 give document id 42_7.
			IndexRequest iR = new IndexRequest(props.getProperty("es_indices"), ES_TYPE_FAVORITE, id + "_" + json2.getString("id"));
			iR.source(json);
			client.index(iR).actionGet();
			return true;
		}catch(Exception e){
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Put favorite error :" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
			return false;
		}
	}
	
	
	/**
	 * Adds uid, the current time in created_at's text format, and created_at converted to epoch
	 * milliseconds for range filtering and sorting; on a JSON or date error it logs and returns
	 * the input text unchanged.
	 */
	public String timestamp(long id, String json){
		// The pattern follows Twitter's created_at layout of day name, month, day, time, zone
		// offset and year; Locale.ENGLISH lets the names parse whatever the default locale is.
		SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZZ yyyy", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		// calendar keeps the current time for the timestamp field; this one is overwritten with
		// the parsed created_at.
		Calendar timestamp = Calendar.getInstance();
		String time_string = null;
		try {
			JSONObject tmp = new JSONObject(json);
			// A missing or unparsable created_at throws before tmp gets any field, so nothing
			// partial is returned.
			time_string = tmp.getString("created_at");
			timestamp.setTime(sf.parse(time_string));
			// Stored as a number, which the uid term queries in the ask methods match against.
			tmp.put("uid", id);
			// 現在の時刻をjsonに追加
			tmp.put("timestamp", sf.format(calendar.getTime()));
			// 比較用timestampを追加
			tmp.put("created_at_linux_timestamp", timestamp.getTimeInMillis());
			json = tmp.toString();
			
		} catch (JSONException e) {
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Add timestamp json parse error:" + e.getMessage());
				
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		} catch (ParseException e) {
			try{
				logger = logLoader.SQLogger(LOG_PROPERTIES);
				logger.send(3, Log.buildMessage(this, e));
			}catch(Exception e2){
				e2.printStackTrace();
				System.err.println("Timestamp parse error:" + e.getMessage());
			}finally{
				if(logger != null)
					logger.close();
				logger = null;
			}
		}
		return json;
	}
}
