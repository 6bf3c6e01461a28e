// Part of the backend replacement (see BackendServer): dates, replies to dates, date comments, themes with their places
// (nodes) and the users interested in them. Seeds a few themes and places; everything else is what the app stores.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the date and theme paths over in-memory tables in the Store: "dates", "replies",
 * "date_comments", "themes", "theme_interests", plus the shield, score, report and privilege rows.
 * install seeds the parent themes and their places first, wrapping any failure in
 * IllegalStateException, then registers each path. Most handlers call store.auth first, look rows
 * up through date, reply or theme (which throw an ApiException when a row is missing), and change
 * those rows in place. Paid steps go through spend, which takes the user's coin and Fcoin, and
 * balances returns the amounts left. Deleting a date only sets is_delete to 1, so date and
 * liveDates skip it. Lists come back PAGE (10) at a time, through Store.page or through cursor,
 * which returns the items after a given id.
 */
class DateApi {

	static final int PAGE = 10;

	static void install(BackendServer server) {
		Store store = server.store;
		try {
			seed(store);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		server.route("/date/create", request -> create(store, request));
		server.route("/date/samecity", request -> sameCity(store, request));
		server.route("/date/detail", request -> detail(store, request));
		server.route("/date/add_reply", request -> addReply(store, request));
		server.route("/date/agree", request -> agree(store, request));
		server.route("/date/buy_privilege_for_one", request -> buyPrivilege(store, request));
		server.route("/date/comment", request -> comment(store, request));
		server.route("/date/confirm", request -> confirm(store, request));
		server.route("/date/create_date_list", request -> createDateList(store, request));
		server.route("/date/reply_date_list", request -> replyDateList(store, request));
		server.route("/date/delay", request -> delay(store, request));
		server.route("/date/delete", request -> delete(store, request));
		server.route("/date/recommendtheme", request -> recommendTheme(store, request));
		server.route("/date/reply_list", request -> replyList(store, request));
		server.route("/date/reply_list_shield", request -> markReply(store, request, "is_shield"));
		server.route("/date/reply_list_top", request -> markReply(store, request, "is_top"));
		server.route("/date/reportAT", request -> report(store, request));
		server.route("/date/scoreDate", request -> score(store, request));
		server.route("/date/shield", request -> shield(store, request));
		server.route("/date/zan", request -> zan(store, request));
		server.route("/myUnderwayDate", request -> underway(store, request));
		server.route("/theme/list", request -> themeList(store, request));
		server.route("/theme/detail", request -> themeDetail(store, request));
		server.route("/theme/interest", request -> interest(store, request));
		server.route("/theme/nodes", request -> nodes(store, request));
		server.route("/theme/theme_datelist", request -> themeDates(store, request));
		server.route("/theme/theme_interestlist", request -> interestList(store, request));
		server.route("/theme/userinterestthemelist", request -> userThemes(store, request));
	}

	/** Themes (parent 0) and their places (parent = the theme), city "全国" for every city. */
	static void seed(Store store) throws Exception {
		long food = theme(store, 0, "美食探店", "一起去吃城里的好馆子", "全国", 1, "");
		theme(store, food, "宽窄巷子小吃", "成都老街的地道小吃", "成都", 1, "成都市青羊区宽窄巷子");
		theme(store, food, "簋街夜宵", "麻辣小龙虾一条街", "北京", 1, "北京市东城区簋街");
		long movie = theme(store, 0, "看场电影", "周末一起看新上映的大片", "全国", 2, "");
		theme(store, movie, "万达影城", "IMAX 厅", "成都", 2, "成都市锦江区万达广场");
		theme(store, 0, "户外徒步", "青城山一日游", "成都", 3, "成都市都江堰市青城山");
	}

	static long theme(Store store, long parent, String title, String description, String city, int type, String address)
			throws Exception {
		JSONObject theme = new JSONObject();
		long id = store.nextId();
		theme.put("theme_id", id);
		theme.put("parent_id", parent);
		theme.put("theme_title", title);
		theme.put("theme_description", description);
		theme.put("img_url", store.saveFile(picture(), "jpg"));
		theme.put("city", city);
		theme.put("date_type_id", type);
		theme.put("loc_address", address);
		theme.put("loc_city", city);
		theme.put("loc_longitude", 104.06);
		theme.put("loc_latitude", 30.67);
		theme.put("is_new", true);
		theme.put("is_hot", parent == 0);
		theme.put("create_at", now());
		store.table("themes").add(theme);
		return id;
	}

	/** A small plain picture (one light solid square, so words over it stay readable) for each picture the backend names but stores none of. */
	static byte[] picture() {
		return picture(0xcfe3f7);
	}

	/** The same square in that colour (RGB). */
	static byte[] picture(int rgb) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	static JSONObject create(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		// coin is what the paid publish costs (0 for a free one), besides the privileges bought with it
		spend(user, amount(request, "coin") + amount(request, "buy_privileges_coin"), amount(request, "buy_privileges_fcoin"));
		JSONObject date = new JSONObject();
		date.put("date_id", store.nextId());
		date.put("sponsor_id", user.getLong("user_id"));
		for (String key : new String[] { "theme", "datetime", "address", "date_type", "phone_no", "video_url", "video_img_url",
				"province", "city", "district" }) {
			date.put(key, text(request, key));
		}
		for (String key : new String[] { "address_longitude", "address_latitude", "coin", "longitude", "latitude" }) {
			date.put(key, amount(request, key));
		}
		for (String key : new String[] { "pay_type", "by_car", "date_type_id", "is_limit", "theme_id" }) {
			date.put(key, request.getLong(key, 0));
		}
		date.put("content", text(request, "content"));
		if (request.get("img_url") != null && !request.get("img_url").isEmpty()) {
			date.put("img_url", request.get("img_url"));
		}
		date.put("has_video", text(request, "video_url").isEmpty() ? 0 : 1);
		date.put("create_at", now());
		date.put("read_no", 0);
		date.put("is_delete", 0);
		date.put("date_status", 0);
		store.table("dates").add(0, date);
		user.put("date_num", user.optInt("date_num") + 1);
		JSONObject answer = balances(user);
		answer.put("date_id", date.getLong("date_id"));
		return answer;
	}

	static JSONObject sameCity(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		String city = text(request, "query_city");
		long sex = request.getLong("sex", -1), type = request.getLong("date_type_id", 0);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject date : liveDates(store)) {
			JSONObject sponsor = store.users.get(date.getLong("sponsor_id"));
			if ((city.isEmpty() || city.equals(date.optString("city"))) && (sex < 0 || sex > 1 || sponsor.optInt("sex") == sex)
					&& (type < 0 || date.optLong("date_type_id") == type) && !shielded(store, user, date)) {
				items.add(listItem(store, date, request));
			}
		}
		JSONObject answer = Store.page(items, "json", request.getLong("page", 1), PAGE);
		JSONArray pushes = new JSONArray();
		if (answer.getLong("page") == 1) {
			JSONArray themes = new JSONArray();
			for (JSONObject theme : store.table("themes")) {
				if (theme.getLong("parent_id") == 0) {
					JSONObject item = pick(theme, "theme_id", "img_url", "theme_title");
					item.put("theme_type", theme.getInt("date_type_id"));
					item.put("has_nodes", hasNodes(store, theme));
					item.put("theme_city", theme.getString("city"));
					themes.put(item);
				}
			}
			pushes.put(new JSONObject().put("after_date_id", -1).put("theme_list", themes));
		}
		answer.put("themepush", pushes);
		return answer;
	}

