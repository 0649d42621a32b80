/*
 * Wraps one MySQL connection for a crawler: it hands out API key tokens and screen names in
 * rotation, reads tuning values from a parameter table, and stores per-user progress markers for
 * favorites, tweets, retweets and friends. The constructor opens the connection and one updatable
 * Statement that every method reuses, so running a query on it closes any ResultSet still open
 * from an earlier query. Token and name checkout each lock the oldest eligible row inside a
 * transaction, restamp its time and commit, which gives least-recently-used rotation. forfeit sets
 * a token's state to 2 and revive sets it to 1; askToken skips state 2, while askForfeiture draws
 * only from it. Outside the constructor, SQL errors are logged at level 3 and not rethrown, with
 * stderr as the fallback when logging itself fails.
 */
package meldaVia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

import logCarving.Log;
import logCarving.SQLog;
import logCarving.logLoader;

public class SQLController implements SQLFace {
	/**
	 * Opened once in the constructor and closed only in finalize; askToken and askName switch its
	 * auto-commit off and back on around their locking reads.
	 */
	private Connection conn     = null;
	/**
	 * Shared by all queries and updates, so callers must not interleave use of one controller. It
	 * is forward-only and updatable, which the row updates in askToken and askName rely on.
	 */
	private Statement stmt      = null;
	/**
	 * Stays null if the logger cannot be loaded; each send then throws, and the surrounding catch
	 * prints to stderr instead.
	 */
	private SQLog logger        = null;
	/**
	 * Properties file path handed to logLoader to build the SQL logger.
	 */
	private static final String propertiesAt = "properties.xml";

