// Part of the backend replacement (see BackendServer): profiles, follows, blacklist, visits, reports, photos and videos,
// greetings, nearby/new people, user search and uploads. Relations are records of "follows", "blacks", "visits",
// "contacts", "hellos", "impeaches" and "free_chats" ({from, to, time}); a user's photos and videos are records of "pics"
// and "videos".
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfileApi {

	static final int PAGE = 20;
	/** The greetings of the say-hello steps, the first step first. */
	static final String[] HELLOS = { "你好，很高兴认识你", "在干嘛呢？", "有空一起出来约会吗？" };
	/** The answer the greeted user may pick at each step. */
	static final String[] REPLIES = { "你好呀", "在想你呢", "好啊，什么时候？" };

	static void install(BackendServer server) {
		Store store = server.store;
		server.route("/viewUserInfo", request -> viewUserInfo(store, request));
		server.route("/updUserInfo", request -> updUserInfo(store, request));
		server.route("/uploadHeadPortrait", request -> {
			JSONObject me = store.auth(request);
			String url = store.saveFile(file(request), "jpg");
			me.put("head_url", url);
			me.put("head_url_src", url);
			JSONObject answer = new JSONObject();
			answer.put("url", url);
			answer.put("rctoken", "rong-" + me.getLong("user_id"));
			return answer;
		});
		server.route("/uploadIMG", request -> upload(store, request, "jpg"));
		server.route("/uploadAudio", request -> upload(store, request, "amr"));
		server.route("/uploadGeo", request -> {
			JSONObject me = store.auth(request);
			me.put("longitude", request.get("longitude"));
			me.put("latitude", request.get("latitude"));
			me.put("loc_province", request.get("province") == null ? "" : request.get("province"));
			me.put("loc_city", request.get("city") == null ? "" : request.get("city"));
			return new JSONObject();
		});
		server.route("/getRongUserInfo", request -> {
			JSONObject user = store.user(request.getLong("person_id", -1));
			JSONObject person = new JSONObject();
			person.put("name", user.optString("name"));
			person.put("head_url", user.optString("head_url"));
			return new JSONObject().put("person", person);
		});
		server.route("/addIdol", request -> {
			JSONObject me = store.auth(request);
			long other = store.user(request.getLong("person_id", -1)).getLong("user_id");
			if (other == me.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "不能关注自己");
			}
			link(store, "follows", me.getLong("user_id"), other, true);
			counts(store);
			return new JSONObject().put("follow_status", followStatus(store, me.getLong("user_id"), other));
		});
		server.route("/delIdol", request -> {
			JSONObject me = store.auth(request);
			long other = request.getLong("person_id", -1);
			link(store, "follows", me.getLong("user_id"), other, false);
			counts(store);
			return new JSONObject().put("follow_status", followStatus(store, me.getLong("user_id"), other));
		});
		server.route("/delfriend", request -> {
			JSONObject me = store.auth(request);
			link(store, "follows", me.getLong("user_id"), request.getLong("person_id", -1), false);
			counts(store);
			return new JSONObject();
		});
		server.route("/blackcontrol", request -> {
			JSONObject me = store.auth(request);
			long other = store.user(request.getLong("person_id", -1)).getLong("user_id");
			link(store, "blacks", me.getLong("user_id"), other, request.getLong("type", 0) == 0);
			return new JSONObject();
		});
		server.route("/impeach", request -> {
			JSONObject me = store.auth(request);
			long other = store.user(request.getLong("person_id", -1)).getLong("user_id");
			store.table("impeaches").add(relation(me.getLong("user_id"), other));
			return new JSONObject();
		});
		server.route("/myblacklist", request -> {
			JSONObject me = store.auth(request);
			return new JSONObject().put("persons", new JSONArray(related(store, me, "blacks", true)));
		});
		server.route("/myFriends", request -> {
			JSONObject me = store.auth(request);
			List<JSONObject> friends = new ArrayList<JSONObject>();
			for (JSONObject person : related(store, me, "follows", true)) {
				if (person.getInt("follow_status") == 2) {
					friends.add(person);
				}
			}
			return new JSONObject().put("friends", new JSONArray(friends));
		});
		server.route("/my_contacts", request -> {
			JSONObject me = store.auth(request);
			long personId = request.getLong("person_id", me.getLong("user_id"));
			JSONObject owner = store.user(personId);
			// follow_status 0: whom the person follows, 1: the person's fans, 2: the friends
			long status = request.getLong("follow_status", 0);
			if (status == 1 && personId == me.getLong("user_id")) {
				MessageApi.unseen(store, "follows", "seen", row -> row.optLong("to") == personId, true);
			}
			List<JSONObject> persons = new ArrayList<JSONObject>();
			long sex = request.getLong("sex", -1);
			for (JSONObject person : related(store, owner, "follows", status != 1)) {
				if ((status != 2 || person.getInt("follow_status") == 2) && (sex < 0 || sex == 2 || person.getInt("sex") == sex)) {
					person.put("follow_status", followStatus(store, me.getLong("user_id"), person.getLong("user_id")));
					persons.add(person);
				}
			}
			return Store.page(persons, "persons", request.getLong("page", 1), PAGE);
		});
		server.route("/visitor", request -> {
			JSONObject me = store.auth(request);
			MessageApi.unseen(store, "visits", "seen", row -> row.optLong("to") == me.optLong("user_id"), true);
			return Store.page(related(store, me, "visits", false), "persons", request.getLong("page", 1), PAGE);
		});
		server.route("/interviewee", request -> {
			JSONObject me = store.auth(request);
			return Store.page(related(store, me, "visits", true), "persons", request.getLong("page", 1), PAGE);
		});
		server.route("/activeperson", request -> {
			JSONObject me = store.auth(request);
			long mark = request.getLong("time_mark", 0);
			List<JSONObject> persons = people(store, me, request, "");
			List<JSONObject> after = new ArrayList<JSONObject>();
			for (JSONObject person : persons) {
				if (mark <= 0 || person.getLong("user_id") < mark) {
					after.add(person);
				}
			}
			JSONObject answer = Store.page(after, "persons", 1, PAGE);
			JSONArray page = answer.getJSONArray("persons");
			answer.put("time_mark", page.length() == 0 ? mark : page.getJSONObject(page.length() - 1).getLong("user_id"));
			return answer;
		});
		server.route("/newpeople", request -> {
			JSONObject me = store.auth(request);
			return Store.page(people(store, me, request, ""), "persons", request.getLong("page", 1), PAGE);
		});
		server.route("/search", request -> {
			JSONObject me = store.auth(request);
			long last = request.getLong("last_id", 0);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject person : people(store, me, request, request.get("key_word"))) {
				if (last <= 0 || person.getLong("user_id") < last) {
					found.add(person);
				}
			}
			JSONObject answer = Store.page(found, "persons", 1, PAGE);
			JSONArray page = answer.getJSONArray("persons");
			answer.put("last_id", page.length() == 0 ? "" : String.valueOf(page.getJSONObject(page.length() - 1).getLong("user_id")));
			return answer;
		});
		server.route("/sayhello", request -> {
			JSONObject me = store.auth(request);
			long other = store.user(request.getLong("hello_userid", -1)).getLong("user_id");
			int step = (int) Math.min(Math.max(request.getLong("hello_step", 1), 1), HELLOS.length);
			link(store, "hellos", me.getLong("user_id"), other, true);
			int next = step < HELLOS.length ? step + 1 : 0;
			JSONObject extra = new JSONObject();
			// the greeted user answers with a replaycontent option, sending replayextra back
			extra.put("extratype", "sayhello");
			extra.put("hello_content", HELLOS[step - 1]);
			extra.put("next_step", next);
			extra.put("replaycontent", new JSONArray().put(new JSONObject().put("id", step).put("title", REPLIES[step - 1])
					.put("content", REPLIES[step - 1])));
			extra.put("replayextra", new JSONObject().put("extratype", "replayhello").put("next_step", next).toString());
			JSONObject answer = new JSONObject();
			answer.put("hello_step", step);
			answer.put("next_step", next);
			answer.put("hello_content", HELLOS[step - 1]);
			answer.put("content_extra", extra.toString());
			return answer;
		});
		server.route("/contact", request -> {
			JSONObject me = store.auth(request);
			JSONObject other = store.user(request.getLong("user2_id", -1));
			long id = me.getLong("user_id"), otherId = other.getLong("user_id");
			// status 1 records that I contacted the other, a free chat (isfreechat) both sides;
			// the answer: "0" none, "1" one side, "2" both sides
			boolean free = "free".equals(request.get("isfreechat"));
			if (free && SystemApi.freeChats(store, me) >= SystemApi.CHAT_LIMIT && me.optInt("vip_level") == 0) {
				throw new BackendServer.ApiException(1, "今天的免费聊天次数已用完");
			}
			if (request.getLong("status", 0) == 1 || free) {
				link(store, "contacts", id, otherId, true);
			}
			if (free) {
				link(store, "contacts", otherId, id, true);
				store.table("free_chats").add(relation(id, otherId));
			}
			int sides = (find(store, "contacts", id, otherId) == null ? 0 : 1) + (find(store, "contacts", otherId, id) == null ? 0 : 1);
			JSONObject answer = new JSONObject();
			answer.put("status", String.valueOf(sides));
			answer.put("isonline", other.optInt("online_type"));
			return answer;
		});
		server.route("/myPhotoAndVideo", request -> {
			JSONObject me = store.auth(request);
			long personId = request.getLong("person_id", me.getLong("user_id"));
			JSONObject answer = Store.page(owned(store, "pics", personId), "pic", request.getLong("pic_page", 1), PAGE);
			answer.put("pic_page", answer.remove("page"));
			answer.put("pic_has_next", answer.remove("has_next"));
			answer.put("video", new JSONArray(owned(store, "videos", personId)));
			return answer;
		});
		server.route("/delVideoOrPhoto", request -> {
			JSONObject me = store.auth(request);
			delete(store, "pics", "pic_id", me, request.json.optJSONArray("pic_id"));
			delete(store, "videos", "video_id", me, request.json.optJSONArray("video_id"));
			return new JSONObject();
		});
	}

	static JSONObject viewUserInfo(Store store, BackendServer.Request request) throws Exception {
		JSONObject me = store.auth(request);
		long id = me.getLong("user_id");
		JSONObject user = store.user(request.getLong("person_id", id));
		long personId = user.getLong("user_id");
		if (personId != id) {
			link(store, "visits", id, personId, false);
			link(store, "visits", id, personId, true);
		}
		counts(store);
		JSONObject shown = store.publicUser(user);
		shown.put("distance", distance(me, user));
		shown.put("hello_step", helloStep(store, id, personId));
		JSONObject answer = new JSONObject();
		answer.put("user", shown);
		// the items worn and the gifts received (MallApi's user_goods)
		JSONArray worn = new JSONArray(), gifts = new JSONArray();
		for (JSONObject row : owned(store, "user_goods", personId)) {
			if (row.optInt("is_equip") == 1) {
				worn.put(new JSONObject(row.toString()).put("goodsid", row.opt("goods_id")));
			}
			if (row.has("fromwho")) {
				gifts.put(row.opt("img_url"));
			}
		}
		answer.put("equipment", worn);
		answer.put("gift", new JSONObject().put("gift_img", gifts).put("gift_no", gifts.length()));
		// the latest live (open or agreed) date, with the counts of the live dates and of all
		JSONObject last = new JSONObject();
		int live = 0, all = 0;
		for (JSONObject date : DateApi.liveDates(store)) {
			if (date.getLong("sponsor_id") == personId) {
				all++;
				if (DateApi.status(date) < 2 && live++ == 0) {
					last = DateApi.pick(date, "theme", "date_type", "pay_type", "address", "datetime", "is_limit");
				}
			}
		}
		answer.put("last_date", last.put("date_no", live).put("date_no_all", all));
		for (JSONObject dynamic : owned(store, "dynamics", personId)) {
			answer.put("dynamic", new JSONObject().put("content", dynamic.get("content")).put("content_replace", "")
					.put("time", dynamic.get("create_time")).put("img", dynamic.get("img")));
			break;
		}
		// a theme the user wants to go to, the latest marked
		for (JSONObject interest : store.table("theme_interests")) {
			if (interest.getLong("user_id") == personId) {
				JSONObject theme = DateApi.theme(store, interest.getLong("theme_id"));
				answer.put("theme", DateApi.pick(theme, "theme_id", "img_url", "theme_title").put("theme_address", theme.get("loc_address")));
				break;
			}
		}
		JSONArray pics = new JSONArray();
		for (JSONObject pic : owned(store, "pics", personId)) {
			pics.put(new JSONObject().put("img_url", pic.getString("small_url")).put("type", 0));
		}
		answer.put("pic", pics);
		int follow = followStatus(store, id, personId);
		answer.put("is_friend", follow == 2 ? 1 : 0);
		answer.put("is_follow", follow == 1 ? 0 : 1);
		answer.put("is_black", find(store, "blacks", id, personId) == null ? 0 : 1);
		return answer;
	}

	static JSONObject updUserInfo(Store store, BackendServer.Request request) throws Exception {
		JSONObject me = store.auth(request);
		String[][] fields = { { "user_name", "name" }, { "sex", "sex" }, { "birthday", "birthday" }, { "signature", "signature" },
				{ "emotional_state", "emotional_state" }, { "temperament", "temperament" }, { "height", "height" }, { "weight", "weight" },
				{ "job", "job" }, { "province", "province" }, { "city", "city" }, { "hobby", "hobby" }, { "date_address", "date_address" } };
		for (String[] field : fields) {
			if (request.json.has(field[0]) && !request.json.isNull(field[0])) {
				me.put(field[1], request.json.get(field[0]));
			}
		}
		if (age(me.optString("birthday")) >= 0) {
			me.put("age", age(me.optString("birthday")));
		}
		JSONObject answer = new JSONObject();
		answer.put("rctoken", "rong-" + me.getLong("user_id"));
		answer.put("user", store.publicUser(me));
		answer.put("equipment", new JSONArray());
		return answer;
	}

	/** Keeps the uploaded myFile; file_name (what later requests send back) is its absolute URL. */
	static JSONObject upload(Store store, BackendServer.Request request, String extension) throws Exception {
		store.auth(request);
		String url = store.saveFile(file(request), extension);
		JSONObject answer = new JSONObject();
		answer.put("file_name", url);
		answer.put("url", url);
		answer.put("img_url", url);
		answer.put("img_name", url);
		return answer;
	}

	static byte[] file(BackendServer.Request request) throws BackendServer.ApiException {
		byte[] file = request.files.get("myFile");
		if (file == null || file.length == 0) {
			throw new BackendServer.ApiException(1, "上传文件为空");
		}
		return file;
	}

	static JSONObject relation(long from, long to) throws Exception {
		JSONObject record = new JSONObject();
		record.put("from", from);
		record.put("to", to);
		record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return record;
	}

	static JSONObject find(Store store, String table, long from, long to) {
		synchronized (store) {
			for (JSONObject record : store.table(table)) {
				if (record.optLong("from") == from && record.optLong("to") == to) {
					return record;
				}
			}
			return null;
		}
	}

	/** Adds (once; a greeting counts its steps) or removes the relation from -> to. */
	static void link(Store store, String table, long from, long to, boolean on) throws Exception {
		synchronized (store) {
			JSONObject record = find(store, table, from, to);
			if (on && record == null) {
				store.table(table).add(relation(from, to).put("step", 1));
			} else if (on) {
				record.put("step", record.optInt("step") + 1);
			} else if (record != null) {
				store.table(table).remove(record);
			}
		}
	}

	/** The greeting step from -> to is at: 1 before the first, then the next (the last one repeats); 0 (chat) once both contacted. */
	static int helloStep(Store store, long from, long to) {
		if (contacted(store, from, to) && contacted(store, to, from)) {
			return 0;
		}
		JSONObject hello = find(store, "hellos", from, to);
		return hello == null ? 1 : Math.min(hello.optInt("step", 1) + 1, HELLOS.length);
	}

	/** Whether from contacted to: by /contact or by a greeting. */
	static boolean contacted(Store store, long from, long to) {
		return find(store, "contacts", from, to) != null || find(store, "hellos", from, to) != null;
	}

	/** 0: from follows to, 2: both follow each other, 1: from doesn't follow to. */
	static int followStatus(Store store, long from, long to) {
		if (find(store, "follows", from, to) == null) {
			return 1;
		}
		return find(store, "follows", to, from) == null ? 0 : 2;
	}

	/** Recounts every user's follows_no and fans_no from the follows. */
	static void counts(Store store) throws Exception {
		synchronized (store) {
			for (JSONObject user : store.users.values()) {
				user.put("follows_no", 0);
				user.put("fans_no", 0);
			}
			for (JSONObject follow : store.table("follows")) {
				JSONObject from = store.users.get(follow.getLong("from")), to = store.users.get(follow.getLong("to"));
				from.put("follows_no", from.getInt("follows_no") + 1);
				to.put("fans_no", to.getInt("fans_no") + 1);
			}
		}
	}

	/** The users the owner's relations of the table lead to (outgoing) or come from, the latest first, as list items. */
	static List<JSONObject> related(Store store, JSONObject owner, String table, boolean outgoing) throws Exception {
		long id = owner.getLong("user_id");
		List<JSONObject> persons = new ArrayList<JSONObject>();
		synchronized (store) {
			List<JSONObject> records = store.table(table);
			for (int i = records.size() - 1; i >= 0; i--) {
				JSONObject record = records.get(i);
				if (record.getLong(outgoing ? "from" : "to") == id) {
					JSONObject person = person(store, owner, store.users.get(record.getLong(outgoing ? "to" : "from")));
					person.put("operate_time", record.getString("time"));
					persons.add(person);
				}
			}
		}
		return persons;
	}

	/** Everyone but me and whom I blocked, of the asked sex (2: both) and matching the key word, the newest first. */
	static List<JSONObject> people(Store store, JSONObject me, BackendServer.Request request, String keyWord) throws Exception {
		long sex = request.getLong("sex", 2);
		List<JSONObject> persons = new ArrayList<JSONObject>();
		synchronized (store) {
			List<JSONObject> users = new ArrayList<JSONObject>(store.users.values());
			for (int i = users.size() - 1; i >= 0; i--) {
				JSONObject user = users.get(i);
				long id = user.getLong("user_id");
				if (id != me.getLong("user_id") && find(store, "blacks", me.getLong("user_id"), id) == null
						&& (sex != 0 && sex != 1 || user.getInt("sex") == sex)
						&& (keyWord == null || user.getString("name").contains(keyWord) || String.valueOf(id).equals(keyWord))) {
					persons.add(person(store, me, user));
				}
			}
		}
		return persons;
	}

	/** A user as the person lists show it, seen by me. */
	static JSONObject person(Store store, JSONObject me, JSONObject user) throws Exception {
		long id = me.getLong("user_id"), other = user.getLong("user_id");
		JSONObject person = new JSONObject();
		for (String key : new String[] { "user_id", "name", "age", "sex", "head_url", "vip_level", "temperament", "worth_level", "signature" }) {
			person.put(key, user.opt(key));
		}
		person.put("online_type", user.optInt("online_type"));
		person.put("distance", distance(me, user));
		person.put("follow_status", followStatus(store, id, other));
		person.put("hello_status", find(store, "hellos", id, other) == null ? 0 : 1);
		person.put("contact_status", find(store, "contacts", id, other) == null ? 0 : 1);
		person.put("accept_type", 0);
		person.put("date_id", 0);
		return person;
	}

	/** Metres between two users' uploaded positions (0 where one has none). */
	static double distance(JSONObject a, JSONObject b) {
		if (!a.has("longitude") || !b.has("longitude")) {
			return 0;
		}
		double lat1 = Math.toRadians(a.optDouble("latitude", 0)), lat2 = Math.toRadians(b.optDouble("latitude", 0));
		double dLon = Math.toRadians(b.optDouble("longitude", 0) - a.optDouble("longitude", 0));
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return Math.round(6371000 * Math.acos(Math.max(-1, Math.min(1, cos))));
	}

	static int age(String birthday) {
		try {
			Date born = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
			return (int) ((System.currentTimeMillis() - born.getTime()) / (365.25 * 24 * 3600 * 1000));
		} catch (Exception e) {
			return -1;
		}
	}

	/** The owner's records of the table, the latest first. */
	static List<JSONObject> owned(Store store, String table, long owner) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		synchronized (store) {
			List<JSONObject> records = store.table(table);
			for (int i = records.size() - 1; i >= 0; i--) {
				if (records.get(i).optLong("user_id") == owner) {
					items.add(records.get(i));
				}
			}
		}
		return items;
	}

	static void delete(Store store, String table, String key, JSONObject me, JSONArray ids) {
		if (ids == null) {
			return;
		}
		synchronized (store) {
			for (Iterator<JSONObject> it = store.table(table).iterator(); it.hasNext();) {
				JSONObject record = it.next();
				for (int i = 0; i < ids.length(); i++) {
					if (record.optLong("user_id") == me.optLong("user_id") && record.optString(key).equals(ids.optString(i))) {
						it.remove();
						break;
					}
				}
			}
		}
	}
}