	static JSONObject detail(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = date(store, request.getLong("date_id", 0));
		List<JSONObject> comments = new ArrayList<JSONObject>();
		long from = request.getLong("comment_id", 0);
		for (JSONObject comment : store.table("date_comments")) {
			if (comment.getLong("date_id") == date.getLong("date_id") && (from == 0 || comment.getLong("comment_id") < from)) {
				comments.add(commentItem(store, user, comment));
			}
		}
		int size = (int) request.getLong("size", PAGE);
		JSONObject answer = Store.page(comments, "comments", 1, size <= 0 ? PAGE : size);
		answer.remove("page");
		if (from != 0 && "false".equals(request.get("marker"))) {
			return answer;
		}
		date.put("read_no", date.getInt("read_no") + 1);
		JSONObject detail = listItem(store, date, request);
		JSONObject mine = null;
		for (JSONObject reply : replies(store, date)) {
			if (reply.getLong("user_id") == user.getLong("user_id")) {
				mine = reply;
			}
		}
		detail.put("date_status", status(date));
		detail.put("is_delete", date.getInt("is_delete"));
		detail.put("is_reply", mine == null ? 0 : 1);
		detail.put("my_reply_id", mine == null ? 0 : mine.getLong("reply_id"));
		detail.put("my_replygift_id", mine == null ? 0 : mine.getLong("gift_id"));
		detail.put("my_reply_status", mine == null ? 0 : mine.getInt("status"));
		// over the free replies of the day a reply is paid
		int replied = SystemApi.dateConfig(store, user).getInt("invitated_num_today");
		detail.put("needpay", replied >= SystemApi.REPLY_LIMIT ? 1 : 0);
		detail.put("reply_worth", 0);
		detail.put("number", replies(store, date).size());
		for (String key : new String[] { "address_longitude", "address_latitude", "date_type_id", "video_url", "video_img_url" }) {
			detail.put(key, date.get(key));
		}
		JSONObject sponsor = detail.getJSONObject("sponsor");
		sponsor.put("levels", sponsor.optInt("level"));
		answer.put("date_detail", detail);
		answer.put("reply_person", replyPersons(store, date));
		answer.put("hot_comments", new JSONArray());
		return answer;
	}

