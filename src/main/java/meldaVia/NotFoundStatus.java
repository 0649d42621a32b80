/*
 * Supplies a placeholder Status whose getters answer with null, false, 0 or empty arrays, so code
 * handling a status that could not be read gets an object rather than null. Callers tell it apart
 * by its id or with instanceof, as TwitterControllerTest does with askStatus. Nothing is stored,
 * so every instance behaves the same.
 */
package meldaVia;

import java.util.Date;

import twitter4j.GeoLocation;
import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.Place;
import twitter4j.RateLimitStatus;
import twitter4j.Scopes;
import twitter4j.Status;
import twitter4j.SymbolEntity;
import twitter4j.URLEntity;
import twitter4j.User;
import twitter4j.UserMentionEntity;

/**
 * Stands for a status that could not be read: every value is empty, and the id is -1, which no
 * real status has.
 */
public class NotFoundStatus implements Status {
	private static final long serialVersionUID = 1L;

	@Override
	public Date getCreatedAt() { return null; }
	/**
	 * The only getter that answers -1; callers that test for a missing status should check this id
	 * or the class, not the reply or quote ids.
	 */
	@Override
	public long getId() { return -1; }
	@Override
	public String getText() { return null; }
	@Override
	public int getDisplayTextRangeStart() { return 0; }
	@Override
	public int getDisplayTextRangeEnd() { return 0; }
	@Override
	public String getSource() { return null; }
	@Override
	public boolean isTruncated() { return false; }
	/**
	 * Reply and quote ids are 0 here, not -1, so they do not mark the placeholder.
	 */
	@Override
	public long getInReplyToStatusId() { return 0; }
	@Override
	public long getInReplyToUserId() { return 0; }
	@Override
	public String getInReplyToScreenName() { return null; }
	@Override
	public GeoLocation getGeoLocation() { return null; }
	@Override
	public Place getPlace() { return null; }
	@Override
	public boolean isFavorited() { return false; }
	@Override
	public boolean isRetweeted() { return false; }
	@Override
	public int getFavoriteCount() { return 0; }
	@Override
	public User getUser() { return null; }
	@Override
	public boolean isRetweet() { return false; }
	@Override
	public Status getRetweetedStatus() { return null; }
	/**
	 * Empty arrays rather than null, so a caller can loop over contributors and the entity arrays
	 * below without a null check.
	 */
	@Override
	public long[] getContributors() { return new long[0]; }
	@Override
	public int getRetweetCount() { return 0; }
	@Override
	public boolean isRetweetedByMe() { return false; }
	@Override
	public long getCurrentUserRetweetId() { return 0; }
	@Override
	public boolean isPossiblySensitive() { return false; }
	@Override
	public String getLang() { return null; }
	@Override
	public Scopes getScopes() { return null; }
	@Override
	public String[] getWithheldInCountries() { return new String[0]; }
	@Override
	public long getQuotedStatusId() { return 0; }
	@Override
	public Status getQuotedStatus() { return null; }
	@Override
	public URLEntity getQuotedStatusPermalink() { return null; }
	@Override
	public UserMentionEntity[] getUserMentionEntities() { return new UserMentionEntity[0]; }
	@Override
	public URLEntity[] getURLEntities() { return new URLEntity[0]; }
	@Override
	public HashtagEntity[] getHashtagEntities() { return new HashtagEntity[0]; }
	@Override
	public MediaEntity[] getMediaEntities() { return new MediaEntity[0]; }
	@Override
	public SymbolEntity[] getSymbolEntities() { return new SymbolEntity[0]; }
	@Override
	public RateLimitStatus getRateLimitStatus() { return null; }
	@Override
	public int getAccessLevel() { return 0; }
	/**
	 * Every status compares equal to the placeholder, so sorting a list that holds it leaves it
	 * wherever the sort's stability puts it.
	 */
	@Override
	public int compareTo(Status other) { return 0; }
}
