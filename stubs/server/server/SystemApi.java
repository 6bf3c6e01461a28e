// Part of the backend replacement (see BackendServer): the config the app polls, share contents and rewards, feedback,
// the server time, the version check and the first-start activation.
package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class SystemApi {

	/** The versionCode of the app the server offers by default (the manifest's). */
	static final int VERSION = 1;
	/** Silver coins a share earns, once a day for the app and once per shared page. */
	static final double SHARE_FCOIN = 5;
	/** Dates a day, replies a day free and agrees a day (-1: no limit), and what one more costs in coins. */
	static final int PUBLISH_LIMIT = 1, REPLY_LIMIT = 3, AGREE_LIMIT = 3;
	/** Chats a day a user who isn't VIP may open free with someone who hasn't answered. */
	static final int CHAT_LIMIT = 3;
	static final double PUBLISH_PRICE = 5, REPLY_PRICE = 2, AGREE_PRICE = 2;

	static void install(BackendServer server) {
		Store store = server.store;
		server.route("/mydataconfig", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			answer.put("finance", new JSONObject().put("coin", user.getDouble("coin")).put("fcoin", user.getDouble("Fcoin")));
			answer.put("userinfo", new JSONObject().put("worth_level", user.getInt("worth_level"))
					.put("vip_level", user.getInt("vip_level")).put("vip_endtime", user.optString("vip_endtime"))
					.put("worth", user.getLong("worth_default") + user.getLong("worth_equip") + user.getLong("worth_package")));
			answer.put("date_config", dateConfig(store, user));
			// the chat's prompts: greeting with a gift (switch 1), and what each locked step of a chat offers
			answer.put("hello_config", new JSONObject().put("hello_gift_switch", 1).put("hello_gift_str", "送TA一份礼物，打招呼更容易得到回应")
					.put("hello_charge_vip", "开通VIP，不用等TA回复就能畅聊"));
			answer.put("dateinfo_config", new JSONObject().put("date_answer", "TA邀请你约会，应约后就能聊天")
					.put("date_agree", "TA应约了你的约会，同意后就能聊天").put("date_charge_vip", "开通VIP，收下礼物并和TA畅聊"));
			answer.put("addrdate_config", new JSONObject().put("addrdate_charge_vip", "开通VIP，和TA聊聊这个约会主题")
					.put("addrdate_over_ui", "邀请已过期").put("addrdate_ui_sendmsg", "TA邀请你去这里约会，点击回应TA"));
			return answer;
		});
		server.route("/system/nowtime", request -> {
			Date now = new Date();
			return new JSONObject().put("time1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now))
					.put("time4", new SimpleDateFormat("yyyy-MM-dd").format(now));
		});
		server.route("/system/feedback", request -> {
			JSONObject user = store.auth(request);
			store.table("feedback").add(new JSONObject().put("user_id", user.getLong("user_id"))
					.put("content", request.get("content")).put("time", System.currentTimeMillis()));
			return new JSONObject().put("msg", "感谢您的反馈");
		});
		// the offered version, its text, whether it is forced and its download: the backend's system properties (README)
		server.route("/version", request -> new JSONObject().put("version", Integer.getInteger("backend.version", VERSION))
				.put("is_must", Boolean.getBoolean("backend.version.force"))
				.put("app_url", System.getProperty("backend.version.url", store.baseUrl + "/files/app.apk"))
				.put("description", System.getProperty("backend.version.text", "")));
		server.route("/activate", request -> {
			store.table("activations").add(new JSONObject().put("imei", request.get("imei")).put("time", System.currentTimeMillis()));
			return new JSONObject();
		});
		server.route("/system/sharecontent", request -> {
			JSONObject user = store.auth(request);
			String url = store.baseUrl + "/share/invite?user_id=" + user.getLong("user_id");
			String title = user.getString("name") + "邀请你一起约会";
			JSONObject answer = new JSONObject();
			for (String to : new String[] { "weixin", "weibo", "Qzone" }) {
				answer.put(to + "_url", url).put(to + "_img", user.optString("head_url")).put(to + "_title", title)
						.put(to + "_content", title).put(to + "_description", "来这里，约见身边的人");
			}
			return answer;
		});
		server.route("/dataforshare", request -> {
			store.auth(request);
			String id = request.get("id");
			JSONObject theme = find(store, "themes", "theme_id", id);
			String title = theme == null ? "约会主题" : theme.optString("name", theme.optString("title", "约会主题"));
			return new JSONObject().put("url", store.baseUrl + "/share/theme/" + id)
					.put("img", theme == null ? "" : theme.optString("img_url")).put("title", title)
					.put("content", title).put("description", "一起来参加吧");
		});
		server.route("/shareReward", request -> {
			JSONObject user = store.auth(request);
			reward(store, user, "app-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return new JSONObject();
		});
		server.route("/sharehtmlreward", request -> {
			JSONObject user = store.auth(request);
			return new JSONObject().put("reward_fcoin", reward(store, user, request.get("type") + "-" + request.get("id")));
		});
	}

	/** The date limits of the user and what the user did today against them, from the stored dates and replies. */
	static JSONObject dateConfig(Store store, JSONObject user) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		long me = user.getLong("user_id");
		int published = 0, replied = 0, agreed = 0;
		for (JSONObject date : store.table("dates")) {
			published += date.getLong("sponsor_id") == me && date.optString("create_at").startsWith(today) ? 1 : 0;
		}
		for (JSONObject reply : store.table("replies")) {
			replied += reply.getLong("user_id") == me && reply.optString("reply_time").startsWith(today) ? 1 : 0;
			agreed += reply.optLong("agreed_by") == me && reply.optString("agree_time").startsWith(today) ? 1 : 0;
		}
		boolean vip = user.optInt("vip_level") > 0;
		return new JSONObject().put("publish_limit_today", vip ? -1 : PUBLISH_LIMIT).put("published_num_today", published)
				.put("publish_privilege_price", PUBLISH_PRICE).put("invitated_limit_today", REPLY_LIMIT)
				.put("invitated_num_today", replied).put("invitated_privilege_price", REPLY_PRICE)
				.put("freetoagree_limit_today", vip ? -1 : AGREE_LIMIT).put("freetoagree_num_today", agreed)
				.put("agree_privilege_price", AGREE_PRICE).put("freetochat_limit_today", vip ? -1 : CHAT_LIMIT)
				.put("freetochat_num_today", freeChats(store, user));
	}

	/** The chats the user opened free today (ProfileApi's /contact). */
	static int freeChats(Store store, JSONObject user) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int chats = 0;
		for (JSONObject chat : store.table("free_chats")) {
			chats += chat.optLong("from") == user.optLong("user_id") && chat.optString("time").startsWith(today) ? 1 : 0;
		}
		return chats;
	}

	/** Credits the share reward once per user and what was shared; answers what it credited. */
	static double reward(Store store, JSONObject user, String what) throws Exception {
		for (JSONObject share : store.table("shares")) {
			if (share.getLong("user_id") == user.getLong("user_id") && share.getString("what").equals(what)) {
				return 0;
			}
		}
		store.table("shares").add(new JSONObject().put("user_id", user.getLong("user_id")).put("what", what));
		user.put("Fcoin", user.getDouble("Fcoin") + SHARE_FCOIN);
		return SHARE_FCOIN;
	}

	static JSONObject find(Store store, String table, String key, String value) {
		for (JSONObject row : store.table(table)) {
			if (row.optString(key).equals(value)) {
				return row;
			}
		}
		return null;
	}
}
