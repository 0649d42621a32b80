/*
 * Console supervisor for crawler threads. run loads MySQL settings, starts a stdin reader and a
 * TokenMaster thread, then every five seconds asks the database how many crawlers should run and
 * removes or starts Crawler threads to match. A typed line containing y sets the volatile stopped
 * flag, which ends the loop. run then clears alive on each listed crawler and on the token master,
 * and joins the crawlers and last the token master. Errors go to an SQL logger opened per error,
 * or to stderr when that fails.
 */
package meldaVia;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import logCarving.Log;
import logCarving.logLoader;

class InteractiveThread extends Thread{
	private List<Crawler> crawlers;
	private int crawlerNum;
	/**
	 * Written by ReadingThread and read by run on another thread; volatile makes the write visible
	 * to the loop.
	 */
	private volatile boolean stopped = false;
	private SQLFace sql;
	private Log logger;
	private ReadingThread reader;
	private TokenMaster tkMaster;
	public static final String propertiesAt = "properties.xml";
	
	/**
	 * 初期化のためのメソッド
	 * @return エラーなく初期化できればtrue, それ以外はfalse
	 */
	private boolean initialize(){
		// プロパティファイルからMySQLのパラメータを取得
		Properties props = new Properties();
	    // A missing or malformed properties file returns false before the reader and TokenMaster
	    // threads are started.
	    try{
	    	FileInputStream fis = new FileInputStream(propertiesAt);
	    	props.loadFromXML(fis);
			String host = props.getProperty("mysql_host");
			String user = props.getProperty("mysql_user");
			String pass = props.getProperty("mysql_pass");
			String db = props.getProperty("mysql_db");
			
			sql = new SQLController(host, user, pass, db);
			this.crawlers = new LinkedList<Crawler>();
			this.reader = new ReadingThread();
			this.reader.start();
			this.tkMaster = new TokenMaster();
			this.tkMaster.start();
	    }catch(FileNotFoundException e){
	    	try{
	    		logger = logLoader.SQLogger(propertiesAt);
	    		logger.send(3, Log.buildMessage(this, e));
	    	}catch(Exception e2){
	    		e2.printStackTrace();
	    		System.err.println(Log.buildMessage(this, e));
	    		return false;
	    	}finally{
	    		if(logger != null){
	    			logger.close();
	    			logger = null;
	    		}
	    	}
	    	return false;
	    }catch(InvalidPropertiesFormatException e){
	    	try{
	    		logger = logLoader.SQLogger(propertiesAt);
	    		logger.send(3, Log.buildMessage(this, e));
	    	}catch(Exception e2){
	    		e2.printStackTrace();
	    		System.err.println(Log.buildMessage(this, e));
	    		return false;
	    	}finally{
	    		if(logger != null){
	    			logger.close();
	    			logger = null;
	    		}
	    	}
	    	return false;
	    }catch(IOException e){
	    	try{
	    		logger = logLoader.SQLogger(propertiesAt);
	    		logger.send(3, Log.buildMessage(this, e));
	    	}catch(Exception e2){
	    		e2.printStackTrace();
	    		System.err.println(Log.buildMessage(this, e));
	    		return false;
	    	}finally{
	    		if(logger != null){
	    			logger.close();
	    			logger = null;
	    		}
	    	}
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * スペースを挿入するだけの文字列
	 * @return スペースで構成された文字列
	 */
	private String space(int len){
		String space = "";
		for(int i = 0; i < len; i++){
			space += " ";
		}
		return space;
	}
	
	/**
	 * 指定された数になるようにスレッドの数を変化させる
	 */
	@Override
	public void run(){
		// The leading \r returns to the start of the console line, so each round's prompt
		// overwrites the previous one.
		String hint = "\rEnter \"y\" to stop the crawlers> ";
		long WAITING = 5000;
		
		Crawler.shuffleNameList();
		
		if(initialize()){
			while(true){
				// each WAITING[ms]
				crawlerNum = sql.askThreadsNum(); // checks MySQL
				
				while(crawlers.size() > crawlerNum){
					System.out.println("Dismissing a crawler...");
					// Removes from the head, where the oldest crawler sits because new ones are
					// appended at the tail; the crawler is only told to stop and, being out of the
					// list, is not joined at shutdown.
					Crawler retirement = crawlers.remove(0);
					retirement.alive = false;
				}
				while(crawlers.size() < crawlerNum){
					System.out.println("Spawning a new crawler...");
					Crawler newbie = new Crawler();
					
					newbie.start();
					crawlers.add(newbie);
				}
				System.out.print(hint);
				
				try {
					// An interrupted sleep is logged and the loop continues; stopped is checked
					// only after the sleep, so a stop can wait up to one WAITING period.
					Thread.sleep(WAITING);
				} catch (InterruptedException e) {
					try{
			    		logger = logLoader.SQLogger(propertiesAt);
			    		logger.send(3, Log.buildMessage(this, e));
			    	}catch(Exception e2){
			    		e2.printStackTrace();
			    		System.err.println(Log.buildMessage(this, e));
			    	}finally{
			    		if(logger != null){
			    			logger.close();
			    			logger = null;
			    		}
			    	}
				}
				if(stopped) break;
			}
		}else{
			try{
	    		logger = logLoader.SQLogger(propertiesAt);
	    		logger.send(3, Log.buildMessage(this, "Unable to initialize Interactive thread"));
	    	}catch(Exception e) {
	    		e.printStackTrace();
	    		System.err.println(Log.buildMessage(this, "Unable to initialize Interactive thread"));
	    	}finally{
	    		if(logger != null){
	    			logger.close();
	    			logger = null;
	    		}
	    	}
	    	// No crawlers were started, so there is nothing to stop or join.
	    	return;
		}
		
		System.out.println("Stopping crawlers...");
		// stop all the crawlers
		for(Crawler creeper:crawlers){
			creeper.alive = false;
		}
		// alive is cleared on every crawler before any join, so they can all wind down at the same
		// time instead of one after another.
		this.tkMaster.alive = false;
		
		for(Crawler creeper:crawlers){
			try {
				creeper.join();
			} catch (InterruptedException e) {
				try{
		    		logger = logLoader.SQLogger(propertiesAt);
		    		logger.send(3, Log.buildMessage(this, e));
		    	}catch(Exception e2){
		    		e2.printStackTrace();
		    		System.err.println(Log.buildMessage(this, e));
		    	}finally{
		    		if(logger != null){
		    			logger.close();
		    			logger = null;
		    		}
		    	}
			}
		}
		
		try {
			// Joined only after every listed crawler has ended.
			this.tkMaster.join();
		} catch (InterruptedException e) {
			try{
	    		logger = logLoader.SQLogger(propertiesAt);
	    		logger.send(3, Log.buildMessage(this, e));
	    	}catch(Exception e2){
	    		e2.printStackTrace();
	    		System.err.println(Log.buildMessage(this, e));
	    	}finally{
	    		if(logger != null){
	    			logger.close();
	    			logger = null;
	    		}
	    	}
		}
		
		System.out.println("Crawlers are stopped.");
	}
	
	/**
	 * プログラム終了を指示する keyboard listener
	 */
	private class ReadingThread extends Thread{
		@Override
		public void run(){
			 Scanner input = new Scanner(System.in);
			 // nextLine blocks, so stopped is rechecked only after a line arrives.
			 while(stopped == false){
				 String entered = input.nextLine();
				 // Any line containing the letter y, such as yes, stops the crawlers, not only a
				 // lone y.
				 if(entered.contains("y")){
					 stopped = true;
				 }
			 }
			 // Closing the Scanner also closes System.in.
			 input.close();
		 }
	 }
}
