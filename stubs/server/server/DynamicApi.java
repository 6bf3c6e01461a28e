// Part of the backend replacement (see BackendServer): dynamics (publish with uploaded pictures/video, feeds, detail),
// their comments, praise and reports, and topics. Tables: dynamics, dynamic_comments, dynamic_zans, dynamic_impeach, topics,
// topicpush (the topic adverts the same-city feed places after a dynamic, -1 first).
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class DynamicApi {

	static void install(BackendServer server) {
		Store store = server.store;
		// named with the #…# marks the publish screen sends a topic's name in
		for (String name : new String[] { "#今天穿什么#", "#周末去哪儿#", "#晒晒美食#" }) {
			topic(store, name);
		}
		// the pictures of Discover's 新鲜感 and 动态 tiles
		store.putFile("discover_tile.jpg", DateApi.picture());
		server.route("/dynamic/dynamic_POV", request -> {
			store.auth(request);
			byte[] file = request.files.get("myFile");
			if (file == null) {
				throw new BackendServer.ApiException(1, "没有上传文件");
			}
			boolean video = request.getLong("type", 0) == 1;
			String url = store.saveFile(file, video ? "mp4" : "jpg");
			JSONObject pov = new JSONObject();
			pov.put("file_name", url.substring(url.lastIndexOf('/') + 1));
			if (video) {
				// a video's cover: a plain picture under the video's name + ".jpg"
				store.putFile(pov.getString("file_name") + ".jpg", DateApi.picture());
			}
			pov.put("url", url);
			pov.put("img_url", url);
			pov.put("img_small_url", video ? url + ".jpg" : url);
			return new JSONObject().put("video_pic", pov);
		});
		server.route("/dynamic/dynamic_publish", request -> publish(store, request));
		server.route("/dynamic/dynamic_samecity", request -> {
			JSONObject me = store.auth(request);
			String city = request.get("query_city");
			long sex = request.getLong("sex", 2);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject row : newest(store)) {
				JSONObject author = store.user(row.getLong("user_id"));
				if ((city == null || city.isEmpty() || city.equals(row.optString("city")))
						&& (sex > 1 || sex < 0 || author.optInt("sex") == sex)) {
					items.add(view(store, row, me));
				}
			}
			JSONObject answer = Store.page(items, "json", request.getLong("page", 1), 10);
			return answer.put("topicpush", new JSONArray(store.table("topicpush")));
		});
		server.route("/dynamic/dynamic_myidol", request -> {
			JSONObject me = store.auth(request);
			// what /redpoint counts as new from the idols is what came after this (ids grow)
			me.put("idol_seen", store.nextId());
			return byCursor(store, request, me, row -> store.table("follows").stream().anyMatch(follow ->
					follow.optLong("from") == me.optLong("user_id") && follow.optLong("to") == row.optLong("user_id")));
		});
		server.route("/dynamic/dynamic_myself", request -> {
			JSONObject me = store.auth(request);
			long person = request.getLong("person_id", me.getLong("user_id"));
			return byCursor(store, request, me, row -> row.getLong("user_id") == person);
		});
		server.route("/dynamic/topic_dynamic", request -> {
			// as /home_dynamic: nobody logged in sees the topic's dynamics too
			JSONObject me = request.get("token") == null ? null : store.auth(request);
			long topicId = request.getLong("topic_id", 0);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject row : newest(store)) {
				for (int i = 0; i < row.getJSONArray("topic").length(); i++) {
					if (row.getJSONArray("topic").getJSONObject(i).getLong("topic_id") == topicId) {
						items.add(view(store, row, me));
						break;
					}
				}
			}
			return Store.page(items, "json", request.getLong("page", 1), 10);
		});
		server.route("/home_dynamic", request -> {
			// the app sends user_id and token only when logged in: nobody logged in sees the list too
			JSONObject me = request.get("token") == null ? null : store.auth(request);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject row : newest(store)) {
				JSONObject item = view(store, row, me);
				item.put("dynamic_topic", item.get("topic"));
				JSONArray pictures = row.getJSONArray("img_file_list");
				item.put("img_list_size", pictures.length());
				if (pictures.length() > 1) {
					item.put("img2", pictures.getJSONObject(1).get("img_small_url"));
					item.put("img2_width", pictures.getJSONObject(1).get("img_width"));
					item.put("img2_height", pictures.getJSONObject(1).get("img_height"));
				}
				items.add(item);
			}
			JSONObject answer = Store.page(items, "dynamic", request.getLong("page", 1), 10);
			answer.put("nearby_img", store.baseUrl + "/files/discover_tile.jpg");
			answer.put("ranking_img", store.baseUrl + "/files/discover_tile.jpg");
			JSONArray topics = new JSONArray();
			for (JSONObject topic : store.table("topics")) {
				topics.put(new JSONObject(topic.toString()).put("type", 1));
			}
			return answer.put("topic", topics);
		});
		server.route("/dynamic/topic_list", request -> {
			return Store.page(store.table("topics"), "topic_list", request.getLong("page", 1), 20);
		});
		server.route("/dynamic/dynamic_detail", request -> {
			JSONObject me = store.auth(request);
			// opened from an album video, dynamic_id names the video and linked_id its dynamic
			JSONObject row = SystemApi.find(store, "dynamics", "dynamic_id", request.get("dynamic_id"));
			row = row != null ? row : dynamic(store, request.getLong("linked_id", 0));
			if (request.getLong("is_detail", 1) != 0) {
				row.put("view_no", row.optInt("view_no") + 1);
			}
			// comments newest first, 20 a page after the cursor last_id
			JSONObject dynamic = view(store, row, me);
			JSONArray all = dynamic.getJSONArray("comments");
			long lastId = request.getLong("last_id", 0);
			JSONArray comments = new JSONArray();
			boolean hasNext = false;
			for (int i = 0; i < all.length(); i++) {
				if (lastId <= 0 || all.getJSONObject(i).getLong("comment_id") < lastId) {
					if (comments.length() == 20) {
						hasNext = true;
						break;
					}
					comments.put(all.get(i));
				}
			}
			dynamic.put("comments", comments);
			dynamic.put("long_content", new JSONArray());
			JSONObject answer = new JSONObject().put("dynamic", dynamic).put("has_next", hasNext);
			return answer.put("last_id", comments.length() == 0 ? 0 : comments.getJSONObject(comments.length() - 1).getLong("comment_id"));
		});
		server.route("/dynamic/dynamic_comment", request -> {
			JSONObject me = store.auth(request);
			JSONObject row = dynamic(store, request.getLong("dynamic_id", 0));
			String content = request.get("content");
			if (content == null || content.trim().isEmpty()) {
				throw new BackendServer.ApiException(1, "评论内容不能为空");
			}
			JSONObject comment = new JSONObject();
			comment.put("comment_id", store.nextId());
			comment.put("dynamic_id", row.getLong("dynamic_id"));
			comment.put("user_id", me.getLong("user_id"));
			comment.put("content", content);
			comment.put("create_time", now());
			long back = request.getLong("back_user_id", 0);
			if (back > 0) {
				comment.put("back_user_id", back);
			}
			store.table("dynamic_comments").add(comment);
			// a comment (1) to the author, or an answer (2) to the user it answers
			MessageApi.notice(store, "dynamic_notices", back > 0 ? back : row.getLong("user_id"), me, back > 0 ? 2 : 1,
					new JSONObject().put("text", content), preview(row));
			return new JSONObject().put("comment_id", comment.getLong("comment_id"));
		});
		server.route("/dynamic/dynamic_deleteComment", request -> {
			JSONObject me = store.auth(request);
			long id = request.getLong("comment_id", 0);
			for (JSONObject comment : store.table("dynamic_comments")) {
				if (comment.getLong("comment_id") == id) {
					// the commenter or the dynamic's author may delete it
					if (comment.getLong("user_id") != me.getLong("user_id")
							&& dynamic(store, comment.getLong("dynamic_id")).getLong("user_id") != me.getLong("user_id")) {
						throw new BackendServer.ApiException(1, "不能删除别人的评论");
					}
					store.table("dynamic_comments").remove(comment);
					return new JSONObject();
				}
			}
			throw new BackendServer.ApiException(1, "评论不存在");
		});
		server.route("/dynamic/delete_dynamic", request -> {
			JSONObject me = store.auth(request);
			JSONObject row = dynamic(store, request.getLong("dynamic_id", 0));
			if (row.getLong("user_id") != me.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "不能删除别人的动态");
			}
			store.table("dynamics").remove(row);
			store.table("dynamic_comments").removeIf(comment -> comment.optLong("dynamic_id") == row.optLong("dynamic_id"));
			store.table("dynamic_zans").removeIf(zan -> zan.optLong("dynamic_id") == row.optLong("dynamic_id"));
			return new JSONObject();
		});
		server.route("/dynamic/dynamic_zan", request -> {
			JSONObject me = store.auth(request);
			long id = dynamic(store, request.getLong("dynamic_id", 0)).getLong("dynamic_id");
			store.table("dynamic_zans").removeIf(zan -> zan.optLong("dynamic_id") == id && zan.optLong("user_id") == me.optLong("user_id"));
			// the screens send 0 once the dynamic is praised, 1 once the praise is taken back
			if (request.getLong("type", 0) == 0) {
				store.table("dynamic_zans").add(new JSONObject().put("zan_id", store.nextId()).put("dynamic_id", id).put("user_id", me.getLong("user_id")));
				JSONObject row = dynamic(store, id);
				MessageApi.notice(store, "dynamic_notices", row.getLong("user_id"), me, 3, new JSONObject().put("text", "赞了你的动态"),
						preview(row));
			}
			return new JSONObject();
		});
		server.route("/dynamic/dynamic_zanlist", request -> {
			store.auth(request);
			long id = request.getLong("dynamic_id", 0);
			long lastId = request.getLong("last_id", 0);
			List<JSONObject> zans = new ArrayList<JSONObject>();
			for (JSONObject zan : store.table("dynamic_zans")) {
				if (zan.getLong("dynamic_id") == id && (lastId <= 0 || zan.getLong("zan_id") < lastId)) {
					zans.add(0, zan);
				}
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < Math.min(20, zans.size()); i++) {
				JSONObject user = store.user(zans.get(i).getLong("user_id"));
				list.put(new JSONObject().put("user_id", user.get("user_id")).put("name", user.get("name"))
						.put("head_url", user.get("head_url")).put("vip_level", user.get("vip_level")));
			}
			JSONObject answer = new JSONObject().put("zan_list", list).put("has_next", zans.size() > 20);
			return answer.put("last_id", zans.isEmpty() ? 0 : zans.get(Math.min(20, zans.size()) - 1).getLong("zan_id"));
		});
		server.route("/dynamic/dynamic_impeach", request -> {
			JSONObject me = store.auth(request);
			JSONObject row = dynamic(store, request.getLong("dynamic_id", 0));
			store.table("dynamic_impeach").add(new JSONObject().put("dynamic_id", row.getLong("dynamic_id"))
					.put("user_id", me.getLong("user_id")).put("create_time", now()));
			return new JSONObject();
		});
	}

	/** type 0 text, 1 pictures (img_file_list of uploaded file names), 2 video (file_name); topics by name. */
	private static JSONObject publish(Store store, BackendServer.Request request) throws Exception {
		JSONObject me = store.auth(request);
		int type = (int) request.getLong("type", 0);
		String content = request.get("content") == null ? "" : request.get("content");
		JSONArray pictures = new JSONArray();
		JSONArray files = request.json.optJSONArray("img_file_list");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			String url = store.baseUrl + "/files/" + file.optString("file_name");
			pictures.put(sized(store, file.optString("file_name"), new JSONObject().put("img_url", url).put("img_small_url", url)
					.put("img_idx", i), file));
		}
		if (type == 0 && content.trim().isEmpty() || type == 1 && pictures.length() == 0
				|| type == 2 && (request.get("file_name") == null || request.get("file_name").isEmpty())) {
			throw new BackendServer.ApiException(1, "动态内容不能为空");
		}
		JSONObject row = new JSONObject();
		row.put("dynamic_id", store.nextId());
		row.put("user_id", me.getLong("user_id"));
		row.put("content", content);
		// stored in the lists' terms: 0 video, 1 pictures, 2 text
		row.put("dynamic_type", 2 - type);
		row.put("create_time", now());
		row.put("view_no", 0);
		row.put("province", request.get("province") == null ? "" : request.get("province"));
		row.put("city", request.get("city") == null ? "" : request.get("city"));
		row.put("img_file_list", pictures);
		row.put("video", type == 2 ? store.baseUrl + "/files/" + request.get("file_name") : "");
		if (pictures.length() > 0) {
			row.put("img", pictures.getJSONObject(0).get("img_small_url"));
			row.put("img_width", pictures.getJSONObject(0).get("img_width"));
			row.put("img_height", pictures.getJSONObject(0).get("img_height"));
		} else if (type == 2) {
			sized(store, request.get("file_name") + ".jpg", row.put("img", row.getString("video") + ".jpg"), new JSONObject());
		} else {
			row.put("img", "");
		}
		JSONArray topics = new JSONArray();
		JSONArray names = request.json.optJSONArray("topic_content");
		JSONArray topicIds = new JSONArray();
		for (int i = 0; names != null && i < names.length(); i++) {
			JSONObject topic = topic(store, names.getString(i));
			topics.put(new JSONObject().put("topic_id", topic.get("topic_id")).put("topic_content", topic.get("topic_content")));
			topicIds.put(topic.get("topic_id"));
		}
		row.put("topic", topics);
		store.table("dynamics").add(row);
		// the pictures and the video also go to the user's photos and videos (ProfileApi's "pics", "videos")
		for (int i = 0; type == 1 && i < pictures.length(); i++) {
			store.table("pics").add(new JSONObject().put("pic_id", store.nextId()).put("user_id", me.getLong("user_id"))
					.put("small_url", pictures.getJSONObject(i).get("img_small_url")).put("url", pictures.getJSONObject(i).get("img_url"))
					.put("dynamic_id", row.get("dynamic_id")).put("img_idx", i).put("zan_num", 0).put("comment_num", 0).put("view_num", 0));
		}
		if (type == 2) {
			store.table("videos").add(new JSONObject().put("video_id", store.nextId()).put("user_id", me.getLong("user_id"))
					.put("img_url", row.get("img")).put("video_url", row.get("video")).put("dynamic_id", row.get("dynamic_id")));
		}
		JSONObject answer = new JSONObject();
		answer.put("dynamic_id", row.getLong("dynamic_id"));
		answer.put("linked_id", row.getLong("dynamic_id"));
		answer.put("linked_id_list", new JSONArray().put(row.getLong("dynamic_id")));
		answer.put("topic_content", names == null ? new JSONArray() : names);
		return answer.put("topic_id", topicIds);
	}

	/** Puts the stored picture's width and height (else the sent ones) into the item. */
	private static JSONObject sized(Store store, String name, JSONObject item, JSONObject sent) throws Exception {
		BufferedImage image = null;
		try {
			image = ImageIO.read(new ByteArrayInputStream(store.file(name)));
		} catch (Exception e) {
			// not a picture the JDK reads
		}
		return item.put("img_width", image == null ? sent.optDouble("img_width", 0) : image.getWidth())
				.put("img_height", image == null ? sent.optDouble("img_height", 0) : image.getHeight());
	}

	/** The topic of that name, created when new (with a plain picture of its own light colour, so the topics' rows differ). */
	private static JSONObject topic(Store store, String name) {
		for (JSONObject topic : store.table("topics")) {
			if (topic.optString("topic_content").equals(name)) {
				return topic;
			}
		}
		JSONObject topic = new JSONObject(Map.of("topic_id", store.nextId(), "topic_content", name, "topic_img",
				store.saveFile(DateApi.picture(Color.HSBtoRGB(store.table("topics").size() * 0.3f, 0.25f, 0.97f)), "jpg"), "is_mycollect", false));
		store.table("topics").add(topic);
		return topic;
	}

	/** The dynamic as a notice shows it. */
	private static JSONObject preview(JSONObject row) throws Exception {
		return new JSONObject().put("dynamic_id", row.get("dynamic_id")).put("text", row.get("content")).put("img", row.get("img"))
				.put("isvideo", row.getInt("dynamic_type") == 0).put("img_num", row.getJSONArray("img_file_list").length())
				.put("topic", row.get("topic"));
	}

	private static JSONObject dynamic(Store store, long id) throws Exception {
		for (JSONObject row : store.table("dynamics")) {
			if (row.getLong("dynamic_id") == id) {
				return row;
			}
		}
		throw new BackendServer.ApiException(1, "动态不存在");
	}

	private static List<JSONObject> newest(Store store) {
		List<JSONObject> rows = new ArrayList<JSONObject>(store.table("dynamics"));
		Collections.reverse(rows);
		return rows;
	}

	interface Filter {
		boolean test(JSONObject row) throws Exception;
	}

	/** 10 dynamics the filter keeps, older than the cursor dynamic_id. */
	private static JSONObject byCursor(Store store, BackendServer.Request request, JSONObject me, Filter filter) throws Exception {
		long cursor = request.getLong("dynamic_id", 0);
		JSONArray list = new JSONArray();
		boolean hasNext = false;
		for (JSONObject row : newest(store)) {
			if ((cursor <= 0 || row.getLong("dynamic_id") < cursor) && filter.test(row)) {
				if (list.length() == 10) {
					hasNext = true;
					break;
				}
				list.put(view(store, row, me));
			}
		}
		return new JSONObject().put("json", list).put("has_next", hasNext);
	}

	/** The dynamic as the viewer (null: nobody logged in) sees it: its author, praise and comments (newest first). */
	private static JSONObject view(Store store, JSONObject row, JSONObject me) throws Exception {
		JSONObject item = new JSONObject(row.toString());
		JSONObject author = store.user(row.getLong("user_id"));
		JSONObject user = new JSONObject();
		for (String key : new String[] { "user_id", "name", "sex", "head_url", "vip_level", "worth_level", "city", "province", "temperament", "age" }) {
			user.put(key, author.opt(key));
		}
		item.put("user", user.put("distance", 0).put("online_type", 1).put("isonline", 1)
				.put("hello_step", me == null ? null : ProfileApi.helloStep(store, me.getLong("user_id"), author.getLong("user_id"))));
		JSONArray zans = new JSONArray();
		boolean isZan = false;
		for (JSONObject zan : store.table("dynamic_zans")) {
			if (zan.getLong("dynamic_id") == row.getLong("dynamic_id")) {
				JSONObject fan = store.user(zan.getLong("user_id"));
				zans.put(new JSONObject().put("user_id", fan.get("user_id")).put("name", fan.get("name")).put("head_url", fan.get("head_url")));
				isZan |= me != null && zan.getLong("user_id") == me.getLong("user_id");
			}
		}
		item.put("zan_list", zans).put("zan_no", zans.length()).put("is_zan", isZan);
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject comment : store.table("dynamic_comments")) {
			if (comment.getLong("dynamic_id") == row.getLong("dynamic_id")) {
				JSONObject shown = new JSONObject(comment.toString());
				JSONObject commenter = store.user(comment.getLong("user_id"));
				shown.put("name", commenter.get("name")).put("head_url", commenter.get("head_url"));
				if (comment.has("back_user_id")) {
					shown.put("back_user_name", store.user(comment.getLong("back_user_id")).get("name"));
				}
				comments.add(0, shown);
			}
		}
		return item.put("comments", new JSONArray(comments)).put("comment_no", comments.size()).put("content_replace", "").put("tag_id", "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
