/*
 * Runs integration tests of TwitterController against live account data. Each test builds a fresh
 * controller over an SQLController configured from LocalSetup's MySQL settings. It then looks up a
 * user or a status and fails if the lookup returns null. Otherwise it compares what the
 * controller's ask methods return with counts reported by the twitter4j objects, or with fixed
 * expected values. Those fixed numbers hold only while the accounts and database keep their
 * current contents.
 */
package meldaVia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import twitter4j.Status;
import twitter4j.User;

/**
*
* tester
*
*/
public class TwitterTestCase {
	
	/**
	 * Connection settings are read once, when the class loads, and every test uses the same four
	 * values.
	 */
	private static final String host = LocalSetup.get("mysql_host");
	private static final String user = LocalSetup.get("mysql_user");
	private static final String pass = LocalSetup.get("mysql_pass");
	private static final String db   = LocalSetup.get("mysql_db");
	/**
	 * Most tests start from this account, and several expected counts below depend on its data.
	 */
	private static final String screen_name = "sample_user_one";
	
	

	@Test
	public void testUser() {
		// Each test builds its own controller and SQLController, so no controller object is shared
		// between tests.
		TwitterFace twitterCtrl = new TwitterController(new SQLController(host, user, pass, db));
	
		User user = twitterCtrl.askUser(TwitterTestCase.screen_name);
		if(user == null){
			fail("null returned as a user.");
		} else {
			assertEquals("User screen name: ", TwitterTestCase.screen_name, user.getScreenName());
			
			long realId = user.getId();
			// Looks the user up again by the numeric id from the first lookup, so that name and id
			// lookups must agree; this second result is not null-checked, so a null here ends the
			// test with an exception instead of a failure message.
			user = twitterCtrl.askUser(realId);
			assertEquals("User id: ", realId, user.getId());
		}
		
	}

	
	@Test
	public void testFavorites() {
		TwitterFace twitterCtrl = new TwitterController(new SQLController(TwitterTestCase.host, 
				TwitterTestCase.user, 
				TwitterTestCase.pass, 
				TwitterTestCase.db));

		User user = twitterCtrl.askUser(TwitterTestCase.screen_name);
		if(user == null){
			fail("null returned as a user.");
		} else {
			System.out.println(" ****** ");
			System.out.println("");
			
			System.out.println("phase 1");
			// A since-id of -1 asks for all favorites; the text checks on the first two entries
			// rely on the list keeping the order the controller returns.
			List<ExcessivePackage> favorites = twitterCtrl.askFavorites(user, -1l);
			assertTrue("Favorite: ", favorites.get(0).getStatus().getText().contains("XD"));
			assertTrue("Favorite: ", favorites.get(1).getStatus().getText().contains("你媽"));
			// assertSame on boxed ints passes here because Integer.valueOf returns a cached
			// instance for small values such as 42.
			assertSame("Favorite: ", 42, favorites.size());
			
			System.out.println("phase 2");
			// With this favorite id as the lower bound, only 2 favorites are expected back.
			favorites = twitterCtrl.askFavorites(user, Long.parseLong("528824397180579840"));
			assertEquals("last favorite: ", 2, favorites.size());
			
			System.out.println("phase 3");
			favorites = twitterCtrl.askFavorites(twitterCtrl.askUser("sample_user_four"), -1l);
			// A second account's favorites must come back fewer than the controller's favorites
			// limit.
			assertTrue("favorite limit: ", TwitterController.favoritesLimit() > favorites.size());
			
			System.out.println("");
			System.out.println(" ****** ");
		}
		
	}
	
	
	@Test
	public void testRetweet(){
		TwitterFace twitterCtrl = new TwitterController(new SQLController(TwitterTestCase.host, 
				TwitterTestCase.user, 
				TwitterTestCase.pass, 
				TwitterTestCase.db));

		Status stat = twitterCtrl.askStatus(Long.parseLong("561936374647885825"));
		if(stat == null){
			fail("null returned as a user.");
		} else {
			System.out.println(" ****** ");
			System.out.println("");
			
			List<ExcessivePackage> retweets = twitterCtrl.askRetweets(stat, -1l);
			// Every retweet of the status must be returned, so the list size has to equal the
			// retweet count stored on the status.
			assertEquals("retweet count: ", stat.getRetweetCount(), retweets.size());
			Status max = twitterCtrl.askStatus(Long.parseLong("561944733858017281"));
			assertNotEquals("max is nou null",null, max);
			// contains depends on ExcessivePackage equality, so a freshly wrapped copy of the same
			// status must match the entry in the list.
			assertTrue("max contained: ", retweets.contains(new ExcessivePackage(max)));
			

			System.out.println("");
			System.out.println(" ****** ");
		}
		
		
		
		
	}
	
