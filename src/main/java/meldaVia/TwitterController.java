/*
 * Fetches a user's tweets, friend ids or friend profiles, favorites, a status's retweets, and
 * single statuses or users through twitter4j, using API tokens handed out by the SQLFace. Each
 * request is retried up to RETRY_LIMIT times. After a failure, the endpoint's remaining rate limit
 * decides what to do: a positive count means the same token is retried, anything else means a new
 * token is fetched through twitterAuth. The paged methods first reload the item caps and retry
 * limit from the SQLFace, then add pages until a cap is reached, a page comes back empty, or the
 * caller's last-known id appears. The limits are static, so a reload by any instance changes them
 * for all instances and for the static accessors. Problems are sent to the SQLog, with stderr or
 * stdout used when sending throws.
 */
package meldaVia;

import java.util.LinkedList;
import java.util.List;

import logCarving.Log;
import logCarving.SQLog;
import logCarving.logLoader;

import twitter4j.IDs;
import twitter4j.PagableResponseList;
import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterObjectFactory;
import twitter4j.User;

public class TwitterController implements TwitterFace
{
	/**
	 * Client built from currentToken; it is replaced only inside twitterAuth, and only when a
	 * non-null token is obtained.
	 */
	private Twitter twitter;
	/**
	 * Token behind the current client; checkRateLimit hands it back to the SQLFace through forfeit
	 * when a rate-limit query fails.
	 */
	private Token currentToken;
	private SQLFace sqlController;

	/**
	 * Static and overwritten by refreshVariables, so 10 applies only until the first refresh; it
	 * bounds both per-request retries and the token wait loop in twitterAuth.
	 */
	private static int RETRY_LIMIT = 10;

	/**
	 * Caps are checked only before each page is requested, so a result can exceed them by up to
	 * one 200-item page; with a cap of 1100, six full pages give 1200 items before the loop stops.
	 */
	private static int FRIENDS_CONTAINER_LIMIT = 1000;
	private static int TWEETS_CONTAINER_LIMIT = 1000;
	private static int FAVORITES_CONTAINER_LIMIT = 1000;

	/**
	 * 15 * 60 * 1000 = 900000 ms, i.e. fifteen minutes between polls for a free token.
	 */
	private static final long WAIT_TOKEN = (15l * 60l * 1000l);

	/**
	 * Stays null if the constructor cannot load it; every send is wrapped in a catch of Exception,
	 * so a null logger makes those catches print to the console instead.
	 */
	private SQLog logger=null;
	
	/**
	 * Called in the constructor and at the start of each paged fetch, so new limits stored through
	 * the SQLFace apply from the next fetch on; askRetweets, askStatus and askUser do not call it.
	 */
	private void refreshVariables()
	{
		RETRY_LIMIT = sqlController.askRetryLimit();
		TWEETS_CONTAINER_LIMIT = sqlController.askTweetsLimit();
		FRIENDS_CONTAINER_LIMIT = sqlController.askFriendsLimit();
		FAVORITES_CONTAINER_LIMIT = sqlController.askFavoritesLimit();
	}

	/**
	 * These return whatever value the most recent refreshVariables in any instance stored.
	 */
	public static int retryLimit(){ return RETRY_LIMIT; }
	public static int friendsLimit(){ return FRIENDS_CONTAINER_LIMIT; }
	public static int favoritesLimit(){ return FAVORITES_CONTAINER_LIMIT; }
	public static int tweetsLimit(){ return TWEETS_CONTAINER_LIMIT; }

	/**
	 * The logger is loaded before twitterAuth so that twitterAuth can report, and the limits are
	 * refreshed before it because its wait loop is bounded by RETRY_LIMIT.
	 */
	public TwitterController(SQLFace sqlController)
	{
		this.sqlController = sqlController;
		
		try
		{
			// A failure here leaves logger null and construction continues.
			this.logger = logLoader.SQLogger(propertiesAt);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" __constructor__@TwitterController: " + e.getMessage());
		}
		
