// Part of the backend replacement (see BackendServer): cash-out of gold coins to bank cards, the cards (table "bank_cards"),
// the bound phone (the user's "phone") and the check codes sent to it. No SMS goes out: a code is kept in table
// "check_codes" (user_id, phone, code), where a test reads it, and printed as AccountApi does ("[sms] <phone> <code>").
package server;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class ExchangeApi {

	static final double TAX_RATE = 0.05, MIN_COIN = 100, MAX_COIN = 50000;

	private static final Random random = new Random();

	static void install(BackendServer server) {
		Store store = server.store;
		seed(store);
		server.route("/cashout/mymobile", request -> {
			JSONObject answer = new JSONObject();
			answer.put("mobile", store.auth(request).optString("phone"));
			return answer;
		});
		server.route("/cashout/banklist", request -> {
			store.auth(request);
			JSONObject answer = new JSONObject();
			answer.put("banklist", new JSONArray(store.table("banks")));
			return answer;
		});
		server.route("/cashout/checkcode_bind", request -> sendCode(store, store.auth(request), request.get("phone_no")));
		server.route("/cashout/checkcode_addcard", request -> sendCode(store, store.auth(request), null));
		server.route("/cashout/checkcode_deletecard", request -> sendCode(store, store.auth(request), null));
		server.route("/cashout/unbindcheck", request -> {
			JSONObject user = store.auth(request);
			checkCode(store, user, user.optString("phone"), request.get("checkcode"), false);
			return new JSONObject();
		});
		server.route("/cashout/bindingmobile", request -> {
			JSONObject user = store.auth(request);
			String oldPhone = user.optString("phone");
			if (!oldPhone.isEmpty()) {
				checkCode(store, user, oldPhone, request.get("oldcheckcode"), true);
			}
			checkCode(store, user, request.get("newmobile"), request.get("newcheckcode"), true);
			user.put("phone", request.get("newmobile"));
			JSONObject answer = new JSONObject();
			answer.put("mobile", Long.parseLong(request.get("newmobile")));
			return answer;
		});
		server.route("/cashout/addcard", request -> {
			JSONObject user = store.auth(request);
			// a first card binds the phone the code went to; later ones take the code sent to the bound phone
			String phone = user.optString("phone").isEmpty() ? request.get("newmobile") : user.optString("phone");
			checkCode(store, user, phone, request.get("checkcode"), true);
			user.put("phone", phone);
			JSONObject card = new JSONObject();
			card.put("card_id", store.nextId());
			card.put("user_id", user.getLong("user_id"));
			card.put("bank_name", request.get("bank_name"));
			card.put("card_num", request.get("card_num"));
			card.put("card_username", request.get("card_username"));
			card.put("bank_subbranch", request.get("bank_subbranch") == null ? "" : request.get("bank_subbranch"));
			store.table("bank_cards").add(card);
			return new JSONObject();
		});
		server.route("/cashout/cardlist", request -> {
			JSONObject user = store.auth(request);
			JSONArray cards = new JSONArray();
			for (JSONObject card : store.table("bank_cards")) {
				if (card.getLong("user_id") == user.getLong("user_id")) {
					cards.put(card);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("mobile", user.optString("phone"));
			answer.put("cardlist", cards);
			return answer;
		});
		server.route("/cashout/removecard", request -> {
			JSONObject user = store.auth(request);
			JSONObject card = card(store, user, request.getLong("card_id", 0));
			checkCode(store, user, user.optString("phone"), request.get("checkcode"), true);
			store.table("bank_cards").remove(card);
			return new JSONObject();
		});
		server.route("/cashout/cashout_taxrate", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			JSONObject last = null;
			for (JSONObject card : store.table("bank_cards")) {
				if (card.getLong("user_id") == user.getLong("user_id")) {
					last = card;
				}
			}
			for (JSONObject cashout : store.table("cashouts")) {
				if (cashout.getLong("user_id") == user.getLong("user_id")) {
					last = cashout.getJSONObject("card");
				}
			}
			if (last != null) {
				answer.put("last_card", last);
			}
			answer.put("taxrate", TAX_RATE);
			answer.put("mincoin", MIN_COIN);
			answer.put("maxcoin", MAX_COIN);
			return answer;
		});
		server.route("/cashout/cashout_regist", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			// CashActivity takes every answer for success, so an error one carries the balance too
			answer.put("coin", user.getDouble("coin"));
			JSONObject card;
			double coin = Double.parseDouble(request.get("coin"));
			try {
				card = card(store, user, request.getLong("card_id", 0));
				if (coin < MIN_COIN || coin > MAX_COIN) {
					throw new BackendServer.ApiException(1, "每次提现金币须在" + (long) MIN_COIN + "到" + (long) MAX_COIN + "之间");
				}
				MallApi.spend(user, "coin", coin);
			} catch (BackendServer.ApiException e) {
				answer.put("ret", e.ret);
				answer.put("msg", e.getMessage());
				return answer;
			}
			JSONObject cashout = new JSONObject();
			cashout.put("id", store.nextId());
			cashout.put("user_id", user.getLong("user_id"));
			cashout.put("card", card);
			cashout.put("coin", coin);
			cashout.put("tax", coin * TAX_RATE);
			store.table("cashouts").add(cashout);
			PayApi.bill(store, user, "提现", -coin, 1);
			answer.put("coin", user.getDouble("coin"));
			answer.put("msg", "提现申请已提交，请等待审核");
			return answer;
		});
	}

	private static void seed(Store store) {
		try {
			String[][] banks = { { "ICBC", "中国工商银行" }, { "ABC", "中国农业银行" }, { "BOC", "中国银行" }, { "CCB", "中国建设银行" },
					{ "CMB", "招商银行" } };
			for (String[] b : banks) {
				JSONObject bank = new JSONObject();
				bank.put("abbreviation", b[0]);
				bank.put("bankname", b[1]);
				store.table("banks").add(bank);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Keeps a new code for the phone (the bound one where none is given). */
	private static JSONObject sendCode(Store store, JSONObject user, String phone) throws Exception {
		if (phone == null || phone.isEmpty()) {
			phone = user.optString("phone");
		}
		if (phone.isEmpty()) {
			throw new BackendServer.ApiException(1, "请先绑定手机");
		}
		JSONObject code = new JSONObject();
		code.put("user_id", user.getLong("user_id"));
		code.put("phone", phone);
		code.put("code", String.valueOf(100000 + random.nextInt(900000)));
		store.table("check_codes").add(code);
		System.out.println("[sms] " + phone + " " + code.getString("code"));
		JSONObject answer = new JSONObject();
		answer.put("msg", "验证码已发送");
		return answer;
	}

	/** Checks the last code sent to the phone for the user; a used code is dropped. */
	private static void checkCode(Store store, JSONObject user, String phone, String given, boolean use) throws Exception {
		JSONObject last = null;
		for (JSONObject code : store.table("check_codes")) {
			if (code.getLong("user_id") == user.getLong("user_id") && code.getString("phone").equals(phone)) {
				last = code;
			}
		}
		if (last == null || !last.getString("code").equals(given)) {
			throw new BackendServer.ApiException(1, "验证码错误");
		}
		if (use) {
			store.table("check_codes").remove(last);
		}
	}

	private static JSONObject card(Store store, JSONObject user, long cardId) throws Exception {
		JSONObject card = MallApi.find(store.table("bank_cards"), "card_id", cardId, "银行卡不存在");
		if (card.getLong("user_id") != user.getLong("user_id")) {
			throw new BackendServer.ApiException(1, "银行卡不存在");
		}
		return card;
	}
}
