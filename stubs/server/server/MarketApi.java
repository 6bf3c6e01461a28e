// Part of the backend replacement (see BackendServer): the trading market, where users sell gold/silver coins or goods
// they own (Store.table("user_goods") rows {id, user_id, goods...}) for coins, and the rankings (/ranking/list, whose
// ranking_URLs are /ranking/rich and /ranking/charm of this server). Table: market {id, seller_userid, ..., goods?}.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MarketApi {

	/** Share of the price the seller gets, and share of a good's price a recycle pays back. */
	static final double SELL_RATE = 0.9, RECYCLE_RATE = 0.5;

	static void install(BackendServer server) {
		Store store = server.store;
		// the ranking tile's picture: a plain one
		String tile = store.saveFile(DateApi.picture(), "jpg");
		server.route("/market/extrapay", request -> {
			store.auth(request);
			JSONObject answer = new JSONObject().put("H", 1).put("F", 10).put("H_rate", SELL_RATE).put("F_rate", SELL_RATE);
			return answer.put("recycle_H_rate", RECYCLE_RATE).put("recycle_F_rate", RECYCLE_RATE);
		});
		server.route("/market/all", request -> {
			store.auth(request);
			long category = request.getLong("category", -1);
			long sort = request.getLong("sort", 0);
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject item : store.table("market")) {
				if (category < 0 || item.optLong("category") == category) {
					items.add(0, item);
				}
			}
			if (sort == 1 || sort == 2) {
				Comparator<JSONObject> byPrice = Comparator.comparingDouble(item -> item.optDouble("price_total"));
				items.sort(sort == 1 ? byPrice : byPrice.reversed());
			}
			return Store.page(items, "goods", request.getLong("page", 1), 20);
		});
		server.route("/market/mysellinggoods", request -> {
			JSONObject me = store.auth(request);
			long lastId = request.getLong("last_id", 0);
			JSONArray goods = new JSONArray();
			boolean hasNext = false;
			List<JSONObject> items = store.table("market");
			for (int i = items.size() - 1; i >= 0; i--) {
				JSONObject item = items.get(i);
				if (item.getLong("seller_userid") == me.getLong("user_id") && (lastId <= 0 || item.getLong("id") < lastId)) {
					if (goods.length() == 20) {
						hasNext = true;
						break;
					}
					goods.put(item);
				}
			}
			JSONObject answer = new JSONObject().put("goods", goods).put("has_next", hasNext);
			return answer.put("last_id", goods.length() == 0 ? 0 : goods.getJSONObject(goods.length() - 1).getLong("id"));
		});
		server.route("/market/sell", request -> sell(store, request));
		server.route("/market/cancel_cell", request -> {
			JSONObject me = store.auth(request);
			JSONObject item = item(store, request.getLong("market_id", 0));
			if (item.getLong("seller_userid") != me.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "这不是你出售的物品");
			}
			store.table("market").remove(item);
			deliver(store, item, me);
			return balances(me);
		});
		server.route("/market/buy", request -> {
			JSONObject me = store.auth(request);
			JSONObject item = item(store, request.getLong("market_id", 0));
			if (item.getLong("seller_userid") == me.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "不能购买自己出售的物品");
			}
			String currency = item.getInt("pay_type") == 1 ? "coin" : "Fcoin";
			double price = item.getDouble("price_total");
			if (me.getDouble(currency) < price) {
				throw new BackendServer.ApiException(1, currency.equals("coin") ? "金币不足" : "银币不足");
			}
			store.table("market").remove(item);
			me.put(currency, me.getDouble(currency) - price);
			JSONObject seller = store.user(item.getLong("seller_userid"));
			seller.put(currency, seller.getDouble(currency) + Math.floor(price * SELL_RATE));
			deliver(store, item, me);
			return balances(me);
		});
		server.route("/market/recycle", request -> {
			JSONObject me = store.auth(request);
			JSONObject good = owned(store, me, request.getLong("clothes_id", 0));
			store.table("user_goods").remove(good);
			String currency = good.optInt("pay_type") == 0 ? "Fcoin" : "coin";
			me.put(currency, me.getDouble(currency) + Math.floor(good.optDouble("price", 0) * RECYCLE_RATE));
			return balances(me);
		});
		server.route("/ranking/list", request -> {
			store.auth(request);
			JSONArray urls = new JSONArray();
			urls.put(new JSONObject().put("title", "财富榜").put("page_optype", 1).put("ranking_URL", store.baseUrl + "/ranking/rich"));
			urls.put(new JSONObject().put("title", "魅力榜").put("page_optype", 1).put("ranking_URL", store.baseUrl + "/ranking/charm"));
			JSONArray top = new JSONArray();
			List<JSONObject> rich = ranked(store, "coin");
			for (int i = 0; i < Math.min(3, rich.size()); i++) {
				top.put(new JSONObject().put("user_id", rich.get(i).get("user_id")).put("head_url", rich.get(i).get("head_url"))
						.put("userlevel", rich.get(i).get("worth_level")).put("x", 0.1 + 0.3 * i).put("y", 0.3).put("w", 0.2).put("h", 0.2));
			}
			JSONObject ranking = new JSONObject().put("title", "排行榜").put("bgIMG", tile).put("bgIMG_width", "720").put("bgIMG_height", "400");
			return new JSONObject().put("ranking_list", new JSONArray().put(ranking.put("ranking_urls", urls).put("top_n", top)));
		});
		server.route("/ranking/rich", request -> rankingPage(store, request, "coin", "金币"));
		server.route("/ranking/charm", request -> rankingPage(store, request, "fans_no", "粉丝"));
	}

	/** clothes_id -1 sells num gold coins, -2 num silver coins, else an owned good; pay_type 1 gold, 0 silver. */
	private static JSONObject sell(Store store, BackendServer.Request request) throws Exception {
		JSONObject me = store.auth(request);
		long clothesId = request.getLong("clothes_id", 0);
		double price = Double.parseDouble(request.get("total_price"));
		if (price <= 0) {
			throw new BackendServer.ApiException(1, "请输入价格");
		}
		JSONObject item = new JSONObject();
		item.put("id", store.nextId());
		item.put("seller_userid", me.getLong("user_id"));
		item.put("seller_nickname", me.getString("name"));
		item.put("price_total", price);
		item.put("pay_type", (int) request.getLong("pay_type", 1));
		item.put("category", clothesId < 0 ? clothesId : 0);
		if (clothesId < 0) {
			String currency = clothesId == -1 ? "coin" : "Fcoin";
			long num = request.getLong("num", 0);
			if (num <= 0 || me.getDouble(currency) < num) {
				throw new BackendServer.ApiException(1, clothesId == -1 ? "金币不足" : "银币不足");
			}
			me.put(currency, me.getDouble(currency) - num);
			item.put("name", clothesId == -1 ? "金币" : "银币").put("img_url", "").put("num", num).put("coin_type", currency);
			item.put(clothesId == -1 ? "price_coin" : "price_fcoin", num);
		} else {
			JSONObject good = owned(store, me, clothesId);
			store.table("user_goods").remove(good);
			item.put("goods", good).put("num", 1).put("name", good.optString("name")).put("img_url", good.optString("img_url"));
			item.put("add_worth", good.optInt("add_worth")).put("add_glamour", good.optInt("add_glamour"));
			item.put("sex", good.optInt("sex")).put("level", good.optInt("level")).put("category", good.optInt("category"));
			item.put(good.optInt("pay_type") == 0 ? "price_fcoin" : "price_coin", good.optDouble("price", 0));
		}
		store.table("market").add(item);
		return balances(me);
	}

	/** Hands the market item's coins or good to the user. */
	private static void deliver(Store store, JSONObject item, JSONObject user) throws Exception {
		if (item.has("goods")) {
			JSONObject good = item.getJSONObject("goods");
			store.table("user_goods").add(good.put("user_id", user.getLong("user_id")).put("is_equip", 0));
		} else {
			String currency = item.getString("coin_type");
			user.put(currency, user.getDouble(currency) + item.getLong("num"));
		}
	}

	private static JSONObject item(Store store, long id) throws Exception {
		for (JSONObject item : store.table("market")) {
			if (item.getLong("id") == id) {
				return item;
			}
		}
		throw new BackendServer.ApiException(1, "物品已下架");
	}

	private static JSONObject owned(Store store, JSONObject me, long id) throws Exception {
		for (JSONObject good : store.table("user_goods")) {
			if (good.optLong("id") == id && good.optLong("user_id") == me.getLong("user_id")) {
				return good;
			}
		}
		throw new BackendServer.ApiException(1, "没有这件物品");
	}

	private static JSONObject balances(JSONObject me) throws Exception {
		return new JSONObject().put("coin", me.getDouble("coin")).put("fcoin", me.getDouble("Fcoin")).put("user_level", me.optInt("worth_level"));
	}

	private static List<JSONObject> ranked(Store store, String key) {
		List<JSONObject> users = new ArrayList<JSONObject>(store.users.values());
		users.sort(Comparator.comparingDouble((JSONObject user) -> user.optDouble(key)).reversed());
		return users;
	}

	/** 20 users a page by the key, and the viewer's place with the users before and after. */
	private static JSONObject rankingPage(Store store, BackendServer.Request request, String key, String unit) throws Exception {
		JSONObject me = store.auth(request);
		List<JSONObject> users = ranked(store, key);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject mine = new JSONObject();
		for (int i = 0; i < users.size(); i++) {
			JSONObject user = users.get(i);
			JSONObject row = new JSONObject().put("idx", i + 1).put("value", (long) user.optDouble(key)).put("inc", 0);
			for (String field : new String[] { "user_id", "name", "sex", "temperament", "vip_level", "age", "head_url" }) {
				row.put(field, user.opt(field));
			}
			rows.add(row.put("user_level", user.opt("worth_level")));
			if (user.getLong("user_id") == me.getLong("user_id")) {
				mine.put("my_idx", i + 1).put("my_headIMG", user.opt("head_url")).put("my_value", row.get("value") + "")
						.put("my_valuemark", unit).put("mark", unit);
				if (i > 0) {
					mine.put("pre_idx", i).put("pre_user_id", users.get(i - 1).get("user_id"))
							.put("pre_name", users.get(i - 1).get("name")).put("pre_headIMG", users.get(i - 1).get("head_url"));
				}
				if (i + 1 < users.size()) {
					mine.put("next_idx", i + 2).put("next_user_id", users.get(i + 1).get("user_id"))
							.put("next_name", users.get(i + 1).get("name")).put("next_headIMG", users.get(i + 1).get("head_url"));
				}
			}
		}
		JSONObject answer = Store.page(rows, "list", request.getLong("page", 1), 20);
		answer.put("list_mark", unit).put("is_incranking", false).put("page_optype", 1);
		return answer.put("myranking", mine);
	}
}