	@Test
	public void testFriendsComplete() {
		TwitterFace twitterCtrl = new TwitterController(new SQLController(TwitterTestCase.host, 
				TwitterTestCase.user, 
				TwitterTestCase.pass, 
				TwitterTestCase.db));
		User user = twitterCtrl.askUser(TwitterTestCase.screen_name);
		if(user == null){
			fail("null returned as a user.");
		} else {
			System.out.println(" ***Friends Complete*** ");
			System.out.println("");
			
			List<BackPacker> friends = twitterCtrl.askFriendsComplete(user, -1l);
			// The friend count on the profile must equal the size of the fully loaded friend list.
			assertEquals("friends number: ", user.getFriendsCount(), friends.size());
			User me = twitterCtrl.askUser("sample_user_two");
			assertTrue("I am your friend: ", friends.contains(new BackPacker(me)));
			
			// A second account is checked the same way, to test friend lists that need paging.
			user = twitterCtrl.askUser("smoshanthony");
			friends = twitterCtrl.askFriendsComplete(user, -1l);
			assertEquals("friends number paging: ", user.getFriendsCount(), friends.size());
			
			System.out.println("");
			System.out.println(" ****** ");
		}
	}
	
	
	@Test
	public void testFriends() {
		TwitterFace twitterCtrl = new TwitterController(new SQLController(TwitterTestCase.host, 
				TwitterTestCase.user, 
				TwitterTestCase.pass, 
				TwitterTestCase.db));
		User user = twitterCtrl.askUser(TwitterTestCase.screen_name);
		if(user == null){
			fail("null returned as a user.");
		} else {
			System.out.println(" ***Friends*** ");
			System.out.println("");
			
			// Same checks as the complete variant, but only ids come back, so membership is tested
			// with the raw id.
			List<Long> friends = twitterCtrl.askFriends(user, -1l);
			assertEquals("friends number: ", user.getFriendsCount(), friends.size());
			User me = twitterCtrl.askUser("sample_user_two");
			assertTrue("I am your friend: ", friends.contains(me.getId()));
			
			user = twitterCtrl.askUser("smoshanthony");
			friends = twitterCtrl.askFriends(user, -1l);
			assertEquals("friends number paging: ", user.getFriendsCount(), friends.size());
			
			System.out.println("");
			System.out.println(" ****** ");
		}
	}
	
	@Test
	public void testTweets() {
		TwitterFace twitterCtrl = new TwitterController(new SQLController(TwitterTestCase.host, 
				TwitterTestCase.user, 
				TwitterTestCase.pass, 
				TwitterTestCase.db));

		User user = twitterCtrl.askUser("sample_user_two");
		if(user == null){
			fail("null returned as a user.");
		} else {
			System.out.println(" ***Tweets*** ");
			System.out.println("");

			List<ExcessivePackage> tweets = twitterCtrl.askTweets(user);
			// The number of tweets returned must match the status count on the profile, so every
			// tweet has to be fetched.
			assertEquals("Tweets number: ", user.getStatusesCount(), tweets.size());
			assertTrue("Robin test: ",
					tweets.contains(new ExcessivePackage(twitterCtrl.askStatus(Long.parseLong("512926169696436224")))));
			
			/******** test tweets paging ********/
			user = twitterCtrl.askUser("sample_user_three");
			tweets = twitterCtrl.askTweets(user);
			// This account has enough tweets to need paging, and the count must still match.
			assertEquals("Tweets paging number: ", user.getStatusesCount(), tweets.size());
			
			tweets = twitterCtrl.askTweets(user, Long.parseLong("108820383813218304"));
			// With only a since-id, 9 tweets are expected; adding the second id as an upper bound
			// below drops the expected count to 8.
			assertEquals("Tweets number with since: ", 9, tweets.size());
			
			tweets = twitterCtrl.askTweets(user, Long.parseLong("108820383813218304"), 
					Long.parseLong("187523072876748800") );
			assertEquals("Tweets number with since: ", 8, tweets.size());

			System.out.println("");
			System.out.println(" ****** ");
		}
	}

}
