/*
 * Integration tests that write documents through an ElasticController on a local node, then read
 * them back, checking the newest tweet, friend and retweet stored under a user id. Each test
 * builds its own controller, stores data with a put method, queries with the matching ask method,
 * and compares the "id" field of the returned JSON. Documents come from
 * ElasticControllerTest.tweet, given an id and a creation time in milliseconds. Any exception is
 * printed and fails the test.
 */
package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import twitter4j.JSONObject;

public class ElasticTestCase {
	private static final String host = "127.0.0.1";
	private static final String cluster_name = ElasticFace.CLUSTER_NAME;
	/**
	 * The tests talk to a node at this host, cluster name and port, so all three must match a
	 * running instance.
	 */
	private static final int apiport = ElasticFace.APIPORT;
	/** Wed Aug 27 13:08:45 +0000 2008, long before any refresh period. */
	private static final long created_at = 1219842525000L;
    
    @Test
    public void testLastTweet(){
        long id = 12312312L;
        try {
    	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    	assertTrue(ept.putTweets(id, ElasticControllerTest.tweet(700001L, created_at)));
    	String rs = ept.askLastTweet(id);
    	System.out.println(rs + "1");
    	assertEquals(700001L, new JSONObject(rs).getLong("id"));
        }catch(Exception e) {
        e.printStackTrace();
        fail(e.toString());
        }  	
    }
    
    
    @Test
    public void testLastTweetPeriod(){
        long id = 44666078L;
        try {
    	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    	assertTrue(ept.putTweets(id, ElasticControllerTest.tweet(700002L, created_at)));
    	// The second tweet is stamped with the current time, so only it should fall inside the
    	// window asked for below; the 2008 tweet should not.
    	assertTrue(ept.putTweets(id, ElasticControllerTest.tweet(700003L, System.currentTimeMillis())));
    	List<String> rs = ept.askLastTweet(id,7);
    	System.out.println(rs.size());
    	for(String str:rs){
    		System.out.println(str);
    	}
    	// Exactly one result is expected, the 700003 tweet.
    	assertEquals(1, rs.size());
    	assertEquals(700003L, new JSONObject(rs.get(0)).getLong("id"));
        }catch(Exception e) {
        e.printStackTrace();
        fail(e.toString());
        }	
    }
    
    @Test
    public void testLastFriend(){
        long id = 123123123L;
        try {
        	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
        	// Two users following the same account each keep their friend document.
        	String friend = ElasticControllerTest.tweet(700100L, created_at);
        	assertTrue(ept.putFriends(id, friend));
        	// The same friend stored under id + 1 checks that the query for id returns only the
        	// document tagged with uid id.
        	assertTrue(ept.putFriends(id + 1, friend));
        	JSONObject rs = new JSONObject(ept.askLastFriend(id));
        	assertEquals(700100L, rs.getLong("id"));
        	assertEquals(id, rs.getLong("uid"));
        }catch(Exception e){
        	e.printStackTrace();
        	fail(e.toString());
        }  	
    }
    
    @Test
    public void testLastRetweet(){
    	long id = 123123123L;
    	try{
    		ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    		assertTrue(ept.putRetweet(id, ElasticControllerTest.tweet(700200L, created_at)));
    		// This matches raw text, so it relies on compact JSON with no space after the colon.
    		assertTrue(ept.askLastRetweet(id).contains("\"id\":700200"));
    	}catch(Exception e){
    		e.printStackTrace();
    		fail(e.toString());
    	}
    }   
}
