package meldaVia;

import java.util.List;

import org.junit.Test;

public class ElasticTestCase {
	private static final String host = "127.0.0.1";
	private static final String cluster_name = "TwitterDB";
	private static final int apiport = 9300;
    
    @Test
    public void testLastTweet(){
        long id = 12312312L;
        try {
    	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    	String rs = ept.askLastTweet(id);
    	System.out.println(rs + "1");
        }catch(Exception e) {
        e.printStackTrace();
        }  	
    }
    
    
    @Test
    public void testLastTweetPeriod(){
        long id = 44666078L;
        try {
    	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    	List<String> rs = ept.askLastTweet(id,7);
    	System.out.println(rs.size());
    	for(String str:rs){
    		System.out.println(str);
    	}
        }catch(Exception e) {
        e.printStackTrace();
        }	
    }
    
    @Test
    public void testLastFriend(){
        long id = 123123123L;
        try {
        	ElasticFace ept = new ElasticController(host, cluster_name, apiport);
        	ept.askLastFriend(id);
        	
        	
        }catch(Exception e){
        	e.printStackTrace();
        }  	
    }
    
    @Test
    public void testLastRetweet(){
    	long id = 123123123L;
    	try{
    		ElasticFace ept = new ElasticController(host, cluster_name, apiport);
    		ept.askLastRetweet(id);
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }   
}