	static JSONObject addReply(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = date(store, request.getLong("date_id", 0));
		if (date.getLong("sponsor_id") == user.getLong("user_id")) {
			throw new BackendServer.ApiException(1, "不能应约自己的约会");
		}
		for (JSONObject reply : replies(store, date)) {
			if (reply.getLong("user_id") == user.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "你已经应约过了");
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("reply_id", store.nextId());
		reply.put("date_id", date.getLong("date_id"));
		reply.put("sponsor_id", date.getLong("sponsor_id"));
		reply.put("user_id", user.getLong("user_id"));
		reply.put("message", text(request, "message"));
		reply.put("audio_url", text(request, "audio_url"));
		reply.put("audio_length", request.getLong("audio_length", 0));
		reply.put("gift_id", request.getLong("gift_goodsid", 0));
		reply.put("is_anonymous", request.getLong("is_anonymous", 0));
		reply.put("reply_time", now());
		reply.put("status", 0);
		reply.put("is_top", 0);
		reply.put("is_shield", 0);
		reply.put("is_scored", 0);
		store.table("replies").add(0, reply);
		// notice 3 (10 with a gift) opens the sponsor's reply list
		MessageApi.notice(store, "date_notices", date.getLong("sponsor_id"), user, reply.getLong("gift_id") > 0 ? 10 : 3,
				pick(reply, "reply_id", "audio_length").put("text", reply.get("message")).put("audio", reply.get("audio_url")),
				preview(date));
		JSONObject answer = balances(user);
		answer.put("reply_id", reply.getLong("reply_id"));
		answer.put("gift_id", reply.getLong("gift_id"));
		answer.put("reply_person", replyPersons(store, date));
		return answer;
	}

	static JSONObject agree(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject reply = sponsorsReply(store, user, request);
		spend(user, amount(request, "buy_privileges_coin"), amount(request, "buy_privileges_fcoin"));
		reply.put("status", 1);
		reply.put("agreed_by", user.getLong("user_id")).put("agree_time", now());
		date(store, reply.getLong("date_id")).put("date_status", 1);
		// notice 17 opens the replier's list of replies
		MessageApi.notice(store, "date_notices", reply.getLong("user_id"), user, 17, new JSONObject().put("text", "同意了你的应约"),
				preview(date(store, reply.getLong("date_id"))));
		JSONObject answer = balances(user);
		answer.put("reply_id", reply.getLong("reply_id"));
		return answer;
	}

	/** Pays for the privilege of one date (op_type), after which the date needs no more pay from this user. */
	static JSONObject buyPrivilege(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = date(store, request.getLong("date_id", 0));
		spend(user, amount(request, "coin"), amount(request, "fcoin"));
		JSONObject privilege = new JSONObject();
		privilege.put("user_id", user.getLong("user_id"));
		privilege.put("date_id", date.getLong("date_id"));
		privilege.put("op_type", request.getLong("op_type", 0));
		store.table("privileges").add(privilege);
		return balances(user);
	}

	static JSONObject comment(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = date(store, request.getLong("date_id", 0));
		if (text(request, "content").trim().isEmpty()) {
			throw new BackendServer.ApiException(1, "评论内容不能为空");
		}
		int floor = 1;
		for (JSONObject comment : store.table("date_comments")) {
			if (comment.getLong("date_id") == date.getLong("date_id")) {
				floor++;
			}
		}
		JSONObject comment = new JSONObject();
		comment.put("comment_id", store.nextId());
		comment.put("date_id", date.getLong("date_id"));
		comment.put("person_id", user.getLong("user_id"));
		comment.put("content", text(request, "content"));
		comment.put("reply_id", request.getLong("reply_user_id", -1));
		comment.put("floor", floor);
		comment.put("time", now());
		comment.put("zans", new JSONArray());
		store.table("date_comments").add(0, comment);
		// a comment (1) to the sponsor, or an answer (2) to the commenter it answers
		long answered = comment.getLong("reply_id");
		MessageApi.notice(store, "date_notices", answered > 0 ? answered : date.getLong("sponsor_id"), user, answered > 0 ? 2 : 1,
				new JSONObject().put("text", comment.get("content")), preview(date));
		return new JSONObject().put("comment_id", comment.getLong("comment_id")).put("floor", floor);
	}

	/** op 1: the sponsor confirms (status 8); op 2: the replier met (3); op 3: the replier closes it (9). */
	static JSONObject confirm(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject reply = reply(store, request.getLong("reply_id", 0));
		long op = request.getLong("op", 0);
		JSONObject date = date(store, reply.getLong("date_id"));
		boolean sponsor = date.getLong("sponsor_id") == user.getLong("user_id");
		if (op == 1 ? !sponsor : reply.getLong("user_id") != user.getLong("user_id")) {
			throw new BackendServer.ApiException(1, "无权操作");
		}
		reply.put("status", op == 1 ? 8 : op == 2 ? 3 : 9);
		// to the other side: the replier's list (17) or the sponsor's (13)
		MessageApi.notice(store, "date_notices", sponsor ? reply.getLong("user_id") : date.getLong("sponsor_id"), user, sponsor ? 17 : 13,
				new JSONObject().put("text", op == 1 ? "确认了约会" : op == 2 ? "确认你们已见面" : "结束了应约"), preview(date));
		if (op == 2) {
			// they met: the date is done
			date.put("date_status", 2);
		}
		return new JSONObject();
	}

	static JSONObject createDateList(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		MessageApi.unseen(store, "replies", "seen", row -> row.optLong("sponsor_id") == user.optLong("user_id"), true);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject date : liveDates(store)) {
			if (date.getLong("sponsor_id") == user.getLong("user_id")) {
				JSONObject item = pick(date, "date_id", "theme", "address", "datetime", "date_type_id", "is_limit", "theme_id");
				// the list knows an agreed date (1) as an open one (0), whose repliers it offers
				item.put("status", status(date) == 1 ? 0 : status(date));
				int fresh = 0;
				for (JSONObject reply : replies(store, date)) {
					fresh += reply.optInt("is_shield") == 0 ? 1 : 0;
					if (reply.getInt("status") != 0) {
						// the replier the sponsor agreed to
						item.put("user", person(store, reply.getLong("user_id")));
					}
				}
				item.put("newreply_number", fresh);
				items.add(item);
			}
		}
		return cursor(items, "date_id", request.getLong("date_id", 0), "last_date_id");
	}