		refreshVariables();
		twitterAuth(this.sqlController.askToken());
	}

	public void finalize()
	{
		if(logger!=null)
		{
			logger.close();
		}
	}

	/**
	 * A non-null token becomes the client at once. With null, it polls askToken up to RETRY_LIMIT
	 * times, sleeping WAIT_TOKEN before each poll; with a limit of 10 it can block for 150
	 * minutes. If no token arrives, twitter and currentToken keep their previous values.
	 */
	private void twitterAuth(Token tk)
	{
		if( tk != null )
		{
			this.twitter = new TwitterFactory(tk.getCB().build()).getInstance();
			this.currentToken = tk;
		}
		else
		{
			// wait for a token to become available, giving up after RETRY_LIMIT tries
			for(int i = 0; (tk == null) && (i < RETRY_LIMIT); ++i)
			{
				try
				{
					// The wait comes in finally, so a failed send does not skip it.
					try
					{
						logger.send(2, Log.buildMessage(this, "No available key."));
					}
					finally
					{
						// An interrupted sleep is caught by the outer catch, and the next askToken
						// poll still runs.
						Thread.sleep(WAIT_TOKEN);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.err.println(" twitterAuth@TwitterController: " + e.getMessage());
				}

				tk = sqlController.askToken();
			}

			if( tk != null )
			{
				this.twitter = new TwitterFactory(tk.getCB().build()).getInstance();
				this.currentToken = tk;
			}
			else
			{
				try
				{
					logger.send(2, Log.buildMessage(this, "All keys are dead."));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.err.println(" twitterAuth@TwitterController: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns the remaining call count for the given resource path, such as "/friends/ids". On a
	 * TwitterException it logs at level 3, gives the current token back and returns -1. The
	 * callers treat -1 like an exhausted quota and request a new token.
	 */
	public int checkRateLimit(String resource)
	{
		try
		{
			return twitter.getRateLimitStatus().get(resource).getRemaining();
		}
		catch (TwitterException e)
		{
			try
			{
				logger.send(3, Log.buildMessage(this, e));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				System.err.println(" checkRateLimit@TwitterController: " + e.getMessage());
			}
			finally
			{
				// Runs whether or not the log send succeeded, so the token is always forfeited
				// after a failed rate-limit query.
				sqlController.forfeit(currentToken);
			}
		}
		return -1;
	}

	private static final String propertiesAt = "properties.xml";
	
	/**
	 * Tests a given token by building a throwaway client and reading the remaining calls of the
	 * rate-limit endpoint itself. A logger is opened only when that query fails, and the finally
	 * block closes it even on the early return of -1.
	 */
	public static int checkRateLimit(Token tk)
	{
		Twitter twitter = new TwitterFactory(tk.getCB().build()).getInstance();
		Log logger=null;

		try
		{			
			return twitter.getRateLimitStatus().get("/application/rate_limit_status").getRemaining();
		}
		catch (TwitterException e)
		{
			try
			{				
				logger = logLoader.SQLogger(propertiesAt);
				logger.send(1, Log.buildMessage(Thread.currentThread(), "RateLimit request not allowed."));
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				System.err.println(Log.buildMessage(Thread.currentThread(), "RateLimit request not allowed."));
				return -1;
			}
			finally
			{
				if(logger!=null)
				{
					logger.close();
					logger=null;
				}
			}
		}
		return -1;
	}
	/**
	 * 
	 * @param whom __an user
	 * @return __user's tweets in a group of data encapsulation unit. 
	 */
	public List<ExcessivePackage> askTweets(User whom)
	{
		return askTweets(whom, -1, -1);
	}
	
	/**
	 * 
	 * @param whom __an user
	 * @return __user's tweets after a certain status in a group of data encapsulation unit. 
	 */	
	public List<ExcessivePackage> askTweets(User whom, long since_id)
	{
		return askTweets(whom, since_id, -1);
	}
	
	/**
	 * 
	 * @param whom __an user
	 * @return __user's tweets between two certain status in a group of data encapsulation unit. 
	 */
	public List<ExcessivePackage> askTweets(User whom, long since_id, long max_id)
	{
		// twitter4j page numbers start at 1, and each request asks for 200 statuses.
		final int PAGE_SIZE = 200;
		List<ExcessivePackage> tweets = new LinkedList<ExcessivePackage>();
		int pageCounter = 1;
		List<Status> thisPage;
		boolean success;

		refreshVariables();

		while(tweets.size() < TWEETS_CONTAINER_LIMIT)
		{
			success = false;

			for(int i = 0; !success && (i < RETRY_LIMIT); ++i)
			{
				try
				{
					// since_id <= 0 means no bounds at all, and max_id is then ignored even if
					// positive. A positive since_id with max_id <= 0 bounds from below only. Both
					// positive bound from both sides. For example, (whom, 500, -1) builds
					// Paging(page, 200, 500).
					if(since_id <= 0)
					{
						thisPage = twitter.getUserTimeline(whom.getId(), new Paging(pageCounter, PAGE_SIZE));
					}
					else if(max_id <= 0)
					{
						thisPage = twitter.getUserTimeline(whom.getId(), new Paging(pageCounter, PAGE_SIZE, since_id));
					}
					else
					{
						thisPage = twitter.getUserTimeline(whom.getId(), new Paging(pageCounter, PAGE_SIZE, since_id, max_id));
					}

					// Only a non-empty page advances pageCounter and ends the retry loop; an empty
					// page means the timeline is exhausted.
					if( thisPage.size() > 0)
					{
						tweets.addAll(ExcessivePackage.packingBatch(thisPage));

						++pageCounter;
						success = true;
					}
					else
					{
						// Returns directly, so the "too much" message after the loop is not sent
						// in this case.
						return tweets;
					}
				}
				catch (TwitterException e)
				{
					try
					{
						logger.send(1, Log.buildMessage(this, e));

						// A positive remaining count means the failure was not quota-related:
						// "Unknown" is logged and the same token is retried. Zero or -1 (a failed
						// query, which also forfeited the token) triggers a switch to a fresh
						// token.
						if(checkRateLimit("/statuses/user_timeline") > 0)
						{
							logger.send(1, Log.buildMessage(this, "Unknown"));
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						System.err.println(" askTweets@TwitterController: " + e.getMessage());
						if(checkRateLimit("/statuses/user_timeline") > 0)
						{
							System.err.println(" askTweets@TwitterController: Unknown");
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
				}
			}
			// All RETRY_LIMIT attempts for this page failed, so paging stops and the items
			// gathered so far are returned.
			if(!success)
			{
				try
				{
					logger.send(3, Log.buildMessage(this, "Can't access any valid key."));
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
					System.err.println(" askTweets@TwitterController: can't access any valid key");
				}
				break;
			}
		}
		// Reached both when the cap stops the loop and after the give-up break.
		try
		{
			logger.send(2, Log.buildMessage(this, "User<" + whom.getScreenName() + ">  Too much Tweets<#" + tweets.size() + ">, remainings are gave up."));
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			System.out.println(" askTweets@TwitterController: User<" + whom.getScreenName() + ">  Too much Tweets<#" + tweets.size() + ">, remainings are gave up.");
		}

		return tweets;
	}
	
	/**
	 * Boxes the ids with nextCursor placed first; for example vals {7, 9} with cursor 42 gives
	 * [42, 7, 9].
	 */
	private static LinkedList<Long> primitives2Objects(long[] vals, long nextCursor) 
	{
		LinkedList<Long> longs = new LinkedList<Long>();

		// the first element carries the next page cursor
		longs.add(Long.valueOf(nextCursor));

		for (int i = 0; i < vals.length; ++i)
		{
			longs.add(new Long(vals[i]));
		}

		return longs;
	}
	
	/**
	 * 
	 * @param whom __an User
	 * @return __User's friends-id list up to, but not including, the last friend-id
	 */
	public List<Long> askFriends(User whom, long lastFriendID)
	{
		final int PAGE_SIZE = 200;
		List<Long> friendsList = new LinkedList<Long>();
		User lastFriend = askUser(lastFriendID);
		boolean success;

		// Cursor paging starts at -1. The cursor is replaced from each response, including one
		// whose ids all fail the later checks.
		long pageCursor = -1;

		refreshVariables();

		while(friendsList.size() < FRIENDS_CONTAINER_LIMIT)
		{
			success = false;

			for(int i = 0; !success && (i < RETRY_LIMIT); ++i)
			{
				try
				{
					IDs idList = twitter.getFriendsIDs(whom.getId(), pageCursor, PAGE_SIZE);
					List<Long> thisPage = primitives2Objects(idList.getIDs(), idList.getNextCursor());

					// The cursor is taken off before the search, so it can neither match
					// lastFriendID nor be returned as an id.
					pageCursor = thisPage.remove(0);

					// The ids before lastFriendID are kept and the rest are dropped. For page [5,
					// 8, 3] with lastFriendID 8, index 1 leaves [5], and the method returns
					// without fetching further pages.
					int index = thisPage.indexOf(Long.valueOf(lastFriendID));

					if(index != -1)
					{
						thisPage.subList(index, thisPage.size()).clear();
						friendsList.addAll(thisPage);
						return friendsList;
					}
					else if(thisPage.size() > 0)
					{
						friendsList.addAll(thisPage);

						success = true;
					}
					else
					{
						return friendsList;
					}
				}
				catch (TwitterException e)
				{
					try
					{
						logger.send(1, Log.buildMessage(this, e));

						if(checkRateLimit("/friends/ids") > 0)
						{
							logger.send(1, Log.buildMessage(this, "Unknown"));
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						System.out.println(" askFriends@TwitterController: " + e.getMessage());
						if(checkRateLimit("/friends/ids") > 0)
						{
							System.err.println(" askFriends@TwitterController: Unknown");
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
				}
			}
			if(!success)
			{
				try
				{
					logger.send(3, Log.buildMessage(this, "Can't access any valid key."));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.err.println(" askFriends@TwitterController: can't access any valid key");
				}
				break;
			}
		}
		try
		{
			logger.send(2, Log.buildMessage(this, "User<" + whom.getScreenName() + ">  Too much friends<#" + friendsList.size() + ">, remainings are gave up."));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askFriends@TwitterController: User<" + whom.getScreenName() + ">  Too much friends<#" + friendsList.size() + ">, remainings are gave up.");
		}

		return friendsList;
	}

	/**
	 * 
	 * @param whom __an User
	 * @return __User's friends up to, but not including, the last friend
	 */
	public List<BackPacker> askFriendsComplete(User whom, long lastFriendID)
	{
		// Same loop as askFriends but returning full user objects; statuses are skipped and
		// entities are included in each returned user.
		final int PAGE_SIZE = 200;
		final boolean SKIP_STATUS = true;
		final boolean INC_ENTITIES = true;
		List<BackPacker> friendsList = new LinkedList<BackPacker>();
		// askUser does its own retried lookup and returns a NotFoundUser placeholder when it
		// fails; the later indexOf compares pages against this object with equals.
		User lastFriend = askUser(lastFriendID);

		long pageCursor = -1;
		boolean success;

		refreshVariables();

		while(friendsList.size() < FRIENDS_CONTAINER_LIMIT)
		{
			success = false;

			for(int i = 0; !success && (i < RETRY_LIMIT); ++i)
			{
				try
				{
					List<User> thisPage = twitter.getFriendsList(whom.getId(), pageCursor, PAGE_SIZE, SKIP_STATUS, INC_ENTITIES);

					int index = thisPage.indexOf(lastFriend);
					if(index != -1)
					{
						thisPage.subList(index, thisPage.size()).clear();
						friendsList.addAll(BackPacker.batchPackUp(thisPage));
						return friendsList;
					}
					else if(thisPage.size() > 0)
					{
						friendsList.addAll(BackPacker.batchPackUp(thisPage));
						// The cursor is advanced only after a non-empty page has been added;
						// getFriendsList returns a PagableResponseList, which makes this cast
						// possible.
						pageCursor = ((PagableResponseList<User>) thisPage).getNextCursor();

						success = true;
					}
					else
					{
						return friendsList;
					}

				}
				catch (TwitterException e)
				{
					try
					{
						logger.send(1, Log.buildMessage(this, e));

						if(checkRateLimit("/friends/list") > 0)
						{
							logger.send(1, Log.buildMessage(this, "Unknown"));
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						System.err.println(" askFriends@TwitterController: " + e.getMessage());
						if(checkRateLimit("/friends/list") > 0)
						{
							System.err.println(" askFriends@TwitterController: Unknown");
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
				}
			}
			if(!success)
			{
				try
				{
					logger.send(3, "Can't access any valid key.");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					System.err.println(" askFriends@TwitterController: can't access any valid key");
				}
				break;
			}
		}
		try
		{
			logger.send(2, "User<" + whom.getScreenName() + ">  Too much friends<#" + friendsList.size() + ">, remainings are gave up.");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(" askFriends@TwitterController: User<" + whom.getScreenName() + ">  Too much friends<#" + friendsList.size() + ">, remainings are gave up.");
		}

		return friendsList;
	}

	/**
	 * 
	 * @param whom __an user
	 * @return __user favorites list
	 */
	public List<ExcessivePackage> askFavorites(User whom, long lastFavoriteID)
	{
		// Uses page-number paging like askTweets without since/max bounds, and stops at the status
		// that askStatus resolves for lastFavoriteID.
		final int PAGE_SIZE = 200;
		List<ExcessivePackage> favoritesList = new LinkedList<ExcessivePackage>();
		Status lastFavorite = askStatus(lastFavoriteID);
		int pageCounter = 1;
		boolean success;

		refreshVariables();

		while(favoritesList.size() < FAVORITES_CONTAINER_LIMIT)
		{
			success = false;

			for(int i = 0; !success && (i < RETRY_LIMIT); ++i)
			{
				try
				{
					List<Status> thisPage = twitter.getFavorites(whom.getId(), new Paging(pageCounter, PAGE_SIZE));

					// The match uses Status equals against the object askStatus returned, which is
					// a NotFoundStatus when that lookup failed.
					int index = thisPage.indexOf(lastFavorite);

					if( index != -1)
					{
						thisPage.subList(index, thisPage.size()).clear();

						favoritesList.addAll(ExcessivePackage.packingBatch(thisPage));

						return favoritesList;
					}
					else if( thisPage.size() > 0)
					{
						favoritesList.addAll(ExcessivePackage.packingBatch(thisPage));

						++pageCounter;
						success = true;
					}
					else
					{
						return favoritesList;
					}
				}
				catch (TwitterException e)
				{
					try
					{
						logger.send(1, Log.buildMessage(this, e));

						// With quota left, the exception is logged a second time and the same
						// token is retried.
						if(checkRateLimit("/favorites/list") > 0)
						{
							logger.send(1, Log.buildMessage(this, e));
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						System.err.println(" askFavorites@TwitterController: " + e.getMessage());
						if(checkRateLimit("/favorites/list") > 0)
						{
							System.err.println(" askFavorites@TwitterController: Unknown");
						}
						else
						{
							twitterAuth(sqlController.askToken());
						}
					}
				}
			}
			if(!success)
			{
				try
				{
					logger.send(3, Log.buildMessage(this, "Can't access any valid key."));

				}
				catch (Exception e)
				{
					e.printStackTrace();
					System.err.println(" askFavorites@TwitterController: can't access any valid key");
				}
				break;
			}
		}
		try
		{
			logger.send(2, Log.buildMessage(this, "User<" + whom.getScreenName() + ">  Too much statuses<#" + favoritesList.size() + ">, remainings are gave up."));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askFavorites@TwitterController: User<" + whom.getScreenName() + ">  Too much statuses<#" + favoritesList.size() + ">, remainings are gave up.");
		}

		return favoritesList;
	}

	/**
	 * 
	 * @param which __a status
	 * @return <Status>'s retweets, cut off at the last known retweet.
	 */
	public List<ExcessivePackage> askRetweets(Status which, long lastRetweetID)
	{
		// Makes one unpaged request with no cap. Retweets from the last known one onward are
		// dropped, and an empty list comes back once RETRY_LIMIT attempts fail.
		Status lastRetweet = askStatus(lastRetweetID);
		for(int i = 0; i < RETRY_LIMIT; ++i)
		{
			try
			{

				List<Status> retweets = twitter.getRetweets(which.getId());

				int index = retweets.indexOf(lastRetweet);
				if(index != -1)
				{
					retweets.subList(index, retweets.size()).clear();
				}
				return ExcessivePackage.packingBatch(retweets);
			}
			catch (TwitterException e)
			{
				try
				{
					logger.send(1, Log.buildMessage(this, e));
					if(checkRateLimit("/statuses/retweets/:id") > 0)
					{
						logger.send(1, Log.buildMessage(this, "Unknown"));
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					System.err.println(" askRetweets@TwitterController: " + e.getMessage());
					if(checkRateLimit("/statuses/retweets/:id") > 0)
					{
						System.err.println(" askRetweets@TwitterController: Unknown");
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
			}
		}
		try
		{
			logger.send(3, Log.buildMessage(this, "Can't access any valid key"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askRetweets@TwitterController: can't access any valid key");
		}

		return new LinkedList<ExcessivePackage>();
	}

	/**
	 * 
	 * @param id
	 * @return __status according to a status id specificated
	 */
	public Status askStatus(long id)
	{
		// If the lookup fails while quota remains, the id is taken as nonexistent and the loop
		// ends at once. With no quota, tokens are rotated and the lookup is retried. For example,
		// 10 quota failures in a row mean 10 token switches. Both endings log and return the
		// NotFoundStatus placeholder.
		for(int i = 0; i < RETRY_LIMIT; ++i)
		{
			try
			{
				return twitter.showStatus(id);
			}
			catch (TwitterException e)
			{
				try
				{
					logger.send(1, Log.buildMessage(this, e));

					if(checkRateLimit("/statuses/show/:id") > 0)
					{
						logger.send(1, Log.buildMessage(this, "Status<" + id + "> not found."));
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					System.err.println(" askStatus@TwitterController: " + e.getMessage());
					if(checkRateLimit("/statuses/show/:id") > 0)
					{
						System.err.println(" askStatus@TwitterController: Status<" + id + "> not found.");
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
			}
		}
		try
		{
			logger.send(3, Log.buildMessage(this, "Can't find such a status."));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askStatus@TwitterController: Can't find such a status");
		}

		return new NotFoundStatus();
	}

	/**
	 * 
	 * @param id
	 * @return __user according to a user id specificated
	 */
	public User askUser(long id)
	{
		// Same pattern as askStatus for users looked up by numeric id.
		for(int i = 0; i < RETRY_LIMIT; ++i)
		{
			try
			{
				return twitter.showUser(id);
			}
			catch (TwitterException e)
			{
				try
				{					
					logger.send(1, Log.buildMessage(this, e));

					if(checkRateLimit("/users/show/:id") > 0)
					{
						logger.send(1, Log.buildMessage(this, "User<" + id + "> not found."));
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					System.err.println(" askUser@TwitterController: " + e.getMessage());
					if(checkRateLimit("/users/show/:id") > 0)
					{
						System.err.println(" askUser@TwitterController: User<" + id + "> not found.");
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
			}
		}
		try
		{
			logger.send(3, Log.buildMessage(this, "Can't find such a user"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askUser@TwitterController: Can't find such a User");
		}

		return new NotFoundUser();
	}

	/**
	 * 
	 * @param screen_name __user's screen name
	 * @return __a user according to a screen name specificated
	 */
	public User askUser(String screen_name)
	{
		// Screen-name lookups check the quota of the same "/users/show/:id" resource as id
		// lookups.
		for(int i = 0; i < RETRY_LIMIT; ++i)
		{
			try
			{
				return twitter.showUser(screen_name);
			}
			catch (TwitterException e)
			{
				try
				{					
					logger.send(1, Log.buildMessage(this, e));

					if(checkRateLimit("/users/show/:id") > 0)
					{
						logger.send(1, Log.buildMessage(this, "User<" + screen_name + "> not found."));
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
					System.err.println(" askUser@TwitterController: " + e.getMessage());
					if(checkRateLimit("/users/show/:id") > 0)
					{
						System.err.println(" askUser@TwitterController: User<" + screen_name + "> not found.");
						break;
					}
					else
					{
						twitterAuth(sqlController.askToken());
					}
				}
			}
		}
		try
		{
			logger.send(3, Log.buildMessage(this, "Can't find such a user."));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(" askUser@TwitterController: Can't find such a User");
		}

		return new NotFoundUser();
	}

	/** 
	 *  __Convert __raw data into __<ExcessivePackage>s 
	 * @param raws
	 * @return __<ExcessivePackage>s
	 * @throws TwitterException
	 */
	public List<ExcessivePackage> raw2PackagesBatch(List<String> raws)throws TwitterException
	{
		List<ExcessivePackage> overPackages = new LinkedList<ExcessivePackage>();
		for(String raw : raws)
		{
			overPackages.add(new ExcessivePackage(TwitterObjectFactory.createStatus(raw), raw));
		}
		return overPackages;
	}
}
