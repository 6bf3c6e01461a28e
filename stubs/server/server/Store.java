// Part of the backend replacement (see BackendServer): the data it keeps in memory — users with their login tokens,
// uploaded files served back under /files/, and a named list of records for each domain.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	public final String baseUrl;
	/** Users by user_id, each the "user" object the app parses, plus its private "password" and "phone". */
	public final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	/** Domain records by table name (dates, replies, dynamics, goods, ...). */
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long lastId = 10000;
	/** The customer-service account (the app's setting AppConstants.kefuId): found by its id, in no list. */
	public final JSONObject service = new JSONObject(Map.of("user_id", 10000L, "name", "客服", "head_url", ""));

	Store(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public synchronized long nextId() {
		return ++lastId;
	}

	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** A new user with the fields the login answer carries, at their starting values. */
	public synchronized JSONObject newUser(String name, int sex, String birthday, String headUrl) throws Exception {
		JSONObject user = new JSONObject();
		user.put("user_id", nextId());
		user.put("name", name);
		user.put("sex", sex);
		user.put("birthday", birthday == null ? "" : birthday);
		user.put("head_url", headUrl == null ? "" : headUrl);
		user.put("head_url_src", headUrl == null ? "" : headUrl);
		user.put("coin", 0.0);
		user.put("Fcoin", 0.0);
		user.put("signature", "");
		user.put("emotional_state", 0);
		user.put("temperament", 0);
		user.put("vip_level", 0);
		user.put("worth_level", 1);
		user.put("follows_no", 0);
		user.put("fans_no", 0);
		user.put("credit", 0);
		user.put("height", 0.0);
		user.put("weight", 0.0);
		user.put("job", "");
		user.put("province", "");
		user.put("city", "");
		user.put("hobby", "");
		user.put("date_address", "");
		user.put("age", Math.max(ProfileApi.age(birthday), 0));
		user.put("worth_default", 0);
		user.put("worth_equip", 0);
		user.put("worth_package", 0);
		user.put("level_ex", 0);
		user.put("level_next_ex", 100);
		user.put("date_num", 0);
		users.put(user.getLong("user_id"), user);
		return user;
	}

	/** A fresh login token for the user, who is online from then on (online_type 1, what the home page and /contact answer). */
	public synchronized String login(long userId) throws Exception {
		users.get(userId).put("online_type", 1);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	/** The user the request's user_id and token name, or an error answer. */
	public synchronized JSONObject auth(BackendServer.Request request) throws BackendServer.ApiException {
		Long userId = tokens.get(request.get("token"));
		if (userId == null || userId.longValue() != request.getLong("user_id", -1)) {
			throw new BackendServer.ApiException(1, "请先登录");
		}
		return users.get(userId);
	}

	public synchronized JSONObject user(long userId) throws BackendServer.ApiException {
		JSONObject user = userId == service.optLong("user_id") ? service : users.get(userId);
		if (user == null) {
			throw new BackendServer.ApiException(1, "用户不存在");
		}
		return user;
	}

	/** The user as others see it: the parsed fields without password, phone and phone code. */
	public JSONObject publicUser(JSONObject user) throws Exception {
		JSONObject copy = new JSONObject(user.toString());
		copy.remove("password");
		copy.remove("phone");
		copy.remove("sms_code");
		copy.remove("sms_phone");
		return copy;
	}

	/** Keeps an uploaded file and answers its absolute URL. */
	public synchronized String saveFile(byte[] data, String extension) {
		String name = nextId() + "." + extension;
		files.put(name, data);
		return baseUrl + "/files/" + name;
	}

	/** Keeps a file under a fixed name (a page an answer links to). */
	synchronized void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** One page (1-based; a missing, empty, 0 or 1 page is the first) of items under key, with page and has_next. */
	public static JSONObject page(List<JSONObject> items, String key, long page, int size) throws Exception {
		int first = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
		JSONArray array = new JSONArray();
		for (int i = first; i < Math.min(items.size(), first + size); i++) {
			array.put(items.get(i));
		}
		JSONObject answer = new JSONObject();
		answer.put(key, array);
		answer.put("page", Math.max(page, 1));
		answer.put("has_next", first + size < items.size());
		return answer;
	}
}