	/**
	 * Constructor
	 * @param host
	 * 		Database address.
	 * @param user
	 * 		Database username.
	 * @param pass
	 * 		Database password.
	 * @param db
	 * 		Database name.
	 */
	public SQLController(String host, String user, String pass, String db) {
		try {
			// A logger failure is only printed, so construction carries on without a logger.
			this.logger = logLoader.SQLogger(SQLController.propertiesAt);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(" __constructor__@SQLController: " + e.getMessage());
		}

		// Connection errors are logged, then thrown on, so no controller is built without its
		// connection and statement.
		try {
			this.conn =
					DriverManager.getConnection
					("jdbc:mysql://" + host + "/" + db, user, pass);

			// CONCUR_UPDATABLE is needed because askToken and askName write the new time back
			// through the ResultSet with updateRow instead of issuing a separate UPDATE.
			this.stmt = this.conn.createStatement(
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE);
			// Sets the session character set to utf8 once, so it applies to every later query on
			// this connection.
			this.stmt.execute("SET NAMES utf8;");
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("__constructor__@SQLController: " + e.getMessage());
			}
			// Wraps the SQLException in an unchecked exception, so callers need no checked
			// handling but still get no half-built object.
			throw new IllegalStateException(e);
		}
	}

	/*
	 * Deconstructor
	 */
	@Override
	protected void finalize() {
		// Closes the statement before the connection that owns it, and the logger last so that
		// close errors can still be logged.
		if (this.stmt != null) {
			try {this.stmt.close();}
			catch (SQLException e) {
				try {
					this.logger.send(3, Log.buildMessage(this, e));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println("__desctructor__@SQLController: " + e.getMessage());
				}
			}
			this.stmt = null;
		}

		if (this.conn != null) {
			try {this.conn.close();}
			catch (SQLException e) {
				try {
					this.logger.send(3, Log.buildMessage(this, e));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println("__desctructor__@SQLController: " + e.getMessage());
				}
			}
		}

		if (this.logger != null) {
			this.logger.close();
		}
	}

	/*
	 * Ask token.
	 * @return
	 * 		a valid token.
	 */
	@Override
	public Token askToken() {
		// rs is declared outside the try so the finally block can close it on every path.
		ResultSet rs = null;
		Token tk     = null;

		try {

			// With auto-commit off, the FOR UPDATE lock on the chosen row lasts until the commit
			// in finally, so a concurrent caller cannot take the same token before its time is
			// restamped.
			this.conn.setAutoCommit(false);
			//rs is forward_only, concur_updatable
			String q =
					"SELECT * FROM `twitter_key_list` "
					+ "WHERE `state` != 2 "
					+ "ORDER BY `time` ASC, `id` ASC "
					+ "LIMIT 0, 1 FOR UPDATE;";

			// Picks the least recently issued token that is not in state 2. Ties on time are
			// broken by the lower id.
			rs = this.stmt.executeQuery(q);

			// No row means every token is forfeited or the table is empty; the method then logs
			// and returns null.
			if (rs.next()) {
				tk = new Token(
						rs.getInt("id"),
						rs.getString("consumer_key"),
						rs.getString("consumer_secret"),
						rs.getString("access_token"),
						rs.getString("access_token_secret"));
				// Restamping time with the current JVM time moves this token to the back of the
				// queue. For example, with A at 10:00 and B at 10:05, this call returns A and the
				// next one returns B.
				rs.updateTimestamp("time", new Timestamp(Calendar.getInstance().getTime().getTime()));
				//write the new timestamp back to the locked row
				rs.updateRow();
			} else {
				try {
					this.logger.send(3, Log.buildMessage(this, "no token returned"));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println("askToken@SQLController: " + "no token returned");
				}
			}
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("askToken@SQLController: " + e.getMessage());
			}
		} finally {
			try {
				// Runs on success, on the empty case and after a caught SQLException, so the row
				// lock is always released. Auto-commit is restored afterwards so that later
				// single-statement calls commit on their own.
				this.conn.commit();
				this.conn.setAutoCommit(true);
			} catch (SQLException e) {
				try {
					this.logger.send(3, Log.buildMessage(this, e));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println(Log.buildMessage(this, e));
				}
			}

			if (rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println("askToken@SQLController: " + e.getMessage());
					}
				}
				rs = null;
			}
		}
		// Null when no token was found or the read failed.
		return tk;
	}

	@Override
	public void forfeit(Token tk) {
		// State 2 excludes the token from askToken and makes it a candidate for askForfeiture
		// until revive resets it.
		String query =
				"UPDATE `twitter_key_list` "
				+ "SET `state` = 2 "
				+ "WHERE `id` = " + tk.getID() + ";";
		// The forfeiture is logged at level 3 before the update is attempted, so the log entry
		// appears even if the update fails.
		try {
			this.logger.send(3, Log.buildMessage(this, 
					"forfeituring token<" + tk.getID() + ">"));
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(" forfeiture@SQLController: " + e.getMessage());
		}
		try {
			this.stmt.executeUpdate(query);
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(" forfeiture@SQLController: " + e.getMessage());
			}
		}
	}
	
	

	/*
	 * Ask screen_name.
	 * @return
	 * 		a valid screen_name, or "~" followed by the remaining cool-down seconds.
	 */
	@Override
	public String askName() {
		// Returns a screen name, a "~"-prefixed wait in seconds, or null when a SQL error occurs.
		ResultSet rs = null;
		String name  = null;

		try {

			this.conn.setAutoCommit(false);
			// askCD runs its own query on the shared Statement while this string is built, before
			// rs exists, so it closes nothing in use. A NumberFormatException from it is not
			// caught here, but the finally block still commits and restores auto-commit before it
			// propagates.
			String q =
					"SELECT id, screen_name,cd_start"
					+ " FROM `twitter_name_list` "
					+ "WHERE timestampdiff(SECOND, NOW(),"
					+ " DATE_ADD(  `cd_start` , INTERVAL " + this.askCD() + " SECOND )) <= 0 "
					+ "AND `active` = TRUE "
					+ "ORDER BY `cd_start` ASC, `id` ASC "
					+ "LIMIT 0, 1 FOR UPDATE;";

			// Selects an active name whose cool-down (cd_start plus CD seconds) has ended, taking
			// the oldest cd_start first and locking the row until the commit.
			rs = this.stmt.executeQuery(q);

			if (rs.next()) {
				name = rs.getString("screen_name");
				// cd_start is written from the JVM clock, while the filter compares against the
				// server's NOW(), so cool-downs are only as exact as the two clocks agree.
				Timestamp t = new Timestamp(Calendar.getInstance().getTime().getTime());
				rs.updateTimestamp("cd_start", t);
				//write the new cool-down start back to the locked row
				rs.updateRow();
				
			} else {
				// This fallback value is used when no active name exists at all; askCD queries the
				// parameter table again through the same Statement.
				String rem_time = String.valueOf(this.askCD());
				// Reports the wait for the active name that frees up first, e.g. CD 600, cd_start
				// 10:00:00, asked at 10:07:30, gives "~150". With no active name, the wait is a
				// whole cool-down, e.g. "~600".
				String query =
						"SELECT `screen_name`, "+
						"timestampdiff(SECOND, NOW(),"
						+ " DATE_ADD(  `cd_start` , INTERVAL " + this.askCD() + " SECOND )) "+
						"AS 'remaining' "+
						"FROM `twitter_name_list` "
						+ "WHERE `active` = TRUE "
						+ "ORDER BY `cd_start` ASC, `id` ASC "
						+ "LIMIT 0, 1;";
				// This query has no FOR UPDATE, so it only reads and holds no lock. It also
				// replaces rs as the Statement's open result.
				ResultSet rs_remaining = this.stmt.executeQuery(query);
				if (rs_remaining.next()) {
					rem_time = rs_remaining.getString("remaining");
				}
				if (rs_remaining != null) {
					rs_remaining.close();
					rs_remaining = null;
				}
				// Returning here still runs the finally block, which commits and closes rs.
				return ( "~" + rem_time );
			}
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("askToken@SQLController: " + e.getMessage());
			}
		} finally {
			try {
				this.conn.commit();
				this.conn.setAutoCommit(true);
			} catch (SQLException e) {
				try {
					this.logger.send(3, Log.buildMessage(this, e));
				} catch (Exception e1) {
					e1.printStackTrace();
					System.err.println(Log.buildMessage(this, e));
				}
			}

			if (rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println("askToken@SQLController: " + e.getMessage());
					}
				}
				rs = null;
			}
		}
		// Null only after a caught SQLException; the success path sets the screen name.
		return name;
	}

	/**
	 * Design for convenience only.
	 * @param attr
	 * 	The attribute name of the property you want ask.
	 * @return
	 * 	The attribute value found in the database.
	 */
	private String askAttr(String attr) {
		// Returns null when the attribute has no row or the query fails; the numeric callers below
		// then throw NumberFormatException.
		ResultSet rs = null;
		String val   = null;
		try {
			// attr is placed inside quotes in the SQL text, so callers pass only the fixed
			// attribute names used by the ask methods below.
			String q =
					"SELECT * FROM `crawler_parameter_setting` "
					+ "WHERE `attribute` = '" + attr + "' "
					+ "LIMIT 0, 1;";
			rs = this.stmt.executeQuery(q);
			// Only the first matching row is read, because of LIMIT 0, 1.
			if (rs.next()) {
				val = rs.getString("value");
			}
		}
		catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println("askToken@SQLController: " + e.getMessage());
			}
		} finally {
			if (rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println("askToken@SQLController: " + e.getMessage());
					}
				}
				rs = null;
			}
		}
		return val;
	}

	@Override
	public long askCD() {
		// The cool-down is in seconds, since askName adds it to cd_start as an INTERVAL in SECOND
		// units.
		return Long.parseLong(askAttr("crawler_name_CD"));
	}
	
	@Override
	public int askPeriod() {
		return Integer.parseInt(askAttr("crawler_refresh_period"));
	}
	
	@Override
	public int askThreadsNum() {
		return Integer.parseInt(askAttr("crawler_thread_number"));
	}

	@Override
	public int askFriendsLimit() {
		return Integer.parseInt(askAttr("crawler_friends_limit"));
	}

	@Override
	public int askFavoritesLimit() {
		return Integer.parseInt(askAttr("crawler_favorites_limit"));
	}

	@Override
	public int askTweetsLimit() {
		return Integer.parseInt(askAttr("crawler_tweets_limit"));
	}

	@Override
	public int askRetryLimit() {
		return Integer.parseInt(askAttr("crawler_retry_limit"));
	}

	/*
	 * Ask last favorite.
	 * @param id
	 * 		User id to search for.
	 * @return
	 * 	The last tweet id crawled.
	 * 		-1 if no log found, -2 if something got wrong.
	 */
	@Override
	public long askLastFavorite(long id) {
		// The askLast methods share one pattern: they return the stored id, -1 when the key has no
		// row and -2 when the query fails.
		ResultSet rs        = null;
		StringBuilder query = new StringBuilder();
		query.append("SELECT `fav_id` ");
		query.append("FROM `twitter_last_favorite` ");
		query.append("WHERE `uid` = " + String.valueOf(id) + " ");
		query.append("LIMIT 0, 1;");

		try {
			rs = this.stmt.executeQuery(query.toString());

			// The return inside try still runs the finally block, which closes rs.
			if (!rs.next()) { // The user doesn't exist.
				return -1L;
			}

			// Return id.
			return rs.getLong("fav_id");
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		} finally {
			if(rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println(Log.buildMessage(this, e));
					}
				}
			}
		}
		// Reached only when the catch block ran.
		return -2L;
	}

	/*
	 * Put last favorite.
	 * @param id
	 * 		User id to put in.
	 * @param sid
	 * 		Sequential id to put in.
	 */
	@Override
	public void putLastFavorite(long id, long sid) {
		StringBuilder query = new StringBuilder();
		// The put methods decide between INSERT and UPDATE from this lookup. Only -1 leads to
		// INSERT, so any other result, whether a stored id or -2, leads to UPDATE.
		long hasId          = askLastFavorite(id);

		if (hasId == -1L) { //don't have
			query.append("INSERT INTO `");
			query.append("twitter_last_favorite");
			query.append("`(`uid`, `fav_id`) ");
			query.append("VALUES('" + id + "', '" + sid + "');");
		} else {
			query.append("UPDATE `");
			query.append("twitter_last_favorite");
			query.append("` ");
			query.append("SET `fav_id` = " + sid + " ");
			query.append("WHERE `uid` = " + id + ";");
		}
		try {
			// The look-up and this write are two separate statements with no transaction between
			// them.
			this.stmt.executeUpdate(query.toString());
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
	}

	@Override
	public long askLastTweet(long id) {
		ResultSet rs        = null;
		StringBuilder query = new StringBuilder();
		query.append("SELECT `tweet_id` ");
		query.append("FROM `twitter_last_tweet` ");
		query.append("WHERE `uid` = " + String.valueOf(id) + " ");
		query.append("LIMIT 0, 1;");

		try {
			rs = this.stmt.executeQuery(query.toString());

			if (!rs.next()) { // The user doesn't exist.
				return -1L;
			}

			// Return id.
			return rs.getLong("tweet_id");
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		} finally {
			if(rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println(Log.buildMessage(this, e));
					}
				}
			}
		}
		return -2L;
	}

	@Override
	public void putLastTweet(long id, long tid) {
		StringBuilder query = new StringBuilder();
		// Same insert-or-update rule as putLastFavorite, keyed on uid in twitter_last_tweet.
		long hasId          = askLastTweet(id);

		if (hasId == -1L) { //don't have
			query.append("INSERT INTO `");
			query.append("twitter_last_tweet");
			query.append("`(`uid`, `tweet_id`) ");
			query.append("VALUES('" + id + "', '" + tid + "');");
		} else {
			query.append("UPDATE `");
			query.append("twitter_last_tweet");
			query.append("` ");
			query.append("SET `tweet_id` = " + tid + " ");
			query.append("WHERE `uid` = " + id + ";");
		}
		try {
			this.stmt.executeUpdate(query.toString());
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
	}

	@Override
	public long askLastRetweet(long id) {
		ResultSet rs        = null;
		StringBuilder query = new StringBuilder();
		query.append("SELECT `target_sid` ");
		query.append("FROM `twitter_last_retweet` ");
		query.append("WHERE `source_sid` = " + String.valueOf(id) + " ");
		query.append("LIMIT 0, 1;");

		try {
			rs = this.stmt.executeQuery(query.toString());

			if (!rs.next()) { // The user doesn't exist.
				return -1L;
			}

			// Return id.
			return rs.getLong("target_sid");
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		} finally {
			if(rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println(Log.buildMessage(this, e));
					}
				}
			}
		}
		return -2L;
	}

	@Override
	public void putLastRetweet(long id, long rtid) {
		StringBuilder query = new StringBuilder();
		// Same insert-or-update rule, keyed on source_sid; rtid becomes target_sid.
		long hasId          = askLastRetweet(id);

		if (hasId == -1L) { //don't have
			query.append("INSERT INTO `");
			query.append("twitter_last_retweet");
			query.append("`(`source_sid`, `target_sid`) ");
			query.append("VALUES('" + id + "', '" + rtid + "');");
		} else {
			query.append("UPDATE `");
			query.append("twitter_last_retweet");
			query.append("` ");
			query.append("SET `target_sid` = " + rtid + " ");
			query.append("WHERE `source_sid` = " + id + ";");
		}
		try {
			this.stmt.executeUpdate(query.toString());
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
	}

	@Override
	public long askLastFriend(long id) {
		ResultSet rs        = null;
		StringBuilder query = new StringBuilder();
		query.append("SELECT `target_uid` ");
		query.append("FROM `twitter_last_friend` ");
		query.append("WHERE `source_uid` = " + String.valueOf(id) + " ");
		query.append("LIMIT 0, 1;");

		try {
			rs = this.stmt.executeQuery(query.toString());

			if (!rs.next()) { // The user doesn't exist.
				return -1L;
			}

			// Return id.
			return rs.getLong("target_uid");
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		} finally {
			if(rs != null) {
				try {rs.close();}
				catch (SQLException e) {
					try {
						this.logger.send(3, Log.buildMessage(this, e));
					} catch (Exception e1) {
						e1.printStackTrace();
						System.err.println(Log.buildMessage(this, e));
					}
				}
			}
		}
		return -2L;
	}

	@Override
	public void putLastFriend(long s_id, long t_id) {
		StringBuilder query = new StringBuilder();
		// Same insert-or-update rule, keyed on source_uid; t_id becomes target_uid.
		long hasId          = askLastFriend(s_id);

		if (hasId == -1L) { //don't have
			query.append("INSERT INTO `");
			query.append("twitter_last_friend");
			query.append("`(`source_uid`, `target_uid`) ");
			query.append("VALUES('" + s_id + "', '" + t_id + "');");
		} else {
			query.append("UPDATE `");
			query.append("twitter_last_friend");
			query.append("` ");
			query.append("SET `target_uid` = " + t_id + " ");
			query.append("WHERE `source_uid` = " + s_id + ";");
		}
		try {
			this.stmt.executeUpdate(query.toString());
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(Log.buildMessage(this, e));
			}
		}
	}

	@Override
	public void revive(Token tk) {
		// State 1 is not 2, so after this update askToken can hand the token out again.
		String query =
				"UPDATE `twitter_key_list` "
				+ "SET `state` = 1 "
				+ "WHERE `id` = " + tk.getID() + ";";
		try {
			// Logged at level 1, whereas forfeit logs at level 3.
			this.logger.send(1, Log.buildMessage(this, 
					"reviving token<" + tk.getID() + ">"));
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(" revive@SQLController: " + e.getMessage());
		}
		try {
			this.stmt.executeUpdate(query);
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(" revive@SQLController: " + e.getMessage());
			}
		}
		
	}

	@Override
	public Token askForfeiture() {
		final String randOrder = "rand_order";
		// Each forfeited row gets FLOOR(RAND() * total row count); with 10 rows that is a whole
		// number from 0 to 9. The row with the smallest value is returned, so the pick is random,
		// and ties between rows with equal values are not broken by any ORDER BY term.
		final String q =
				"SELECT *, FLOOR(RAND() * (SELECT COUNT(*) FROM `twitter_key_list`)) "
				+ "AS '" + randOrder + "' FROM `twitter_key_list` WHERE `state` = 2 "
				+ "GROUP BY `id` ORDER BY `" + randOrder + "` ASC LIMIT 0, 1;";
		ResultSet rs = null; 
		Token tk     = null;
		try {
			// Unlike askToken, this read takes no lock and changes no timestamp, so repeated calls
			// may return the same token.
			rs = this.stmt.executeQuery(q);
			if (rs.next()) {
				tk = new Token(
						rs.getInt("id"),
						rs.getString("consumer_key"),
						rs.getString("consumer_secret"),
						rs.getString("access_token"),
						rs.getString("access_token_secret"));
			}
		} catch (SQLException e) {
			try {
				this.logger.send(3, Log.buildMessage(this, e));
			} catch (Exception e1) {
				e1.printStackTrace();
				System.err.println(" askForfeiture@SQLController: " + e.getMessage());
			}
		}
		// Null when no token is in state 2 or the query failed.
		return tk;
	}


}
