/*
 * Stand-in for the Twitter REST API v1.1 (a server that can't be had here): own code, written from
 * the calls that meldaVia.TwitterController makes through twitter4j. Every answer is computed from
 * a data file of users and statuses; twitter4j reaches it through the system property
 * twitter4j.restBaseURL. See README.md.
 *
 * Start: TwitterStandIn DATA_FILE PORT [LIMIT [WINDOW_SECONDS]]
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import twitter4j.JSONArray;
import twitter4j.JSONException;
import twitter4j.JSONObject;

public class TwitterStandIn implements HttpHandler {
	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

	private final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
	private final Map<String, JSONObject> usersByName = new HashMap<String, JSONObject>();
	private final Map<Long, JSONObject> statuses = new HashMap<Long, JSONObject>();
	private final int limit;
	private final long windowMillis;
	/** Calls per access token and resource: {window start, calls}. */
	private final Map<String, long[]> calls = new HashMap<String, long[]>();
	private final HttpServer server;

	public TwitterStandIn(String dataFile, int port, int limit, long windowSeconds) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		JSONArray userList = data.getJSONArray("users");
		for (int i = 0; i < userList.length(); i++) {
			JSONObject user = userList.getJSONObject(i);
			users.put(user.getLong("id"), user);
			usersByName.put(user.getString("screen_name").toLowerCase(), user);
		}
		JSONArray statusList = data.getJSONArray("statuses");
		for (int i = 0; i < statusList.length(); i++) {
			statuses.put(statusList.getJSONObject(i).getLong("id"), statusList.getJSONObject(i));
		}
		// Every resource gets this one limit and window, whereas Twitter sets a separate limit for
		// each endpoint.
		this.limit = limit;
		this.windowMillis = windowSeconds * 1000L;
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/1.1/", this);
	}

	public static void main(String[] args) throws Exception {
		int limit = args.length > 2 ? Integer.parseInt(args[2]) : 180;
		long window = args.length > 3 ? Long.parseLong(args[3]) : 15 * 60;
		new TwitterStandIn(args[0], Integer.parseInt(args[1]), limit, window).start();
		System.out.println("Twitter stand-in answers at http://127.0.0.1:" + args[1] + "/1.1/");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/1.1/".length()).replaceFirst("\\.json$", "");
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher m = TOKEN.matcher(auth == null ? "" : auth);
		// Only the token is taken from the header and the OAuth signature is never checked. A
		// request without a token is counted under the empty token, while Twitter refuses
		// unauthenticated requests.
		String token = m.find() ? m.group(1) : "";

		int status = 200;
		String body;
		try {
			String resource = resource(path);
			if (resource == null) {
				status = 404;
				body = error(34, "Sorry, that page does not exist.");
			} else if (remaining(token, resource) <= 0) {
				status = 429;
				body = error(88, "Rate limit exceeded");
			} else {
				count(token, resource);
				Object answer = answer(path, query, token);
				if (answer == null) {
					status = 404;
					body = error(34, "Sorry, that page does not exist.");
				} else {
					body = answer.toString();
				}
			}
		} catch (JSONException e) {
			status = 500;
			body = "{\"errors\":[{\"code\":131,\"message\":\"Internal error\"}]}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The rate-limit resource that a path belongs to, or null for a path that is not served. */
	private static String resource(String path) {
		if (path.equals("users/show")) return "/users/show/:id";
		if (path.matches("statuses/show/\\d+")) return "/statuses/show/:id";
		if (path.matches("statuses/retweets/\\d+")) return "/statuses/retweets/:id";
		if (path.equals("statuses/user_timeline") || path.equals("friends/ids") || path.equals("friends/list")
				|| path.equals("favorites/list") || path.equals("application/rate_limit_status"))
			return "/" + path;
		return null;
	}

	private static final String[] RESOURCES = { "/statuses/user_timeline", "/statuses/show/:id",
			"/statuses/retweets/:id", "/users/show/:id", "/friends/ids", "/friends/list", "/favorites/list",
			"/application/rate_limit_status" };

	private long[] window(String token, String resource) {
		long now = System.currentTimeMillis();
		long[] w = calls.get(token + " " + resource);
		if (w == null || now >= w[0] + windowMillis) {
			w = new long[] { now, 0 };
			calls.put(token + " " + resource, w);
		}
		return w;
	}

	private long remaining(String token, String resource) {
		return limit - window(token, resource)[1];
	}

	private void count(String token, String resource) {
		window(token, resource)[1]++;
	}

	/** The answer to a served path, or null for an unknown user or status. */
	private Object answer(String path, Map<String, String> q, String token) throws JSONException {
		if (path.startsWith("statuses/show/")) {
			JSONObject status = statuses.get(Long.parseLong(path.substring("statuses/show/".length())));
			return status == null ? null : statusJSON(status);
		}
		if (path.startsWith("statuses/retweets/")) {
			long id = Long.parseLong(path.substring("statuses/retweets/".length()));
			if (!statuses.containsKey(id))
				return null;
			List<JSONObject> retweets = retweetsOf(id);
			return statusArray(retweets.subList(0, Math.min(retweets.size(), intOf(q, "count", 100))));
		}
		if (path.equals("application/rate_limit_status"))
			return rateLimitStatus(token);
		JSONObject user = q.containsKey("screen_name") ? usersByName.get(q.get("screen_name").toLowerCase())
				: users.get(Long.parseLong(q.get("user_id")));
		if (user == null)
			return null;
		if (path.equals("users/show"))
			return userJSON(user);
		if (path.equals("statuses/user_timeline"))
			return statusArray(page(timeline(user, longOf(q, "since_id", 0), longOf(q, "max_id", Long.MAX_VALUE)), q));
		if (path.equals("favorites/list"))
			return statusArray(page(favorites(user), q));

		// friends/ids and friends/list: the cursor is the offset of the page; -1 is the first, and
		// next_cursor is 0 after the last, which then gets an empty page.
		long cursor = longOf(q, "cursor", -1);
		JSONArray friends = user.getJSONArray("friends");
		int from = cursor == -1 ? 0 : cursor == 0 ? friends.length() : (int) Math.min(cursor, friends.length());
		int to = Math.min(friends.length(), from + intOf(q, "count", 20));
		JSONArray page = new JSONArray();
		for (int i = from; i < to; i++) {
			page.put(path.equals("friends/ids") ? friends.get(i) : userJSON(users.get(friends.getLong(i))));
		}
		JSONObject answer = new JSONObject();
		answer.put(path.equals("friends/ids") ? "ids" : "users", page);
		answer.put("next_cursor", to < friends.length() ? to : 0);
		answer.put("previous_cursor", from > 0 ? -from : 0);
		return answer;
	}

	private List<JSONObject> timeline(JSONObject user, long sinceId, long maxId) throws JSONException {
		List<JSONObject> tweets = new ArrayList<JSONObject>();
		for (JSONObject status : statuses.values()) {
			long id = status.getLong("id");
			if (status.getLong("user") == user.getLong("id") && id > sinceId && id <= maxId)
				tweets.add(status);
		}
		newestFirst(tweets);
		return tweets;
	}

	private List<JSONObject> retweetsOf(long id) throws JSONException {
		List<JSONObject> retweets = new ArrayList<JSONObject>();
		for (JSONObject status : statuses.values()) {
			if (status.optLong("retweet_of", -1) == id)
				retweets.add(status);
		}
		newestFirst(retweets);
		return retweets;
	}

	private List<JSONObject> favorites(JSONObject user) throws JSONException {
		List<JSONObject> favorites = new ArrayList<JSONObject>();
		JSONArray ids = user.getJSONArray("favorites");
		for (int i = 0; i < ids.length(); i++) {
			favorites.add(statuses.get(ids.getLong(i)));
		}
		return favorites;
	}

	private static void newestFirst(List<JSONObject> list) {
		Collections.sort(list, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
	}

	/** Page numbers start at 1. */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> q) {
		int count = intOf(q, "count", 20);
		int from = Math.min(list.size(), (intOf(q, "page", 1) - 1) * count);
		return list.subList(from, Math.min(list.size(), from + count));
	}

	private static int intOf(Map<String, String> q, String name, int absent) {
		return q.containsKey(name) ? Integer.parseInt(q.get(name)) : absent;
	}

	private static long longOf(Map<String, String> q, String name, long absent) {
		return q.containsKey(name) ? Long.parseLong(q.get(name)) : absent;
	}

	private JSONObject userJSON(JSONObject user) throws JSONException {
		long id = user.getLong("id");
		int tweets = 0;
		for (JSONObject status : statuses.values()) {
			if (status.getLong("user") == id)
				tweets++;
		}
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("id_str", String.valueOf(id));
		json.put("screen_name", user.getString("screen_name"));
		json.put("name", user.optString("name", user.getString("screen_name")));
		json.put("created_at", user.getString("created_at"));
		json.put("friends_count", user.getJSONArray("friends").length());
		json.put("statuses_count", tweets);
		json.put("favourites_count", user.getJSONArray("favorites").length());
		return json;
	}

	private JSONObject statusJSON(JSONObject status) throws JSONException {
		long id = status.getLong("id");
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("id_str", String.valueOf(id));
		json.put("text", status.getString("text"));
		json.put("full_text", status.getString("text"));
		json.put("created_at", status.getString("created_at"));
		json.put("user", userJSON(users.get(status.getLong("user"))));
		json.put("retweet_count", retweetsOf(id).size());
		if (status.has("retweet_of"))
			json.put("retweeted_status", statusJSON(statuses.get(status.getLong("retweet_of"))));
		return json;
	}

	private JSONArray statusArray(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject status : list) {
			array.put(statusJSON(status));
		}
		return array;
	}

	/** Every resource that TwitterController reads, grouped by family, for the calling token. */
	private JSONObject rateLimitStatus(String token) throws JSONException {
		Map<String, JSONObject> families = new LinkedHashMap<String, JSONObject>();
		for (String resource : RESOURCES) {
			long[] w = window(token, resource);
			JSONObject status = new JSONObject();
			status.put("limit", limit);
			status.put("remaining", limit - w[1]);
			status.put("reset", (w[0] + windowMillis) / 1000L);
			String family = resource.split("/")[1];
			if (!families.containsKey(family))
				families.put(family, new JSONObject());
			families.get(family).put(resource, status);
		}
		JSONObject answer = new JSONObject();
		answer.put("resources", new JSONObject(families));
		return answer;
	}

	private static String error(int code, String message) {
		return "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}";
	}
}
