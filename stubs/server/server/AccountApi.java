// Part of the backend replacement (see BackendServer): registration, login, passwords and phone codes.
// The IM token it hands out is "rong-<user_id>", the form the io.rong stand-in (stubs/java) accepts.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountApi {

	static void install(BackendServer server) {
		Store store = server.store;
		server.route("/regist", request -> {
			JSONObject user = store.newUser(request.get("user_name"), (int) request.getLong("sex", 0),
					request.get("birthday"), request.get("headIMG"));
			user.put("province", request.get("province") == null ? "" : request.get("province"));
			user.put("city", request.get("city") == null ? "" : request.get("city"));
			return loginAnswer(store, user);
		});
		server.route("/login", request -> {
			for (JSONObject user : store.users.values()) {
				if (user.has("phone") && user.getString("phone").equals(request.get("login_name"))
						&& user.optString("password").equals(request.get("password"))) {
					return loginAnswer(store, user);
				}
			}
			throw new BackendServer.ApiException(1, "用户名或密码错误");
		});
	}

	/** token, rctoken, the user and the equipment the user wears (one per category). */
	static JSONObject loginAnswer(Store store, JSONObject user) throws Exception {
		JSONObject answer = new JSONObject();
		answer.put("token", store.login(user.getLong("user_id")));
		answer.put("rctoken", "rong-" + user.getLong("user_id"));
		answer.put("user", store.publicUser(user));
		answer.put("equipment", new JSONArray());
		return answer;
	}
}
