// Part of the backend replacement (see BackendServer): notices and badges, daily sign-in, tasks and the level.
// Notices are rows of "date_notices" / "dynamic_notices" in the notice_list shape plus "to_user_id" (the user they are
// for) and "read"; the domains whose acts make a notice (a reply, a praise, ...) add them there (notice). The badges count
// the rows of follows, visits and replies the user hasn't seen ("seen", "agree_seen"), which the lists showing them mark.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageApi {

	static final int NOTICE_PAGE = 20;
	/** Silver coins a day's sign-in gives. */
	static final double SIGN_FCOIN = 5;
	/** Level points (WC) per level, and the silver coins one bought point costs. */
	static final long WC_PER_LEVEL = 100;
	static final double PRICE_WC = 1;

	static void install(BackendServer server) {
		Store store = server.store;
		// the task catalogue: each run once (task_status_type 1); "flag" names the /mytaskstatus flag and what makes it done
		String[][] tasks = { { "完善资料", "填写职业和爱好", "info", "20" }, { "上传头像", "上传一张头像", "onePhoto", "10" },
				{ "发起约会", "发布一个约会", "createDate", "10" }, { "分享到微信", "把应用分享给微信好友", "shareWeiXin", "10" } };
		for (int i = 0; i < tasks.length; i++) {
			try {
				store.table("tasks").add(new JSONObject().put("tasks_id", store.nextId()).put("tasks_name", tasks[i][0])
						.put("tasks_description", tasks[i][1]).put("tasks_type", i + 1).put("flag", tasks[i][2])
						.put("add_wc", Long.parseLong(tasks[i][3])));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		server.route("/datenotic", request -> notices(store, request, "date_notices"));
		server.route("/dynamicnotic", request -> notices(store, request, "dynamic_notices"));
		server.route("/datehesitate", request -> {
			JSONObject user = store.auth(request);
			store.table("date_notices").removeIf(notice -> notice.optLong("notice_id") == request.getLong("notice_id", -1)
					&& notice.optLong("to_user_id") == user.optLong("user_id"));
			return new JSONObject();
		});
		server.route("/redpoint", request -> {
			JSONObject user = store.auth(request);
			long me = user.getLong("user_id");
			// what is new since the user last opened the list that shows it (there no activities or goods are new)
			return new JSONObject().put("date_noticenum", unread(store, user, "date_notices"))
					.put("dynamic_noticenum", unread(store, user, "dynamic_notices")).put("is_signup", signedToday(store, user))
					.put("hasnewactivity", false).put("hasnewgoods", false)
					.put("hasnewgift", store.table("gifts").stream().anyMatch(gift -> gift.optLong("person_id") == me))
					.put("hasnewidoldynamic", store.table("dynamics").stream().anyMatch(row -> row.optLong("dynamic_id")
							> user.optLong("idol_seen") && ProfileApi.find(store, "follows", me, row.optLong("user_id")) != null))
					.put("newfans_num", unseen(store, "follows", "seen", row -> row.optLong("to") == me, false))
					.put("newreply_num", unseen(store, "replies", "seen", row -> row.optLong("sponsor_id") == me
							&& row.optInt("is_shield") == 0, false))
					.put("newvisited_num", unseen(store, "visits", "seen", row -> row.optLong("to") == me, false))
					.put("agreed_num", unseen(store, "replies", "agree_seen", row -> row.optLong("user_id") == me && row.has("agreed_by"), false))
					.put("income_y", 0.0).put("fincome_y", 0.0);
		});
		server.route("/daysign", request -> {
			JSONObject user = store.auth(request);
			if (signedToday(store, user)) {
				throw new BackendServer.ApiException(2, "今天已经签到过了");
			}
			store.table("signs").add(new JSONObject().put("user_id", user.getLong("user_id")).put("day", today()));
			user.put("Fcoin", user.getDouble("Fcoin") + SIGN_FCOIN);
			return new JSONObject().put("gift", new JSONObject().put("giftname", "银币").put("gift_img", "")
					.put("giftnum", SIGN_FCOIN).put("giftkind", 0)).put("fcoin", user.getDouble("Fcoin"));
		});
		server.route("/daysignlog", request -> {
			JSONObject user = store.auth(request);
			// one cell per day of this month, up to today
			Calendar day = Calendar.getInstance();
			int todayNo = day.get(Calendar.DAY_OF_MONTH);
			JSONArray log = new JSONArray();
			for (int i = 1; i <= todayNo; i++) {
				day.set(Calendar.DAY_OF_MONTH, i);
				String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
				log.put(new JSONObject().put("is_sign", signed(store, user, date) ? 1 : 0).put("giftkind", 0)
						.put("giftnum", (int) SIGN_FCOIN).put("is_today", i == todayNo));
			}
			return new JSONObject().put("log", log);
		});
		server.route("/finishtask", request -> {
			JSONObject user = store.auth(request);
			JSONObject task = SystemApi.find(store, "tasks", "tasks_id", request.get("tasks_id"));
			if (task == null || !done(store, user, task.getString("flag"))) {
				throw new BackendServer.ApiException(1, task == null ? "没有这个任务" : "任务还没有完成");
			}
			if (finished(store, user, task)) {
				throw new BackendServer.ApiException(1, "奖励已经领取过了");
			}
			store.table("finished_tasks").add(new JSONObject().put("user_id", user.getLong("user_id")).put("tasks_id", task.getLong("tasks_id")));
			user.put("forever_wc", user.optLong("forever_wc") + task.getLong("add_wc"));
			return level(store, user);
		});
		server.route("/mall/buyWC", request -> {
			JSONObject user = store.auth(request);
			long wc = request.getLong("wc", 0);
			// priced in silver, as the level page's buy dialog offers it
			if (wc <= 0 || user.getDouble("Fcoin") < wc * PRICE_WC) {
				throw new BackendServer.ApiException(1, wc <= 0 ? "数量错误" : "银币不足");
			}
			user.put("Fcoin", user.getDouble("Fcoin") - wc * PRICE_WC);
			user.put("extra_wc", user.optLong("extra_wc") + wc);
			return level(store, user).put("coin", user.getDouble("coin")).put("fcoin", user.getDouble("Fcoin"));
		});
		server.route("/myleveldetail", request -> level(store, store.auth(request)));
		server.route("/mytaskstatus", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			for (String flag : new String[] { "shareWeiXin", "shareWeiBo", "createDate", "info", "onePhoto", "fivePhoto",
					"ninePhoto", "oneVideo", "twoVideo", "shareQQZone" }) {
				answer.put(flag, done(store, user, flag));
			}
			answer.put("regist", true);
			answer.put("tasks_today", taskList(store, user));
			return answer;
		});
	}

	/** The user's notices of a kind, newest first, older than the request's timestamp (0 = the newest); marks them read. */
	static JSONObject notices(Store store, BackendServer.Request request, String table) throws Exception {
		JSONObject user = store.auth(request);
		long before = request.getLong("timestamp", 0);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject notice : store.table(table)) {
			if (notice.optLong("to_user_id") == user.getLong("user_id") && (before <= 0 || notice.optLong("timestamp") < before)) {
				mine.add(0, notice);
			}
		}
		JSONObject answer = Store.page(mine, "notice_list", 1, NOTICE_PAGE);
		for (int i = 0; i < answer.getJSONArray("notice_list").length(); i++) {
			answer.getJSONArray("notice_list").getJSONObject(i).put("read", true);
		}
		int shown = answer.getJSONArray("notice_list").length();
		answer.put("timestamp", shown == 0 ? before : mine.get(shown - 1).optLong("timestamp"));
		return answer;
	}

	/** Adds a notice for the user `to` of what `from` did (none for one's own act), in the notice_list shape. */
	static void notice(Store store, String table, long to, JSONObject from, int type, JSONObject content, JSONObject preview)
			throws Exception {
		if (to != from.getLong("user_id")) {
			int previewType = preview.optString("img").isEmpty() ? 1 : preview.optBoolean("isvideo") ? 3 : 2;
			store.table(table).add(new JSONObject().put("notice_id", store.nextId()).put("to_user_id", to)
					.put("timestamp", System.currentTimeMillis()).put("createtime", DateApi.now()).put("notice_type", type)
					.put("notice_content_type", 2).put("notice_preview_type", previewType).put("notice_content", content)
					.put("notice_user", DateApi.pick(from, "user_id", "head_url", "sex", "name", "vip_level")).put("notice_preview", preview));
		}
	}

	/** The rows of the table the filter keeps that the user hasn't seen (flag), marked seen when asked. */
	static int unseen(Store store, String table, String flag, Predicate<JSONObject> mine, boolean see) throws Exception {
		int count = 0;
		synchronized (store) {
			for (JSONObject row : store.table(table)) {
				if (mine.test(row) && !row.optBoolean(flag)) {
					count++;
					if (see) {
						row.put(flag, true);
					}
				}
			}
		}
		return count;
	}

	static int unread(Store store, JSONObject user, String table) {
		int count = 0;
		for (JSONObject notice : store.table(table)) {
			if (notice.optLong("to_user_id") == user.optLong("user_id") && !notice.optBoolean("read")) {
				count++;
			}
		}
		return count;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	static boolean signedToday(Store store, JSONObject user) {
		return signed(store, user, today());
	}

	static boolean signed(Store store, JSONObject user, String day) {
		for (JSONObject sign : store.table("signs")) {
			if (sign.optLong("user_id") == user.optLong("user_id") && sign.optString("day").equals(day)) {
				return true;
			}
		}
		return false;
	}

	static boolean finished(Store store, JSONObject user, JSONObject task) {
		for (JSONObject done : store.table("finished_tasks")) {
			if (done.optLong("user_id") == user.optLong("user_id") && done.optLong("tasks_id") == task.optLong("tasks_id")) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user has done what the task names (a date is a "dates" row the user sponsors, a share one of "shares"). */
	static boolean done(Store store, JSONObject user, String flag) {
		switch (flag) {
		case "info":
			return !user.optString("job").isEmpty() && !user.optString("hobby").isEmpty();
		case "onePhoto":
			return !user.optString("head_url").isEmpty();
		case "createDate":
			return SystemApi.find(store, "dates", "sponsor_id", user.optString("user_id")) != null;
		case "shareWeiXin":
			return SystemApi.find(store, "shares", "user_id", user.optString("user_id")) != null;
		default:
			return false;
		}
	}

	static JSONArray taskList(Store store, JSONObject user) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject task : store.table("tasks")) {
			boolean done = done(store, user, task.getString("flag"));
			list.put(new JSONObject(task.toString()).put("task_status_type", 1)
					.put("task_status_value1", done ? 1 : 0).put("task_status_value2", 1));
		}
		return list;
	}

	/** The level answer: points earned (forever) and bought (extra), the level they reach, and the tasks. */
	static JSONObject level(Store store, JSONObject user) throws Exception {
		long forever = user.optLong("forever_wc"), extra = user.optLong("extra_wc"), total = forever + extra;
		long level = total / WC_PER_LEVEL + 1;
		user.put("level_ex", total);
		user.put("level_next_ex", level * WC_PER_LEVEL);
		return new JSONObject().put("level", level).put("forever_wc", forever).put("extra_wc", extra).put("total_wc", total)
				.put("level_min_wc", (level - 1) * WC_PER_LEVEL).put("level_max_wc", level * WC_PER_LEVEL)
				.put("minus_wc", level * WC_PER_LEVEL - total).put("price_wc", PRICE_WC).put("equipment_other_wc", 0)
				.put("add_wc", 0).put("equipment_other_num", 0).put("equipment", new JSONArray())
				.put("task_list", taskList(store, user));
	}
}
