// Part of the backend replacement (see BackendServer): registration, login, passwords and phone codes.
// The IM token it hands out is "rong-<user_id>", the form the io.rong stand-in (stubs/java) accepts.
package server;

import java.util.Random;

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
		server.route("/checkcode", request -> {
			JSONObject user = store.auth(request);
			String phone = request.get("phone_no");
			if (userByPhone(store, phone) != null) {
				throw new BackendServer.ApiException(1, "该手机号已被绑定");
			}
			sendCode(user, phone);
			return new JSONObject().put("msg", "验证码已发送");
		});
		server.route("/retrieveCheckCode", request -> {
			JSONObject user = userByPhone(store, request.get("login_name"));
			if (user == null) {
				throw new BackendServer.ApiException(1, "该手机号未注册");
			}
			sendCode(user, request.get("login_name"));
			return new JSONObject().put("msg", "验证码已发送");
		});
		server.route("/reCheckCode", request -> {
			checkCode(userByPhone(store, request.get("login_name")), request.get("login_name"), request.get("code"));
			return new JSONObject();
		});
		server.route("/fixPWD", request -> {
			if (request.getLong("op_type", 0) == 2) {
				// binding a phone to the logged-in user and giving it a password
				JSONObject user = store.auth(request);
				checkCode(user, request.get("phone_no"), request.get("code"));
				user.put("phone", request.get("phone_no"));
				user.put("password", request.get("password"));
				return new JSONObject().put("msg", "绑定成功");
			}
			JSONObject user = userByPhone(store, request.get("login_name"));
			checkCode(user, request.get("login_name"), request.get("code"));
			user.put("password", request.get("password"));
			return new JSONObject().put("msg", "密码已重置");
		});
		server.route("/newpassword", request -> {
			JSONObject user = store.auth(request);
			if (!user.optString("password").equals(request.get("password"))) {
				throw new BackendServer.ApiException(1, "原密码错误");
			}
			user.put("password", request.get("new_password"));
			return new JSONObject().put("msg", "密码修改成功");
		});
	}

	static JSONObject userByPhone(Store store, String phone) {
		for (JSONObject user : store.users.values()) {
			if (phone != null && phone.equals(user.optString("phone", null))) {
				return user;
			}
		}
		return null;
	}

	/**
	 * No SMS goes out: the code is kept on the user ("sms_code" for "sms_phone") and printed to the server's output
	 * ("[sms] <phone> <code>"); a run reads it there, a test from store.users.
	 */
	static void sendCode(JSONObject user, String phone) throws Exception {
		String code = String.valueOf(100000 + new Random().nextInt(900000));
		user.put("sms_phone", phone);
		user.put("sms_code", code);
		System.out.println("[sms] " + phone + " " + code);
	}

	static void checkCode(JSONObject user, String phone, String code) throws BackendServer.ApiException {
		if (user == null || code == null || !code.equals(user.optString("sms_code", null))
				|| !user.optString("sms_phone").equals(phone)) {
			throw new BackendServer.ApiException(1, "验证码错误");
		}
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