	static JSONObject replyDateList(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		MessageApi.unseen(store, "replies", "agree_seen", row -> row.optLong("user_id") == user.optLong("user_id") && row.has("agreed_by"),
				true);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject reply : store.table("replies")) {
			JSONObject date = find(store.table("dates"), "date_id", reply.getLong("date_id"));
			if (reply.getLong("user_id") == user.getLong("user_id") && date != null && date.getInt("is_delete") == 0) {
				JSONObject item = pick(date, "date_id", "theme", "date_type_id", "address", "datetime", "is_limit", "theme_id");
				item.put("reply_id", reply.getLong("reply_id"));
				item.put("reply_time", reply.getString("reply_time"));
				item.put("status", reply.getInt("status"));
				item.put("is_scored", reply.getInt("is_scored"));
				item.put("user", person(store, date.getLong("sponsor_id")));
				items.add(item);
			}
		}
		return cursor(items, "reply_id", request.getLong("reply_id", 0), "last_reply_id");
	}

	static JSONObject delay(Store store, BackendServer.Request request) throws Exception {
		JSONObject date = myDate(store, store.auth(request), request.getLong("date_id", 0));
		date.put("datetime", text(request, "datetime"));
		date.put("is_limit", request.getLong("is_limit", 0));
		date.put("date_status", 0);
		return new JSONObject();
	}

	/** type 0 deletes my date, type 1 withdraws my reply. */
	static JSONObject delete(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		if (request.getLong("type", 0) == 0) {
			myDate(store, user, request.getLong("date_id", 0)).put("is_delete", 1);
		} else {
			JSONObject reply = reply(store, request.getLong("reply_id", 0));
			if (reply.getLong("user_id") != user.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "无权操作");
			}
			store.table("replies").remove(reply);
		}
		return new JSONObject();
	}

	static JSONObject recommendTheme(Store store, BackendServer.Request request) throws Exception {
		String city = text(request, "city");
		long type = request.getLong("date_type_id", 0);
		JSONArray list = new JSONArray();
		for (JSONObject theme : store.table("themes")) {
			if (theme.getLong("parent_id") != 0 && inCity(theme, city) && (type < 0 || theme.getLong("date_type_id") == type)) {
				list.put(pick(theme, "theme_id", "img_url", "theme_title", "theme_description", "city", "date_type_id",
						"loc_longitude", "loc_latitude", "loc_address"));
			}
		}
		return new JSONObject().put("themelist", list);
	}

	static JSONObject replyList(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = myDate(store, user, request.getLong("date_id", 0));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject reply : replies(store, date)) {
			if (reply.getInt("is_shield") == 0) {
				JSONObject replier = store.user(reply.getLong("user_id"));
				JSONObject item = pick(reply, "reply_id", "message", "audio_length", "audio_url", "status", "is_top");
				item.put("replyer", pick(replier, "user_id", "name", "sex", "age", "head_url", "vip_level", "worth_level",
						"temperament", "credit").put("online_type", 1));
				item.put("phone", reply.getInt("status") == 0 ? "" : replier.optString("phone"));
				item.put("pay_mode", date.getInt("pay_type"));
				item.put("is_agreed", reply.getInt("status") == 0 ? 0 : 1);
				item.put("needpay", 0);
				item.put("date_theme", date.getString("theme"));
				items.add(reply.getInt("is_top") == 1 ? 0 : items.size(), item);
			}
		}
		return Store.page(items, "json", request.getLong("page", 1), PAGE);
	}

	/** Sets a flag (is_top, is_shield) on a reply to the sponsor's date. */
	static JSONObject markReply(Store store, BackendServer.Request request, String flag) throws Exception {
		sponsorsReply(store, store.auth(request), request).put(flag, 1);
		return new JSONObject();
	}

	static JSONObject report(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject report = new JSONObject();
		report.put("user_id", user.getLong("user_id"));
		report.put("date_id", date(store, request.getLong("date_id", 0)).getLong("date_id"));
		report.put("time", now());
		store.table("date_reports").add(report);
		return new JSONObject();
	}

	/** The score (stars*20) one side of a date gives the other, once; it marks the reply scored and adds to the person's credit. */
	static JSONObject score(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject date = date(store, request.getLong("date_id", 0));
		if (ProfileApi.find(store, "date_scores", user.getLong("user_id"), date.getLong("date_id")) != null) {
			throw new BackendServer.ApiException(1, "你已经评价过了");
		}
		store.table("date_scores").add(ProfileApi.relation(user.getLong("user_id"), date.getLong("date_id")));
		JSONObject person = store.user(request.getLong("person_id", 0));
		for (JSONObject reply : replies(store, date)) {
			long replier = reply.getLong("user_id");
			if (replier == user.getLong("user_id") || replier == person.getLong("user_id")) {
				reply.put("is_scored", 1);
			}
		}
		person.put("credit", person.optInt("credit") + request.getLong("score", 0) / 20);
		return new JSONObject();
	}

	static JSONObject shield(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject shield = new JSONObject();
		shield.put("user_id", user.getLong("user_id"));
		shield.put("date_id", date(store, request.getLong("date_id", 0)).getLong("date_id"));
		shield.put("type", request.getLong("type", 0));
		store.table("date_shields").add(shield);
		return new JSONObject();
	}

	/** Likes a comment once, or takes the like back. */
	static JSONObject zan(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject comment = find(store.table("date_comments"), "comment_id", request.getLong("comment_id", 0));
		if (comment == null) {
			throw new BackendServer.ApiException(1, "评论不存在");
		}
		JSONArray zans = comment.getJSONArray("zans");
		for (int i = 0; i < zans.length(); i++) {
			if (zans.getLong(i) == user.getLong("user_id")) {
				zans.remove(i);
				return new JSONObject();
			}
		}
		zans.put(user.getLong("user_id"));
		return new JSONObject();
	}

	/** The dates of person_id still to come (all_mark: also the past ones). */
	static JSONObject underway(Store store, BackendServer.Request request) throws Exception {
		store.auth(request);
		long person = request.getLong("person_id", 0);
		boolean all = "true".equals(request.get("all_mark"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject date : liveDates(store)) {
			if (date.getLong("sponsor_id") == person && (all || date.getString("datetime").compareTo(now()) >= 0
					|| date.getString("datetime").isEmpty())) {
				items.add(listItem(store, date, request));
			}
		}
		return Store.page(items, "json", request.getLong("page", 1), PAGE);
	}

	static JSONObject themeList(Store store, BackendServer.Request request) throws Exception {
		store.auth(request);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject theme : store.table("themes")) {
			if (theme.getLong("parent_id") == 0 && inCity(theme, text(request, "city"))) {
				JSONObject item = pick(theme, "theme_id", "img_url", "theme_title", "is_new", "is_hot");
				item.put("has_nodes", hasNodes(store, theme));
				item.put("hot_num", dates(store, theme));
				items.add(item);
			}
		}
		return Store.page(items, "themes", request.getLong("page", 1), PAGE);
	}

	static JSONObject themeDetail(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject theme = theme(store, request.getLong("theme_id", 0));
		JSONObject answer = pick(theme, "theme_title", "loc_longitude", "loc_latitude", "loc_city", "loc_address", "date_type_id");
		answer.put("title_bgimg", theme.getString("img_url"));
		answer.put("user_id", 0);
		answer.put("user_name", "");
		answer.put("head_url", "");
		answer.put("sex", 0);
		answer.put("age", 0);
		answer.put("is_myinterest", interested(store, theme).contains(user.getLong("user_id")));
		answer.put("interest_num", interested(store, theme).size());
		answer.put("share_reward", 0);
		answer.put("shareWeiXin", false);
		answer.put("shareWeiBo", false);
		answer.put("shareQQZone", false);
		answer.put("interest_list", interestUsers(store, theme));
		JSONObject content = new JSONObject().put("content", theme.getString("theme_description"))
				.put("img", theme.getString("img_url")).put("img_width", 640).put("img_height", 400);
		answer.put("theme_content", new JSONArray().put(content));
		return answer;
	}

	/** type 0: I want to go (SingleThemeActivity's add, DateThemeDetailActivity's mark); 1: not any more. */
	static JSONObject interest(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject theme = theme(store, request.getLong("theme_id", 0));
		List<JSONObject> table = store.table("theme_interests");
		JSONObject mine = null;
		for (JSONObject interest : table) {
			if (interest.getLong("theme_id") == theme.getLong("theme_id") && interest.getLong("user_id") == user.getLong("user_id")) {
				mine = interest;
			}
		}
		if (request.getLong("type", 0) == 1) {
			table.remove(mine);
		} else if (mine == null) {
			table.add(0, new JSONObject().put("interest_id", store.nextId()).put("theme_id", theme.getLong("theme_id"))
					.put("user_id", user.getLong("user_id")));
		}
		return new JSONObject();
	}

	static JSONObject nodes(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject parent = theme(store, request.getLong("theme_id", 0));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject theme : store.table("themes")) {
			if (theme.getLong("parent_id") == parent.getLong("theme_id") && inCity(theme, text(request, "city"))) {
				items.add(node(store, user, theme));
			}
		}
		JSONObject answer = Store.page(items, "nodes", request.getLong("page", 1), PAGE);
		answer.put("theme_title_img", parent.getString("img_url"));
		answer.put("theme_description", parent.getString("theme_description"));
		answer.put("theme_title", parent.getString("theme_title"));
		return answer;
	}

	static JSONObject themeDates(Store store, BackendServer.Request request) throws Exception {
		store.auth(request);
		long theme = request.getLong("theme_id", 0);
		long sex = request.getLong("sex", -1);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject date : liveDates(store)) {
			if (date.getLong("theme_id") == theme && (sex < 0 || sex > 1
					|| store.users.get(date.getLong("sponsor_id")).optInt("sex") == sex)) {
				items.add(listItem(store, date, request));
			}
		}
		return Store.page(items, "json", request.getLong("page", 1), PAGE);
	}

	static JSONObject interestList(Store store, BackendServer.Request request) throws Exception {
		store.auth(request);
		JSONObject theme = theme(store, request.getLong("theme_id", 0));
		long last = request.getLong("last_id", 0), sex = request.getLong("sex", -1);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject interest : store.table("theme_interests")) {
			JSONObject person = store.user(interest.getLong("user_id"));
			if (interest.getLong("theme_id") == theme.getLong("theme_id") && (sex < 0 || sex > 1 || person.optInt("sex") == sex)) {
				JSONObject item = pick(person, "user_id", "name", "head_url", "vip_level");
				item.put("interest_id", interest.getLong("interest_id"));
				item.put("date_id", 0);
				items.add(item);
			}
		}
		JSONObject answer = cursor(items, "interest_id", last, "last_id");
		answer.put("interest_list", answer.remove("json"));
		return answer;
	}

	static JSONObject userThemes(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		long person = request.getLong("person_id", user.getLong("user_id"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject interest : store.table("theme_interests")) {
			if (interest.getLong("user_id") == person) {
				items.add(node(store, user, theme(store, interest.getLong("theme_id"))));
			}
		}
		return Store.page(items, "nodes", request.getLong("page", 1), PAGE);
	}

	// --- helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String text(BackendServer.Request request, String key) {
		String value = request.get(key);
		return value == null ? "" : value;
	}

	static String number(BackendServer.Request request, String key) {
		try {
			return String.valueOf(Double.parseDouble(text(request, key)));
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	static double amount(BackendServer.Request request, String key) {
		return Double.parseDouble(number(request, key));
	}

	/** A user as the lists carry one: a person of the date. */
	static JSONObject person(Store store, long id) throws Exception {
		return pick(store.user(id), "user_id", "name", "sex", "age", "head_url", "vip_level", "worth_level", "credit");
	}

	/** The date's status: 0 open, 1 agreed, 2 done, and 3 expired for an open one whose time has passed. */
	static int status(JSONObject date) throws Exception {
		String time = date.optString("datetime");
		return date.getInt("date_status") == 0 && !time.isEmpty() && time.compareTo(now()) < 0 ? 3 : date.getInt("date_status");
	}

	/** The date as a notice shows it. */
	static JSONObject preview(JSONObject date) throws Exception {
		return new JSONObject().put("date_id", date.get("date_id")).put("text", date.get("theme"))
				.put("img", date.optString("img_url")).put("isvideo", date.optInt("has_video") == 1);
	}

	static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			copy.put(key, from.opt(key));
		}
		return copy;
	}

	static JSONObject find(List<JSONObject> table, String key, long id) {
		for (JSONObject row : table) {
			if (row.optLong(key) == id) {
				return row;
			}
		}
		return null;
	}

	static JSONObject date(Store store, long id) throws BackendServer.ApiException {
		JSONObject date = find(store.table("dates"), "date_id", id);
		if (date == null || date.optInt("is_delete") == 1) {
			throw new BackendServer.ApiException(1, "约会不存在");
		}
		return date;
	}

	static JSONObject myDate(Store store, JSONObject user, long id) throws Exception {
		JSONObject date = date(store, id);
		if (date.getLong("sponsor_id") != user.getLong("user_id")) {
			throw new BackendServer.ApiException(1, "这不是你的约会");
		}
		return date;
	}

	static JSONObject reply(Store store, long id) throws BackendServer.ApiException {
		JSONObject reply = find(store.table("replies"), "reply_id", id);
		if (reply == null) {
			throw new BackendServer.ApiException(1, "应约不存在");
		}
		return reply;
	}

	static JSONObject sponsorsReply(Store store, JSONObject user, BackendServer.Request request) throws Exception {
		JSONObject reply = reply(store, request.getLong("reply_id", 0));
		myDate(store, user, reply.getLong("date_id"));
		return reply;
	}

	static JSONObject theme(Store store, long id) throws BackendServer.ApiException {
		JSONObject theme = find(store.table("themes"), "theme_id", id);
		if (theme == null) {
			throw new BackendServer.ApiException(1, "主题不存在");
		}
		return theme;
	}

	static List<JSONObject> liveDates(Store store) {
		List<JSONObject> dates = new ArrayList<JSONObject>();
		for (JSONObject date : store.table("dates")) {
			if (date.optInt("is_delete") == 0) {
				dates.add(date);
			}
		}
		return dates;
	}

	static List<JSONObject> replies(Store store, JSONObject date) throws Exception {
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject reply : store.table("replies")) {
			if (reply.getLong("date_id") == date.getLong("date_id")) {
				replies.add(reply);
			}
		}
		return replies;
	}

	static boolean shielded(Store store, JSONObject user, JSONObject date) throws Exception {
		for (JSONObject shield : store.table("date_shields")) {
			if (shield.getLong("user_id") == user.getLong("user_id") && shield.getLong("date_id") == date.getLong("date_id")) {
				return true;
			}
		}
		return false;
	}

	/** A date as the lists show it: with its sponsor, counts and the distance from the caller. */
	static JSONObject listItem(Store store, JSONObject date, BackendServer.Request request) throws Exception {
		JSONObject item = pick(date, "date_id", "theme", "content", "address", "by_car", "coin", "create_at", "theme_id",
				"date_type", "datetime", "is_limit", "pay_type", "read_no", "has_video");
		if (date.has("img_url")) {
			item.put("img_url", date.getString("img_url"));
		}
		int comments = 0;
		for (JSONObject comment : store.table("date_comments")) {
			comments += comment.getLong("date_id") == date.getLong("date_id") ? 1 : 0;
		}
		item.put("comment_no", comments);
		item.put("reply_no", replies(store, date).size());
		double lat = amount(request, "latitude"), lng = amount(request, "longitude");
		double dy = (date.getDouble("latitude") - lat) * 111.0, dx = (date.getDouble("longitude") - lng) * 111.0 * Math.cos(Math.toRadians(lat));
		item.put("distance", Math.round(Math.sqrt(dx * dx + dy * dy) * 10) / 10.0);
		JSONObject sponsor = store.publicUser(store.user(date.getLong("sponsor_id")));
		sponsor.put("head_url_source", sponsor.optString("head_url_src"));
		sponsor.put("online_type", 1);
		item.put("sponsor", sponsor);
		return item;
	}

	static JSONArray replyPersons(Store store, JSONObject date) throws Exception {
		JSONArray persons = new JSONArray();
		for (JSONObject reply : replies(store, date)) {
			JSONObject person = pick(store.user(reply.getLong("user_id")), "user_id", "name", "age", "sex", "head_url",
					"vip_level", "temperament", "worth_level");
			person.put("head_url2", person.getString("head_url"));
			person.put("online_type", 1);
			person.put("reply_coin", 0);
			persons.put(person);
		}
		return persons;
	}

	static JSONObject commentItem(Store store, JSONObject user, JSONObject comment) throws Exception {
		JSONObject item = pick(comment, "comment_id", "floor", "content", "time", "reply_id", "person_id");
		JSONObject person = store.user(comment.getLong("person_id"));
		item.put("person_head", person.optString("head_url"));
		item.put("person_name", person.optString("name"));
		JSONObject replied = store.users.get(comment.getLong("reply_id"));
		item.put("reply_name", replied == null ? "" : replied.optString("name"));
		JSONArray zans = comment.getJSONArray("zans");
		boolean mine = false;
		for (int i = 0; i < zans.length(); i++) {
			mine |= zans.getLong(i) == user.getLong("user_id");
		}
		item.put("is_zan", mine);
		item.put("zan_no", zans.length());
		return item;
	}

	/** Items after the cursor (items are newest first; 0 = from the start), PAGE of them, under "json". */
	static JSONObject cursor(List<JSONObject> items, String key, long after, String lastKey) throws Exception {
		int first = 0;
		while (after != 0 && first < items.size() && items.get(first).getLong(key) >= after) {
			first++;
		}
		JSONArray array = new JSONArray();
		for (int i = first; i < Math.min(items.size(), first + PAGE); i++) {
			array.put(items.get(i));
		}
		JSONObject answer = new JSONObject().put("json", array).put("has_next", first + PAGE < items.size());
		answer.put(lastKey, array.length() == 0 ? 0 : array.getJSONObject(array.length() - 1).getLong(key));
		return answer;
	}

	static boolean hasNodes(Store store, JSONObject theme) throws Exception {
		return find(store.table("themes"), "parent_id", theme.getLong("theme_id")) != null;
	}

	static boolean inCity(JSONObject theme, String city) throws Exception {
		return city.isEmpty() || "全国".equals(theme.getString("city")) || city.startsWith(theme.getString("city"))
				|| theme.getString("city").startsWith(city);
	}

	/** The live dates published at the theme or at one of its places (what the themes page counts). */
	static int dates(Store store, JSONObject theme) throws Exception {
		long id = theme.getLong("theme_id");
		int count = 0;
		for (JSONObject date : liveDates(store)) {
			JSONObject at = find(store.table("themes"), "theme_id", date.optLong("theme_id"));
			count += at != null && (at.getLong("theme_id") == id || at.getLong("parent_id") == id) ? 1 : 0;
		}
		return count;
	}

	static List<Long> interested(Store store, JSONObject theme) throws Exception {
		List<Long> users = new ArrayList<Long>();
		for (JSONObject interest : store.table("theme_interests")) {
			if (interest.getLong("theme_id") == theme.getLong("theme_id")) {
				users.add(interest.getLong("user_id"));
			}
		}
		return users;
	}

	static JSONArray interestUsers(Store store, JSONObject theme) throws Exception {
		JSONArray list = new JSONArray();
		for (long id : interested(store, theme)) {
			list.put(pick(store.user(id), "user_id", "name", "head_url"));
		}
		return list;
	}

	static JSONObject node(Store store, JSONObject user, JSONObject theme) throws Exception {
		JSONObject node = pick(theme, "theme_id", "img_url", "theme_title", "city", "theme_description");
		node.put("user_id", 0).put("user_name", "").put("head_url", "").put("sex", 0).put("age", 0);
		node.put("hot_num", interested(store, theme).size());
		node.put("interest_num", interested(store, theme).size());
		node.put("interest_list", interestUsers(store, theme));
		node.put("is_myinterest", interested(store, theme).contains(user.getLong("user_id")));
		return node;
	}

	/** Takes coins (gold) and fcoins (silver) from the user, or answers that the balance is short. */
	static void spend(JSONObject user, double coin, double fcoin) throws Exception {
		if (coin < 0 || fcoin < 0 || user.getDouble("coin") < coin || user.getDouble("Fcoin") < fcoin) {
			throw new BackendServer.ApiException(1, "余额不足");
		}
		user.put("coin", user.getDouble("coin") - coin);
		user.put("Fcoin", user.getDouble("Fcoin") - fcoin);
	}

	static JSONObject balances(JSONObject user) throws Exception {
		return new JSONObject().put("coin", user.getDouble("coin")).put("fcoin", user.getDouble("Fcoin"));
	}
}
