package meldaVia;

/**
 * The MySQL side of the crawler: tokens, the name queue, settings and the "last seen" markers.
 * The ask methods for markers give -1 when no row is stored and -2 on an error.
 */
public interface SQLFace
{
	public Token askToken();
	public void forfeit(Token tk);
	public void revive(Token tk);
	public Token askForfeiture();

	public String askName();

	public long askCD();
	public int askPeriod();
	public int askThreadsNum();
	public int askFriendsLimit();
	public int askFavoritesLimit();
	public int askTweetsLimit();
	public int askRetryLimit();

	public long askLastFavorite(long id);
	public void putLastFavorite(long id, long sid);
	public long askLastTweet(long id);
	public void putLastTweet(long id, long tid);
	public long askLastRetweet(long id);
	public void putLastRetweet(long id, long rtid);
	public long askLastFriend(long id);
	public void putLastFriend(long s_id, long t_id);
}
