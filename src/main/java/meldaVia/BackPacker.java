/*
 * Pairs a Twitter user with a JSON string for it, taken either from the caller or from the raw
 * JSON TwitterObjectFactory keeps. A null user is replaced by a NotFoundUser with JSON "{}".
 * Equality and hashing go by the wrapped user alone.
 */
package meldaVia;

import java.util.LinkedList;
import java.util.List;

import twitter4j.TwitterObjectFactory;
import twitter4j.User;

/**
 * Wraps a user together with its raw JSON.
 * 
 * @see twitter4j.User
 */
class BackPacker {
	private User noumenon;

	private String luggage;

	/**
	 * Keeps the given JSON as passed, with no check that it matches the user.
	 */
	public BackPacker(final User tourist, final String luggage) {
		if (tourist != null) {
			this.noumenon = tourist;
			this.luggage = luggage;
		} else if (tourist instanceof NotFoundUser) {
			this.noumenon = tourist;
			this.luggage = "{}";
		} else {
			this.noumenon = new NotFoundUser();
			this.luggage = "{}";
		}
	}

	public BackPacker(final User tourist) {
		if (tourist != null) {
			this.noumenon = tourist;
			this.luggage = TwitterObjectFactory.getRawJSON(tourist);
		} else if (tourist instanceof NotFoundUser) {
			this.noumenon = tourist;
			this.luggage = "{}";
		} else {
			this.noumenon = new NotFoundUser();
			this.luggage = "{}";
		}
	}

	public User getUser() {
		return this.noumenon;
	}

	public String getJSON() {
		return this.luggage;
	}

	public static BackPacker packUp(final User tourist) {
		return new BackPacker(tourist);
	}

	/**
	 * Keeps the input order and makes one wrapper per element, so a null element becomes a
	 * NotFoundUser wrapper.
	 */
	public static List<BackPacker> batchPackUp(List<User> group) {
		final List<BackPacker> gang = new LinkedList<BackPacker>();
		for (final User tourist : group) {
			gang.add(new BackPacker(tourist));
		}
		return gang;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares by the wrapped user only, matching hashCode below, so two wrappers holding
		// different JSON for the same user are equal.
		if (obj instanceof BackPacker)
			return this.noumenon.equals(((BackPacker) obj).getUser());
		return false;
	}

	@Override
	public int hashCode() {
		return this.noumenon.hashCode();
	}
}
