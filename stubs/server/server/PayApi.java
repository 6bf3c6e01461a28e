// Part of the backend replacement (see BackendServer): balances, the bill of each coin movement (table "bills"), the
// finance summary, and recharge / VIP orders. Billing never pays: an order is stored unpaid (table "orders") and its
// payment data handed to the Alipay/WeChat/UnionPay stand-ins, which answer cancelled, so nothing here credits coins or VIP.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PayApi {

	static void install(BackendServer server) {
		Store store = server.store;
		seed(store);
		server.route("/refreshMoney", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			answer.put("coin", user.getDouble("coin"));
			answer.put("fcoin", user.getDouble("Fcoin"));
			return answer;
		});
		server.route("/pay/payTagConfig", request -> {
			store.auth(request);
			JSONObject answer = new JSONObject();
			answer.put("pay_tag", new JSONArray(store.table("pay_tags")));
			return answer;
		});
		server.route("/pay/vipPriceConfig", request -> {
			store.auth(request);
			JSONObject answer = new JSONObject();
			answer.put("pay_tag", new JSONArray(store.table("vip_tags")));
			answer.put("vip_privileges", request.getLong("showpri", 0) == 1 ? new JSONArray(store.table("vip_privileges")) : new JSONArray());
			answer.put("return_phone_bill_name_list", new JSONArray());
			return answer;
		});
		server.route("/pay/recharge", request -> order(store, request, "pay_tags"));
		server.route("/pay/buyvip", request -> order(store, request, "vip_tags"));
		server.route("/return_phone_bill/status", request -> {
			JSONObject user = store.auth(request);
			JSONObject answer = new JSONObject();
			// only a paid VIP with phone bill return can claim; orders are never paid here
			answer.put("status", paidOrder(store, user) == null ? 4 : 1);
			answer.put("phone_num", user.optString("phone", "0").isEmpty() ? "0" : user.optString("phone", "0"));
			answer.put("start_date", "");
			answer.put("end_date", "");
			answer.put("task_count", 0);
			answer.put("all_task_count", 0);
			return answer;
		});
		server.route("/return_phone_bill/receive", request -> {
			JSONObject user = store.auth(request);
			if (paidOrder(store, user) == null) {
				throw new BackendServer.ApiException(1, "您还不能领取话费");
			}
			return new JSONObject();
		});
		server.route("/mydealdetail", request -> dealDetail(store, request));
		server.route("/coffers", request -> {
			JSONObject user = store.auth(request);
			JSONObject finance = new JSONObject();
			finance.put("coin", user.getDouble("coin"));
			finance.put("fcoin", user.getDouble("Fcoin"));
			double frozen = 0;
			for (JSONObject cashout : store.table("cashouts")) {
				if (cashout.getLong("user_id") == user.getLong("user_id")) {
					frozen += cashout.getDouble("coin");
				}
			}
			finance.put("frozen_coin", frozen);
			finance.put("waitForCashout_coin", frozen);
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
			for (int cointype = 1; cointype <= 2; cointype++) {
				String suffix = cointype == 1 ? "_coin" : "_fcoin";
				finance.put("tday_profit" + suffix, sum(store, user, cointype, today, true));
				finance.put("yday_profit" + suffix, sum(store, user, cointype, yesterday, true));
				finance.put("tday_pay" + suffix, sum(store, user, cointype, today, false));
				// the last seven days' income, oldest first
				JSONArray accounts = new JSONArray();
				for (int day = 6; day >= 0; day--) {
					accounts.put(sum(store, user, cointype,
							new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - day * 24 * 3600 * 1000L)), true));
				}
				finance.put("accounts" + suffix, accounts);
			}
			JSONObject answer = new JSONObject();
			answer.put("finance", finance);
			return answer;
		});
	}

	private static void seed(Store store) {
		try {
			String[][] tags = { { "1", "100", "10", "" }, { "2", "600", "60", "" }, { "3", "1200", "118", "送20金币" } };
			for (String[] t : tags) {
				JSONObject tag = new JSONObject();
				tag.put("id", Long.parseLong(t[0]));
				tag.put("text", t[1]);
				tag.put("price", t[2]);
				tag.put("msg", t[3]);
				store.table("pay_tags").add(tag);
			}
			// id, type (months), price in coins, price in yuan, recommend, return_phone_bill
			Object[][] vips = { { 11L, 1, 300.0, 30.0, 0, 0 }, { 12L, 3, 800.0, 80.0, 1, 0 }, { 13L, 12, 3000.0, 300.0, 0, 1 } };
			for (Object[] v : vips) {
				JSONObject tag = new JSONObject();
				tag.put("id", v[0]);
				tag.put("type", v[1]);
				tag.put("price_Hcoin", v[2]);
				tag.put("price_rmb", v[3]);
				tag.put("price_text", "￥" + ((Double) v[3]).intValue());
				tag.put("recommend", v[4]);
				tag.put("text", v[1] + "个月会员");
				tag.put("text2", "");
				tag.put("text3", "");
				tag.put("text4", "");
				tag.put("text5", "");
				tag.put("descr", "开通" + v[1] + "个月会员");
				tag.put("isfree", 0);
				tag.put("isgive", 0);
				tag.put("return_phone_bill", v[5]);
				store.table("vip_tags").add(tag);
			}
			store.putFile("vip_privilege.png", DateApi.picture());
			String[][] privileges = { { "身份标识", "尊贵会员标识", "名字红色显示" }, { "每日签到", "会员每日自动签到领银币" } };
			for (String[] p : privileges) {
				JSONObject privilege = new JSONObject();
				privilege.put("title", p[0]);
				privilege.put("img", store.baseUrl + "/files/vip_privilege.png");
				JSONArray content = new JSONArray();
				for (int i = 1; i < p.length; i++) {
					content.put(p[i]);
				}
				privilege.put("content", content);
				store.table("vip_privileges").add(privilege);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An unpaid order for the tag, and the data the app hands to the way of payment (1 Alipay, 2 WeChat, 3 UnionPay). */
	private static JSONObject order(Store store, BackendServer.Request request, String tags) throws Exception {
		JSONObject user = store.auth(request);
		JSONObject tag = MallApi.find(store.table(tags), "id", request.getLong("pay_tag_id", 0), "没有这个价格");
		JSONObject order = new JSONObject();
		long id = store.nextId();
		order.put("id", id);
		order.put("user_id", user.getLong("user_id"));
		order.put("kind", tags);
		order.put("pay_tag_id", tag.getLong("id"));
		order.put("way_to_pay", request.getLong("way_to_pay", 1));
		order.put("phone_num", request.get("phone_num") == null ? "" : request.get("phone_num"));
		order.put("paid", false);
		store.table("orders").add(order);
		JSONObject answer = new JSONObject();
		long way = request.getLong("way_to_pay", 1);
		if (way == 3) {
			answer.put("orderData", String.valueOf(id));
		} else {
			JSONObject data = new JSONObject();
			if (way == 1) {
				data.put("alipayURL", store.baseUrl + "/pay/alipay?order=" + id);
			} else {
				data.put("appid", "wx-standin");
				data.put("partnerid", "standin");
				data.put("prepayid", String.valueOf(id));
				data.put("package", "Sign=WXPay");
				data.put("noncestr", Long.toHexString(id));
				data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				data.put("sign", Long.toHexString(id * 31));
			}
			answer.put("orderData", data);
		}
		return answer;
	}

	/** The user's paid VIP order with phone bill return, if any. */
	private static JSONObject paidOrder(Store store, JSONObject user) throws Exception {
		for (JSONObject order : store.table("orders")) {
			if (order.getLong("user_id") == user.getLong("user_id") && order.getBoolean("paid") && "vip_tags".equals(order.getString("kind"))
					&& MallApi.find(store.table("vip_tags"), "id", order.getLong("pay_tag_id"), "").getInt("return_phone_bill") == 1) {
				return order;
			}
		}
		return null;
	}

	/** Records a coin movement of the user: price > 0 income, < 0 spending; cointype 1 coin, 2 silver coin. */
	static void bill(Store store, JSONObject user, String name, double price, int cointype) throws Exception {
		JSONObject bill = new JSONObject();
		bill.put("user_id", user.getLong("user_id"));
		bill.put("name", name);
		bill.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		bill.put("price", price);
		bill.put("cointype", cointype);
		store.table("bills").add(0, bill);
	}

	private static double sum(Store store, JSONObject user, int cointype, String day, boolean income) throws Exception {
		double total = 0;
		for (JSONObject bill : store.table("bills")) {
			if (bill.getLong("user_id") == user.getLong("user_id") && bill.getInt("cointype") == cointype
					&& bill.getString("time").startsWith(day) && (bill.getDouble("price") > 0) == income) {
				total += Math.abs(bill.getDouble("price"));
			}
		}
		return total;
	}

	/** The user's bills, newest first: cointype 0 all, 1 coin, 2 silver; pay_type 0 all, 1 income, 2 spending. dir "" asks
	 * for all before the month given (the own bill, which the app asks from next month on), "0" for that month, "1" for the
	 * month after it, anything else for the month before it. */
	private static JSONObject dealDetail(Store store, BackendServer.Request request) throws Exception {
		JSONObject user = store.auth(request);
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set((int) request.getLong("year", 2014), (int) request.getLong("month", 1) - 1, 1);
		String dir = request.get("dir") == null ? "" : request.get("dir");
		if (dir.equals("1")) {
			month.add(Calendar.MONTH, 1);
		} else if (!dir.equals("0")) {
			month.add(Calendar.MONTH, -1);
		}
		String prefix = new SimpleDateFormat("yyyy-MM").format(month.getTime());
		boolean before = dir.isEmpty();
		long cointype = request.getLong("cointype", 0);
		long payType = request.getLong("pay_type", 0);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject bill : store.table("bills")) {
			if (bill.getLong("user_id") == user.getLong("user_id") && (before ? bill.getString("time").compareTo(prefix + "-32") < 0 : bill.getString("time").startsWith(prefix))
					&& (cointype == 0 || bill.getInt("cointype") == cointype)
					&& (payType == 0 || (bill.getDouble("price") > 0) == (payType == 1))) {
				items.add(bill);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("pay_detail", new JSONArray(items));
		answer.put("month", month.get(Calendar.MONTH) + 1);
		return answer;
	}
}
