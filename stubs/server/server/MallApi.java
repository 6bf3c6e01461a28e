// Part of the backend replacement (see BackendServer): the mall (a small seeded catalogue of goods, brands, specials and
// silver-coin packs), buying with coins, gifts waiting for acceptance, and what users own. Owned goods are the rows of
// table "user_goods": the "clothes" object the app parses (id, name, img_url, add_worth, add_glamour, limit_worth,
// limit_glamour, is_equip, sex, level, category, pay_type (1 gold, 0 silver), price, fromwho?) plus user_id and goods_id.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MallApi {

	/** How long a given gift waits for the receiver's answer. */
	static final long GIFT_WAIT_MS = 24 * 3600 * 1000L;

	static void install(BackendServer server) {
		Store store = server.store;
		seed(store);
		server.route("/mall/home", request -> {
			JSONObject answer = new JSONObject();
			answer.put("brand", new JSONArray(store.table("brands")));
			answer.put("special", new JSONArray(store.table("specials")));
			return answer;
		});
		server.route("/mall/goods", request -> goodsPage(store, request, "category", request.getLong("category", 0)));
		server.route("/mall/searchBrandGoods", request -> goodsPage(store, request, "brand_id", request.getLong("brand_id", 0)));
		server.route("/mall/searchSpecialGoods", request -> goodsPage(store, request, "special_id", request.getLong("special_id", 0)));
		server.route("/mall/searchGoods", request -> goodsPage(store, request, "name", request.get("condition")));
		server.route("/mall/lockOnGoods", request -> {
			JSONObject answer = new JSONObject();
			answer.put("goods", goods(store, request.getLong("goods_id", 0)));
			return answer;
		});
		server.route("/mall/recommendgifts", request -> {
			JSONArray gifts = new JSONArray();
			for (JSONObject goods : store.table("goods")) {
				if (goods.getInt("category") == GIFT_CATEGORY) {
					JSONObject gift = new JSONObject();
					gift.put("id", goods.getLong("id"));
					gift.put("gift_name", goods.getString("name"));
					gift.put("gift_level", goods.getInt("level"));
					gift.put("gift_img", goods.getString("img_url"));
					gift.put("gift_sex", goods.getInt("sex"));
					gift.put("price_coin", goods.getDouble("price_coin"));
					gift.put("price_fcoin", goods.getDouble("price_fcoin"));
					gifts.put(gift);
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("gifts", gifts);
			answer.put("gift_descrition_html", store.baseUrl + "/files/gift_description.html");
			return answer;
		});
		server.route("/mall/fcoin", request -> {
			JSONObject answer = new JSONObject();
			answer.put("goods", new JSONArray(store.table("fcoin_goods")));
			return answer;
		});
		server.route("/mall/buyFcoin", request -> {
			JSONObject user = store.auth(request);
			JSONObject pack = find(store.table("fcoin_goods"), "id", request.getLong("goods_id", 0), "没有这个商品");
			spend(user, "coin", pack.getDouble("price_coin"));
			user.put("Fcoin", user.getDouble("Fcoin") + pack.getDouble("fcoin"));
			PayApi.bill(store, user, "购买银币", -pack.getDouble("price_coin"), 1);
			PayApi.bill(store, user, "购买银币", pack.getDouble("fcoin"), 2);
			JSONObject answer = new JSONObject();
			answer.put("Fcoin", user.getDouble("Fcoin"));
			answer.put("Hcoin", user.getDouble("coin"));
			return answer;
		});
		server.route("/mall/buyGoods", request -> {
			JSONObject user = store.auth(request);
			JSONObject goods = goods(store, request.getLong("goods_id", 0));
			// pay_type 1 gold coins, anything else (the dialogs send 0) silver coins
			int payType = request.getLong("pay_type", 1) == 1 ? 1 : 2;
			double price = goods.getDouble(payType == 2 ? "price_fcoin" : "price_coin");
			if (price <= 0) {
				throw new BackendServer.ApiException(1, "该商品不能用" + (payType == 2 ? "银币" : "金币") + "购买");
			}
			long personId = request.getLong("person_id", 0);
			boolean give = request.getLong("op", 1) == 2;
			JSONObject receiver = give ? store.user(personId) : null;
			spend(user, payType == 2 ? "Fcoin" : "coin", price);
			PayApi.bill(store, user, "购买" + goods.getString("name"), -price, payType);
			JSONObject row = new JSONObject();
			for (String key : new String[] { "name", "img_url", "add_worth", "add_glamour", "limit_worth", "limit_glamour", "sex",
					"level", "category" }) {
				row.put(key, goods.get(key));
			}
			row.put("id", store.nextId());
			row.put("goods_id", goods.getLong("id"));
			row.put("is_equip", 0);
			// stored in the app's terms: 1 gold, 0 silver
			row.put("pay_type", payType == 1 ? 1 : 0);
			row.put("price", price);
			JSONObject answer = new JSONObject();
			if (give) {
				answer = pendingGift(store, user, receiver, row, request.getLong("is_anonymous", 0) == 1);
			} else {
				row.put("user_id", user.getLong("user_id"));
				store.table("user_goods").add(row);
				answer.put("worth_level", user.getInt("worth_level"));
			}
			answer.put("coin", user.getDouble("coin"));
			answer.put("fcoin", user.getDouble("Fcoin"));
			return answer;
		});
		server.route("/give", request -> {
			JSONObject user = store.auth(request);
			JSONObject row = owned(store, user, request.getLong("clothes_id", 0));
			JSONObject receiver = store.user(request.getLong("person_id", 0));
			store.table("user_goods").remove(row);
			row.put("is_equip", 0);
			return pendingGift(store, user, receiver, row, request.getLong("is_anonymous", 0) == 1);
		});
		server.route("/checkgift", request -> {
			JSONObject user = store.auth(request);
			JSONObject gift = find(store.table("gifts"), "id", request.getLong("gift_id", 0), "礼物不存在");
			if (gift.getLong("person_id") != user.getLong("user_id")) {
				throw new BackendServer.ApiException(1, "这不是送给你的礼物");
			}
			store.table("gifts").remove(gift);
			JSONObject row = gift.getJSONObject("clothes");
			JSONObject giver = store.user(gift.getLong("from_id"));
			if (request.getLong("op", 1) == 1 && System.currentTimeMillis() <= gift.getLong("end_timgstamp")) {
				row.put("user_id", user.getLong("user_id"));
				JSONObject fromwho = new JSONObject();
				fromwho.put("user_id", giver.getLong("user_id"));
				fromwho.put("name", gift.getBoolean("is_anonymous") ? "匿名" : giver.getString("name"));
				row.put("fromwho", fromwho);
				user.put("worth_package", user.getInt("worth_package") + row.getInt("add_worth"));
			} else {
				// declined or too late: back to the giver's package
				row.put("user_id", giver.getLong("user_id"));
			}
			store.table("user_goods").add(row);
			JSONObject answer = new JSONObject();
			answer.put("user_level", user.getInt("worth_level"));
			answer.put("worthcharm", user.getLong("worth_package") + user.getLong("worth_equip"));
			return answer;
		});
		server.route("/myStore", request -> clothesPage(store, request, false));
		server.route("/myGift", request -> clothesPage(store, request, true));
		server.route("/wear", request -> {
			JSONObject user = store.auth(request);
			JSONObject row = owned(store, user, request.getLong("clothes_id", 0));
			if (request.getLong("type_id", 0) == 0) {
				// one equipped item per category
				for (JSONObject other : store.table("user_goods")) {
					if (other.getLong("user_id") == user.getLong("user_id") && other.getInt("category") == row.getInt("category")) {
						other.put("is_equip", 0);
					}
				}
				row.put("is_equip", 1);
			} else {
				row.put("is_equip", 0);
			}
			int worth = 0;
			for (JSONObject other : store.table("user_goods")) {
				if (other.getLong("user_id") == user.getLong("user_id") && other.getInt("is_equip") == 1) {
					worth += other.getInt("add_worth");
				}
			}
			user.put("worth_equip", worth);
			JSONObject answer = new JSONObject();
			answer.put("worth_level", user.getInt("worth_level"));
			return answer;
		});
		server.route("/recycle_total", request -> {
			JSONObject user = store.auth(request);
			double total = 0;
			for (JSONObject row : store.table("user_goods")) {
				if (row.getLong("user_id") == user.getLong("user_id") && row.getInt("pay_type") == 1) {
					total += row.getDouble("price");
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("recycle_coin", total);
			return answer;
		});
	}

	/** The category of gifts (given from chats and date replies); 1-10 are the garment categories of MallActivity. */
	static final int GIFT_CATEGORY = 11;

	private static void seed(Store store) {
		try {
			String files = store.baseUrl + "/files/";
			store.putFile("gift_description.html", ("<html><head><meta charset=\"utf-8\"><title>礼物说明</title></head><body>"
					+ "<h3>礼物说明</h3><p>送出的礼物在对方接受后放进对方的礼物箱，礼物的魅力值计入对方的魅力。</p>"
					+ "<p>对方24小时内没有接受的礼物退回你的背包。</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
			String[][] brands = { { "1", "香奈儿" }, { "2", "古驰" } };
			for (String[] b : brands) {
				JSONObject brand = new JSONObject();
				brand.put("id", Long.parseLong(b[0]));
				brand.put("name", b[1]);
				brand.put("img_url", files + "brand_" + b[0] + ".png");
				store.putFile("brand_" + b[0] + ".png", DateApi.picture());
				store.table("brands").add(brand);
			}
			JSONObject special = new JSONObject();
			special.put("id", 1L);
			special.put("name", "新品上架");
			special.put("img_url", files + "special_1.png");
			store.putFile("special_1.png", DateApi.picture());
			store.table("specials").add(special);
			// name, sex (0 female, 1 male, 2 both), category, brand, special, price_coin, price_fcoin, add_worth, level
			Object[][] goods = {
					{ "草编礼帽", 2, 1, 1, 1, 100.0, 1000.0, 10, 1 },
					{ "珍珠项链", 0, 2, 1, 0, 500.0, 0.0, 50, 2 },
					{ "西装外套", 1, 3, 2, 1, 800.0, 0.0, 80, 2 },
					{ "牛仔裤", 2, 4, 2, 0, 200.0, 2000.0, 20, 1 },
					{ "高跟鞋", 0, 5, 1, 1, 300.0, 0.0, 30, 1 },
					{ "真皮手袋", 0, 6, 1, 0, 1200.0, 0.0, 120, 3 },
					{ "机械手表", 1, 7, 2, 0, 1500.0, 0.0, 150, 3 },
					{ "玫瑰花", 2, GIFT_CATEGORY, 0, 0, 10.0, 100.0, 1, 1 },
					{ "巧克力", 2, GIFT_CATEGORY, 0, 0, 50.0, 500.0, 5, 1 },
					{ "钻戒", 2, GIFT_CATEGORY, 0, 1, 5000.0, 0.0, 500, 4 } };
			for (Object[] g : goods) {
				JSONObject row = new JSONObject();
				long id = 100 + store.table("goods").size() + 1;
				row.put("id", id);
				row.put("name", g[0]);
				row.put("sex", g[1]);
				row.put("category", g[2]);
				row.put("brand_id", ((Integer) g[3]).longValue());
				row.put("special_id", ((Integer) g[4]).longValue());
				row.put("price_coin", g[5]);
				row.put("price_fcoin", g[6]);
				row.put("add_worth", g[7]);
				row.put("add_glamour", g[7]);
				row.put("limit_worth", 0);
				row.put("limit_glamour", 0);
				row.put("level", g[8]);
				row.put("img_url", files + "goods_" + id + ".png");
				store.putFile("goods_" + id + ".png", DateApi.picture());
				store.table("goods").add(row);
			}
			double[][] packs = { { 10, 1000 }, { 50, 5500 }, { 100, 12000 } };
			for (double[] p : packs) {
				JSONObject pack = new JSONObject();
				pack.put("id", (long) (200 + store.table("fcoin_goods").size() + 1));
				pack.put("price_coin", p[0]);
				pack.put("fcoin", p[1]);
				store.table("fcoin_goods").add(pack);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of the catalogue whose key matches (a name containing the text for "name"), of the sex asked for
	 * (2 all), in the order asked for (0 default, 1 newest, 2 price up, 3 price down). */
	private static JSONObject goodsPage(Store store, BackendServer.Request request, String key, Object value) throws Exception {
		int sex = (int) request.getLong("sex", 2);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject goods : store.table("goods")) {
			boolean match = "name".equals(key) ? goods.getString("name").contains(value == null ? "" : (String) value)
					: goods.getLong(key) == (Long) value;
			if (match && (sex == 2 || goods.getInt("sex") == sex || goods.getInt("sex") == 2)) {
				items.add(goods);
			}
		}
		int sort = (int) request.getLong("sort", 0);
		if (sort == 1) {
			items.sort(Comparator.comparing((JSONObject g) -> g.optLong("id")).reversed());
		} else if (sort == 2 || sort == 3) {
			items.sort(Comparator.comparing((JSONObject g) -> g.optDouble("price_coin")));
			if (sort == 3) {
				java.util.Collections.reverse(items);
			}
		}
		return Store.page(items, "goods", request.getLong("page", 1), 10);
	}

	/** The person's owned goods (the caller's where no person is named), of one category (0 all); gifts only if asked. */
	private static JSONObject clothesPage(Store store, BackendServer.Request request, boolean giftsOnly) throws Exception {
		JSONObject user = store.auth(request);
		long personId = request.getLong("person_id", 0);
		long owner = personId == 0 ? user.getLong("user_id") : personId;
		long category = request.getLong("category", 0);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : store.table("user_goods")) {
			if (row.getLong("user_id") == owner && (category == 0 || row.getInt("category") == category)
					&& (!giftsOnly || row.has("fromwho"))) {
				items.add(row);
			}
		}
		return Store.page(items, "clothes", request.getLong("page", 1), 20);
	}

	/** Holds the item for the receiver until he accepts or declines it (/checkgift). */
	private static JSONObject pendingGift(Store store, JSONObject giver, JSONObject receiver, JSONObject row, boolean anonymous)
			throws Exception {
		JSONObject gift = new JSONObject();
		gift.put("id", store.nextId());
		gift.put("from_id", giver.getLong("user_id"));
		gift.put("person_id", receiver.getLong("user_id"));
		gift.put("is_anonymous", anonymous);
		gift.put("end_timgstamp", System.currentTimeMillis() + GIFT_WAIT_MS);
		gift.put("clothes", row);
		store.table("gifts").add(gift);
		JSONObject answer = new JSONObject();
		answer.put("gift_id", gift.getLong("id"));
		answer.put("end_timgstamp", gift.getLong("end_timgstamp"));
		answer.put("worth_level", giver.getInt("worth_level"));
		return answer;
	}

	static JSONObject goods(Store store, long id) throws BackendServer.ApiException {
		return find(store.table("goods"), "id", id, "没有这个商品");
	}

	/** The user's owned item with that id, or an error answer. */
	static JSONObject owned(Store store, JSONObject user, long id) throws Exception {
		JSONObject row = find(store.table("user_goods"), "id", id, "物品不存在");
		if (row.getLong("user_id") != user.getLong("user_id")) {
			throw new BackendServer.ApiException(1, "物品不存在");
		}
		return row;
	}

	/** Takes the amount from the user's balance (coin or Fcoin), or answers that it is too low. */
	static void spend(JSONObject user, String balance, double amount) throws Exception {
		if (user.getDouble(balance) < amount) {
			throw new BackendServer.ApiException(1, "coin".equals(balance) ? "金币不足" : "银币不足");
		}
		user.put(balance, user.getDouble(balance) - amount);
	}

	static JSONObject find(List<JSONObject> table, String key, long id, String missing) throws BackendServer.ApiException {
		synchronized (table) {
			for (JSONObject row : table) {
				if (row.optLong(key) == id) {
					return row;
				}
			}
		}
		throw new BackendServer.ApiException(1, missing);
	}
}
