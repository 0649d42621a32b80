/*
 * Supplies a placeholder User whose getters answer with null, false, 0 or empty arrays, for code
 * that must go on after a user could not be read, such as askUser with an unknown name in
 * TwitterControllerTest. The id -1 and the class are the only ways to recognise it. No state is
 * kept, so all instances are alike.
 */
package meldaVia;

import java.util.Date;

import twitter4j.RateLimitStatus;
import twitter4j.Status;
import twitter4j.URLEntity;
import twitter4j.User;

/**
 * Stands for a user that could not be read: every value is empty, and the id is -1, which no
 * real user has.
 */
public class NotFoundUser implements User {
	private static final long serialVersionUID = 1L;

	/**
	 * The only getter that answers -1; all the counts below answer 0, so a count of 0 does not by
	 * itself mark the placeholder.
	 */
	@Override
	public long getId() { return -1; }
	@Override
	public String getName() { return null; }
	@Override
	public String getEmail() { return null; }
	@Override
	public String getScreenName() { return null; }
	@Override
	public String getLocation() { return null; }
	@Override
	public String getDescription() { return null; }
	@Override
	public boolean isContributorsEnabled() { return false; }
	@Override
	public String getProfileImageURL() { return null; }
	@Override
	public String getBiggerProfileImageURL() { return null; }
	@Override
	public String getMiniProfileImageURL() { return null; }
	@Override
	public String getOriginalProfileImageURL() { return null; }
	@Override
	public String get400x400ProfileImageURL() { return null; }
	@Override
	public String getProfileImageURLHttps() { return null; }
	@Override
	public String getBiggerProfileImageURLHttps() { return null; }
	@Override
	public String getMiniProfileImageURLHttps() { return null; }
	@Override
	public String getOriginalProfileImageURLHttps() { return null; }
	@Override
	public String get400x400ProfileImageURLHttps() { return null; }
	/**
	 * The flags are all false, so the placeholder reads as an unprotected, unverified account with
	 * default settings off; code should check the id before trusting them.
	 */
	@Override
	public boolean isDefaultProfileImage() { return false; }
	@Override
	public String getURL() { return null; }
	@Override
	public boolean isProtected() { return false; }
	/**
	 * Followers, friends, favourites, statuses and listed counts are all 0; a crawler that pages
	 * by these counts makes no calls for this user.
	 */
	@Override
	public int getFollowersCount() { return 0; }
	/**
	 * No latest status, so code that follows the user's last status must handle null here.
	 */
	@Override
	public Status getStatus() { return null; }
	@Override
	public String getProfileBackgroundColor() { return null; }
	@Override
	public String getProfileTextColor() { return null; }
	@Override
	public String getProfileLinkColor() { return null; }
	@Override
	public String getProfileSidebarFillColor() { return null; }
	@Override
	public String getProfileSidebarBorderColor() { return null; }
	@Override
	public boolean isProfileUseBackgroundImage() { return false; }
	@Override
	public boolean isDefaultProfile() { return false; }
	@Override
	public boolean isShowAllInlineMedia() { return false; }
	@Override
	public int getFriendsCount() { return 0; }
	@Override
	public Date getCreatedAt() { return null; }
	@Override
	public int getFavouritesCount() { return 0; }
	/**
	 * An offset of 0 looks like UTC rather than "unknown", while getTimeZone gives null.
	 */
	@Override
	public int getUtcOffset() { return 0; }
	@Override
	public String getTimeZone() { return null; }
	@Override
	public String getProfileBackgroundImageURL() { return null; }
	@Override
	public String getProfileBackgroundImageUrlHttps() { return null; }
	@Override
	public String getProfileBannerURL() { return null; }
	@Override
	public String getProfileBannerRetinaURL() { return null; }
	@Override
	public String getProfileBannerIPadURL() { return null; }
	@Override
	public String getProfileBannerIPadRetinaURL() { return null; }
	@Override
	public String getProfileBannerMobileURL() { return null; }
	@Override
	public String getProfileBannerMobileRetinaURL() { return null; }
	@Override
	public String getProfileBanner300x100URL() { return null; }
	@Override
	public String getProfileBanner600x200URL() { return null; }
	@Override
	public String getProfileBanner1500x500URL() { return null; }
	@Override
	public boolean isProfileBackgroundTiled() { return false; }
	@Override
	public String getLang() { return null; }
	@Override
	public int getStatusesCount() { return 0; }
	@Override
	public boolean isGeoEnabled() { return false; }
	@Override
	public boolean isVerified() { return false; }
	@Override
	public boolean isTranslator() { return false; }
	@Override
	public int getListedCount() { return 0; }
	@Override
	public boolean isFollowRequestSent() { return false; }
	/**
	 * Empty arrays, not null, for the description entities and withheld countries, so loops over
	 * them need no null check.
	 */
	@Override
	public URLEntity[] getDescriptionURLEntities() { return new URLEntity[0]; }
	@Override
	public URLEntity getURLEntity() { return null; }
	@Override
	public String[] getWithheldInCountries() { return new String[0]; }
	@Override
	public RateLimitStatus getRateLimitStatus() { return null; }
	@Override
	public int getAccessLevel() { return 0; }
	/**
	 * Compares equal to every user, so it gives no order among users.
	 */
	@Override
	public int compareTo(User other) { return 0; }
}
