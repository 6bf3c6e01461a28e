/*
 * Converts JSON responses into the app's model objects (users, dates, replies, goods, dynamics,
 * rankings, themes, notices, finance and configuration). Every method is static and takes one
 * JSONObject. Most list parsers follow the same steps: create an empty container, return early
 * when the array key is missing or null, build one model per element, then record paging from
 * "has_next" plus a page number or a last id. Missing scalars mostly fall back to org.json's opt*
 * defaults (0, empty string, false, NaN), and many parsers swap those for explicit zeros or nulls.
 * Outside logging, only parseAppUpdate (preferences) and applyConfig (the MyApplication user and
 * config objects plus the analytics city) change any state.
 */
package cn.pelderix.meetoftuhao.parser;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.AvatarData;
import cn.pelderix.meetoftuhao.model.BillItem;
import cn.pelderix.meetoftuhao.model.BillNameItem;
import cn.pelderix.meetoftuhao.model.ChatConfig;
import cn.pelderix.meetoftuhao.model.ChatMessage;
import cn.pelderix.meetoftuhao.model.ChatMessage2;
import cn.pelderix.meetoftuhao.model.CommentAttachment;
import cn.pelderix.meetoftuhao.model.Comment;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.ContentBundle;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.model.DateBean;
import cn.pelderix.meetoftuhao.model.DynamicPage;
import cn.pelderix.meetoftuhao.model.FinanceInfo;
import cn.pelderix.meetoftuhao.model.GeoLocation;
import cn.pelderix.meetoftuhao.model.HomeData;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.model.InterestItem;
import cn.pelderix.meetoftuhao.model.InterestPage;
import cn.pelderix.meetoftuhao.model.LabelValue;
import cn.pelderix.meetoftuhao.model.LevelEquipment;
import cn.pelderix.meetoftuhao.model.LevelTask;
import cn.pelderix.meetoftuhao.model.MemberProfile;
import cn.pelderix.meetoftuhao.model.MessageExtra;
import cn.pelderix.meetoftuhao.model.NoticeContent;
import cn.pelderix.meetoftuhao.model.NoticeInfo;
import cn.pelderix.meetoftuhao.model.NoticePreview;
import cn.pelderix.meetoftuhao.model.OptionGroup;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.model.PageData;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.model.Photo;
import cn.pelderix.meetoftuhao.model.PhotoItem;
import cn.pelderix.meetoftuhao.model.PhotoList;
import cn.pelderix.meetoftuhao.model.PlaceInfo;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.model.PriceRange;
import cn.pelderix.meetoftuhao.model.ProfileInfo;
import cn.pelderix.meetoftuhao.model.RankEntry;
import cn.pelderix.meetoftuhao.model.RankHeader;
import cn.pelderix.meetoftuhao.model.RankHeader2;
import cn.pelderix.meetoftuhao.model.RankItem;
import cn.pelderix.meetoftuhao.model.RankUser;
import cn.pelderix.meetoftuhao.model.RankingResult;
import cn.pelderix.meetoftuhao.model.ReplyData;
import cn.pelderix.meetoftuhao.model.ReplyInfo;
import cn.pelderix.meetoftuhao.model.ReplyOption;
import cn.pelderix.meetoftuhao.model.Session;
import cn.pelderix.meetoftuhao.model.ShareContent;
import cn.pelderix.meetoftuhao.model.SignInfo;
import cn.pelderix.meetoftuhao.model.SignResult;
import cn.pelderix.meetoftuhao.model.SpecialItem;
import cn.pelderix.meetoftuhao.model.StatsSummary;
import cn.pelderix.meetoftuhao.model.Tag;
import cn.pelderix.meetoftuhao.model.TaskInfo;
import cn.pelderix.meetoftuhao.model.ThemeListResult;
import cn.pelderix.meetoftuhao.model.ThemeLocation;
import cn.pelderix.meetoftuhao.model.ThemeNode;
import cn.pelderix.meetoftuhao.model.ThemeNodePage;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserData;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.model.VipInfo;
import cn.pelderix.meetoftuhao.model.VipPayTag;
import cn.pelderix.meetoftuhao.model.VipPrivilege;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicLocation;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.cache.ListCache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析器
 */
public class JsonParser {

	/**
	 * Returns null when the key is missing, holds JSON null, or getString throws a JSONException.
	 * optString would instead return a non-null string, so this helper lets parseUser,
	 * parseUserDetail and parsePayTags store "no value" as null rather than as text.
	 */
	private static String getStringOrNull(JSONObject json, String name) {
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so getString
			// only runs on a present, non-null value; the catch covers anything getString still
			// rejects.
			return json.isNull(name) ? null : json.getString(name);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 解析用户数据
	 */
	public static UserInfo2 parseUser(JSONObject json) {

			UserInfo2 session = null;

			// The whole parse depends on the nested "user" object: without it the method returns
			// null and ignores the rest of the response, including the top-level "equipment"
			// array.
			if (json.isNull("user")) {
				session = null;
			} else {
				// optJSONObject gives null when "user" holds something other than an object, so
				// this branch expects a real JSON object whenever the key is non-null.
				JSONObject j = json.optJSONObject("user");

				session = new UserInfo2();
				// The id comes from optLong, so a missing user_id becomes 0. Name goes through
				// getStringOrNull and stays null when absent.
				session.setUserId(j.optLong("user_id"));
				session.setName(getStringOrNull(j, "name"));

				// Sex is written only when the key carries a value; otherwise the UserInfo2's own
				// default is left in place rather than forced to 0.
				if (!j.isNull("sex")) {
					session.setSex(j.optInt("sex"));
				}

				// Debug log of the raw head_url under the tag "xxx"; it has no effect on the
				// parsed result.
				LogUtil.logError("xxx", "xxx    " + getStringOrNull(j, "head_url"));

				// Both avatar fields go through getStringOrNull, so they are null, not empty
				// strings, when the response omits them. The source variant is read from
				// "head_url_src", whereas the date list parsers read "head_url_source".
				session.setHeadUrl(getStringOrNull(j, "head_url"));
				session.setHeadUrlSource(getStringOrNull(j, "head_url_src"));

				// A null or missing coin becomes 0.0; any other value is boxed from optDouble.
				if (j.isNull("coin") || j.optDouble("coin") == Double.NaN) {
					session.setCoin(Double.valueOf("0"));
				} else {
					session.setCoin(Double.valueOf(j.optDouble("coin")));
				}

				// 余额
				if (j.isNull("Fcoin") || j.optDouble("Fcoin") == Double.NaN) {
					// Same zero-default rule for the second balance. The key is read with a
					// capital F here, while parseFinance and applyConfig read lowercase "fcoin".
					session.setFcoin(Double.valueOf("0"));
				} else {
					session.setFcoin(Double.valueOf(j.optDouble("Fcoin")));
				}

				// Text fields use optString, so absent keys give empty strings; the two integer
				// traits give 0 when missing.
				session.setBirthday(j.optString("birthday"));
				session.setSignature(j.optString("signature"));
				session.setEmotionalState(j.optInt("emotional_state"));
				session.setTemperament(j.optInt("temperament"));
				// A null vip_level is stored as 0. The value is written again further down from
				// optInt, which also yields 0 for a missing key, so both assignments agree.
				if (!j.isNull("vip_level")) {
					session.setVipLevel(Integer.valueOf(j.optInt("vip_level")));
				} else {
					session.setVipLevel(0);
				}
				
				// A worth_level of 0, or one that is missing (optInt returns 0), is raised to 1,
				// so the parsed level is never 0. For example {"worth_level":0} gives 1 and
				// {"worth_level":4} gives 4.
				if (j.optInt("worth_level") == 0) {
					session.setWorthLevel(Integer.valueOf("1"));
				} else {
					session.setWorthLevel(j.optInt("worth_level"));
				}
				
				// Follow, fan and credit counts come straight from optInt, so absent counts read
				// as 0.
				session.setFollowsNo(Integer.valueOf(j.optInt("follows_no")));
				session.setFansNo(Integer.valueOf(j.optInt("fans_no")));
				session.setCredit(Integer.valueOf(j.optInt("credit")));

				// Height and weight are set only when present, so a missing measurement stays
				// unset instead of becoming 0.0.
				if (!j.isNull("height")) {
					session.setHeight(Double.valueOf(j.optDouble("height")));
				}

				if (!j.isNull("weight")) {
					session.setWeight(Double.valueOf(j.optDouble("weight")));
				}

				// Location, job, hobby and preferred date place are plain optString reads; missing
				// keys give empty strings.
				session.setJob(j.optString("job"));
				session.setProvince(j.optString("province"));
				session.setCity(j.optString("city"));
				session.setHobby(j.optString("hobby"));
				session.setDateAddress(j.optString("date_address"));
				session.setAge(Integer.valueOf(j.optInt("age")));

				// The three worth components and the level experience bounds are read as longs,
				// defaulting to 0 when absent.
				session.setWorthDefault(Long.valueOf(j.optLong("worth_default")));//默认魅力    
				session.setWorthEquip(Long.valueOf(j.optLong("worth_equip")));//装备魅力    
				session.setWorthPackage(Long.valueOf(j.optLong("worth_package")));//背包魅力     
				session.setLevelEx(Long.valueOf(j.optLong("level_ex")));
				session.setLevelNextEx(Long.valueOf(j.optLong("level_next_ex")));
				session.setVipLevel(Integer.valueOf(j.optInt("vip_level")));   //Vip等级
				// Date count defaults to 0 when the key is absent.
				session.setDateNum(Integer.valueOf(j.optInt("date_num")));   //约会数		
				
				// 解析穿戴装备
				JSONArray equipArray = json.optJSONArray("equipment");
				// The equipment array is read from the top-level response, beside "user" rather
				// than inside it. Items are keyed by category, so a repeated category keeps only
				// the later item: categories [2, 5, 2] give a two-entry map with the third item
				// stored under 2.
				ConcurrentHashMap<Integer, TradeRecord2> equipMap = new ConcurrentHashMap<Integer, TradeRecord2>();
				if (equipArray != null && equipArray.length() > 0) {
					for (int i = 0; i < equipArray.length(); i++) {
						// Each array element is expected to be an object, since its fields are
						// read without a null check.
						JSONObject obj = equipArray.optJSONObject(i);

						TradeRecord2 equip = new TradeRecord2();
						equip.setId(obj.optLong("id"));
						equip.setName(obj.optString("name"));
						equip.setImgUrl(obj.optString("img_url"));
						equip.setAddWorth(obj.optInt("add_worth"));
						equip.setAddGlamour(obj.optInt("add_glamour"));
						equip.setLimitWorth(obj.optInt("limit_worth"));
						equip.setLimitGlamour(obj.optInt("limit_glamour"));
						equip.setCategory(obj.optInt("category"));
						equip.setPayType(obj.optInt("pay_type"));
						// A null or missing price is stored as 0.0; otherwise the numeric value is
						// used as is.
						if (obj.isNull("price")) {
							equip.setPrice(Double.valueOf("0").doubleValue());
						} else {
							equip.setPrice(obj.optDouble("price"));
						}
						
						equipMap.put(equip.getCategory(), equip);
					}
				}
				// The map is attached even when no equipment was listed, so a parsed user gets an
				// empty map rather than a null one from this method.
				session.setEquipment(equipMap);

			}
			
			// Null here only when "user" was missing or null; every other path returns a filled
			// UserInfo2.
			return session;
	}

	/**
	 * Builds a PageData of appointments from the "json" array, each with a lightweight sponsor,
	 * and fills next-page data from has_next and page.
	 */
	public static PageData parseDateListPage(JSONObject json) {
		PageData page = new PageData();

		List<Appointment2> appointments = new ArrayList<Appointment2>();
		
		// An absent or null "json" array returns a PageData with no items and no paging set, since
		// the early return comes before setItems.
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		// After the isNull check the array is expected to be a real array of objects; each element
		// is dereferenced directly.
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			Appointment2 appointment = new Appointment2();

			UserInfo2 sponsor = new UserInfo2();

			appointment.setAddress(j.optString("address"));
			appointment.setByCar(j.optInt("by_car"));
			
			// A null or missing coin is stored as 0.0 so the appointment never carries a null
			// amount from this path.
			if (j.isNull("coin")) {
				appointment.setCoin(Double.valueOf("0"));
			} else {
				appointment.setCoin(Double.valueOf(j.optDouble("coin")));
			}

			appointment.setContent(j.optString("content"));
			appointment.setCreateAt(j.optString("create_at"));
			// theme_id and date_id use optLong, so missing ids read as 0.
			appointment.setThemeId(j.optLong("theme_id"));
			appointment.setDateId(j.optLong("date_id"));
			appointment.setDateType(j.optString("date_type"));
			appointment.setDatetime(j.optString("datetime"));
			appointment.setIsLimit(j.optInt("is_limit"));
			appointment.setCommentNo(j.optInt("comment_no"));
			appointment.setPayType(j.optInt("pay_type"));
			appointment.setReplyNo(j.optInt("reply_no"));
			appointment.setReadNo(j.optInt("read_no"));
			appointment.setTheme(j.optString("theme"));
			
			// img_url is copied only when non-null, so entries without an image keep the model's
			// default instead of an empty string.
			if(!j.isNull("img_url")) {
				appointment.setImgUrl(j.optString("img_url"));
			}
			appointment.setHasVideo(j.optInt("has_video"));
			
			// 解析发起人信息
			JSONObject obj_sponsor = j.optJSONObject("sponsor");
			
			
			// Distance is read from the appointment entry itself, not the sponsor object, and
			// stored on the sponsor; a missing value becomes 0.0.
			if (j.isNull("distance")) {
				sponsor.setDistance(Double.valueOf("0"));
			} else {
				sponsor.setDistance(Double.valueOf(j.optDouble("distance")));
			}

			// Each entry must contain a "sponsor" object, since its fields are read directly; the
			// avatar source key here is "head_url_source".
			sponsor.setHeadUrl(obj_sponsor.optString("head_url"));
			sponsor.setHeadUrlSource(obj_sponsor.optString("head_url_source"));
			sponsor.setName(obj_sponsor.optString("name"));
			sponsor.setUserId(obj_sponsor.optLong("user_id"));
			sponsor.setAge(obj_sponsor.optInt("age"));
			sponsor.setSex(obj_sponsor.optInt("sex"));
			sponsor.setCredit(obj_sponsor.optInt("credit"));
			sponsor.setVipLevel(obj_sponsor.optInt("vip_level"));
			sponsor.setWorthLevel(obj_sponsor.optInt("worth_level"));
			sponsor.setTemperament(obj_sponsor.optInt("temperament"));

			appointment.setSponsor(sponsor);

			appointments.add(appointment);
		}

		page.setItems(appointments);
		
		// Paging data is written only when has_next is true: a response with page 2 and has_next
		// true sets next page 3. Otherwise PageData keeps its defaults.
		if (json.optBoolean("has_next", false)) {
			page.setNextPage(json.optInt("page") + 1);
			page.setHasNext(true);
		}
		
		return page;
	}
	
	/**
	 * 解析约会数据
	 */
	public static ListCache<Appointment2> parseDatePage(JSONObject json) {
		// Same field mapping as parseDateListPage, but it fills a ListCache backed by a Vector,
		// and the next page number becomes the cache key.
		ListCache<Appointment2> page = new ListCache<Appointment2>();

		Vector<Appointment2> appointments = new Vector<Appointment2>();
		// Returns before setItems, so a missing "json" array yields a ListCache whose items were
		// never assigned here.
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			Appointment2 appointment = new Appointment2();

			UserInfo2 sponsor = new UserInfo2();

			appointment.setAddress(j.optString("address"));
			appointment.setByCar(j.optInt("by_car"));
			
			if (j.isNull("coin")) {
				appointment.setCoin(Double.valueOf("0"));
			} else {
				appointment.setCoin(Double.valueOf(j.optDouble("coin")));
			}

			appointment.setContent(j.optString("content"));
			appointment.setCreateAt(j.optString("create_at"));
			// Unlike parseDateListPage, theme_id, has_video and is_limit are read after the text
			// fields. is_limit is read twice, with the same result.
			appointment.setDateId(j.optLong("date_id"));
			appointment.setDateType(j.optString("date_type"));
			appointment.setDatetime(j.optString("datetime"));
			appointment.setIsLimit(j.optInt("is_limit"));
			appointment.setCommentNo(j.optInt("comment_no"));
			appointment.setPayType(j.optInt("pay_type"));
			appointment.setReplyNo(j.optInt("reply_no"));
			appointment.setReadNo(j.optInt("read_no"));
			appointment.setTheme(j.optString("theme"));
			appointment.setHasVideo(j.optInt("has_video"));
			appointment.setIsLimit(j.optInt("is_limit"));
			appointment.setThemeId(j.optLong("theme_id"));
			
			// The image URL is applied only when present, matching parseDateListPage.
			if(!j.isNull("img_url")) {
				appointment.setImgUrl(j.optString("img_url"));
			}
			
			// 解析发起人信息
			JSONObject obj_sponsor = j.optJSONObject("sponsor");
			
			
			// Distance comes from the appointment entry and defaults to 0.0, then is attached to
			// the sponsor.
			if (j.isNull("distance")) {
				sponsor.setDistance(Double.valueOf("0"));
			} else {
				sponsor.setDistance(Double.valueOf(j.optDouble("distance")));
			}

			// Each entry must carry a sponsor object; every sponsor field uses opt* defaults.
			sponsor.setHeadUrl(obj_sponsor.optString("head_url"));
			sponsor.setHeadUrlSource(obj_sponsor.optString("head_url_source"));
			sponsor.setName(obj_sponsor.optString("name"));
			sponsor.setUserId(obj_sponsor.optLong("user_id"));
			sponsor.setAge(obj_sponsor.optInt("age"));
			sponsor.setSex(obj_sponsor.optInt("sex"));
			sponsor.setCredit(obj_sponsor.optInt("credit"));
			sponsor.setVipLevel(obj_sponsor.optInt("vip_level"));
			sponsor.setWorthLevel(obj_sponsor.optInt("worth_level"));
			sponsor.setTemperament(obj_sponsor.optInt("temperament"));

			appointment.setSponsor(sponsor);

			appointments.add(appointment);

		}
		
		page.setItems(appointments);
		
		// The cache key becomes page + 1 and hasMore becomes true only when has_next is true, e.g.
		// page 0 gives key 1. Otherwise both keep ListCache's defaults.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		return page;
	}
	
	/**
	 * Builds groups, each pairing an after_date_id with its own list of theme options, from the
	 * "themepush" array. Returns an empty list when the key is missing.
	 */
	public static List<OptionGroup> parseThemePushes(JSONObject json) {

		List<OptionGroup> pushes = new ArrayList<OptionGroup>();
		
		if (!json.isNull("themepush")) {
			JSONArray array = json.optJSONArray("themepush");
			
			// optJSONArray also returns null when "themepush" holds a non-array value, so this
			// second check guards that case.
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					OptionGroup group = new OptionGroup();
					JSONObject obj = array.optJSONObject(i);
					
					group.setAfterDateId(obj.optLong("after_date_id"));

					List<OptionItem2> items = new ArrayList<OptionItem2>();
					JSONArray arrayItems = obj.optJSONArray("theme_list");
					// A group without "theme_list" still gets an empty list from setThemes, never
					// null.
					if (arrayItems != null) {
						for (int k = 0; k < arrayItems.length(); k++) {
							
							OptionItem2 item = new OptionItem2();
							
							JSONObject objItem = arrayItems.optJSONObject(k);
							item.setThemeId(objItem.optLong("theme_id"));
							item.setImgUrl(objItem.optString("img_url"));
							item.setThemeTitle(objItem.optString("theme_title"));
							item.setThemeType(objItem.optInt("theme_type"));
							// has_nodes is boxed to Boolean; missing means false.
							item.setHasNodes(Boolean.valueOf(objItem.optBoolean("has_nodes")));
							item.setThemeCity(objItem.optString("theme_city"));
							
							items.add(item);
						}
					}
					group.setThemes(items);
					
					pushes.add(group);
					
				}
				
			}
		}

		return pushes;
	}
	
	/**
	 * 解析约会数据
	 */
	public static ListCache<CreateDateItem> parseDateNotifyPage(JSONObject json) {
		// Each element becomes a CreateDateItem that wraps a trimmed Appointment2 with status and
		// new-reply count. The replyer is parsed by parseUser from the same element, so it reads
		// that element's "user" and "equipment" and is null when "user" is absent.
		ListCache<CreateDateItem> page = new ListCache<CreateDateItem>();

		Vector<CreateDateItem> infoItems = new Vector<CreateDateItem>();
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				CreateDateItem info = new CreateDateItem();

					Appointment2 item = new Appointment2();
					JSONObject obj = array.optJSONObject(i);

					item.setDateId(obj.optLong("date_id"));
					
					item.setTheme(obj.optString("theme"));
					item.setAddress(obj.optString("address"));
					item.setDatetime(obj.optString("datetime"));
					// date_type_id is stored through setTypeId here, whereas parseDateDetail
					// stores the same key through setDateTypeId.
					item.setTypeId(obj.optInt("date_type_id"));
					item.setIsLimit(obj.optInt("is_limit"));
					item.setThemeId(obj.optLong("theme_id"));
					
					info.setDate(item);
					info.setStatus(obj.optInt("status"));
					info.setNewReplyNumber(obj.optInt("newreply_number"));
					// parseUser returns null for an element without a "user" object, so replyer
					// may be null on individual items.
					info.setReplyer(parseUser(obj));
					
					infoItems.add(info);
				
			}

		}
		
		// The cursor is last_date_id as a decimal string, so a value of 1024 stores "1024". It is
		// set only when has_next is true.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optLong("last_date_id") + "");
			page.setHasMore(true);
		}
			

		// Items are attached after paging; the order does not matter because they touch separate
		// fields.
		page.setItems(infoItems);

		return page;
	}
	
	/**
	 * Builds DateBean reply records. Each wraps a trimmed Appointment2 whose sponsor is parsed by
	 * parseUser from the same element, and paging keys on last_reply_id.
	 */
	public static ListCache<DateBean> parseReplyPage(JSONObject json) {
		ListCache<DateBean> page = new ListCache<DateBean>();

		Vector<DateBean> infoItems = new Vector<DateBean>();
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				DateBean info = new DateBean();

					Appointment2 item = new Appointment2();
					JSONObject obj = array.optJSONObject(i);

					item.setDateId(obj.optLong("date_id"));
					
					item.setTheme(obj.optString("theme"));
					item.setTypeId(obj.optInt("date_type_id"));
					item.setAddress(obj.optString("address"));
					item.setDatetime(obj.optString("datetime"));
					item.setIsLimit(obj.optInt("is_limit"));
					item.setThemeId(obj.optLong("theme_id"));
					// The sponsor is null for any element lacking a "user" object, because
					// parseUser returns null then.
					item.setSponsor(parseUser(obj));
					

					info.setDate(item);
					// reply_id is kept as a string via optString, while the paging cursor below
					// reads last_reply_id as a long.
					info.setReplyId(obj.optString("reply_id"));
					info.setReplyTime(obj.optString("reply_time"));
					info.setStatus(obj.optInt("status"));
					info.setIsScored(obj.optInt("is_scored"));
					

					infoItems.add(info);
				
			}

		}
		
		page.setItems(infoItems);
		
		if (json.optBoolean("has_next", false)) {
			// The cursor text is the long last_reply_id concatenated to an empty string, e.g. 309
			// becomes "309"; a missing id gives "0".
			page.setCacheKey(json.optLong("last_reply_id") + "");
			page.setHasMore(true);
		}

		return page;
	}
	
	/**
	 * 解析人物数据
	 */
	public static ListCache<UserInfo2> parseTimedPersonPage(JSONObject json) {
		// Parses a person list whose paging uses a time mark instead of a page number.
		ListCache<UserInfo2> page = new ListCache<UserInfo2>();

		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		// The empty Vector is attached before the null check, so even an early return hands back
		// an empty, non-null item list.
		page.setItems(infoItems);
		if (json.isNull("persons")) {
			return page;
		}

		JSONArray array = json.optJSONArray("persons");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				// Person cards carry identity, avatar, levels, online state, signature and the
				// date/hello/contact status integers, all with opt* defaults.
				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));

				item.setWorthLevel(obj.optInt("worth_level"));
				item.setOnlineType(obj.optInt("online_type"));

				// 签名
				item.setSignature(obj.optString("signature"));

				
				item.setDateId(obj.optLong("date_id"));
				item.setHelloStatus(obj.optInt("hello_status"));
				item.setContactStatus(obj.optInt("contact_status"));
				
				// A missing or null distance is stored as 0.0.
				if (obj.isNull("distance")) {
					item.setDistance(Double.valueOf("0"));
				} else {
					item.setDistance(Double.valueOf(obj.optDouble("distance")));
				}
			
				infoItems.add(item);
			}

		}
		// The cache key is always set from time_mark, whatever has_next says. A time_mark of 1700
		// gives "1700" and a missing one gives "0". hasMore then mirrors has_next directly.
		page.setCacheKey(new StringBuilder(String.valueOf(json.optLong("time_mark"))).toString());
		page.setHasMore(json.optBoolean("has_next"));
		
		// Debug log of has_next under the tag "aaa".
		LogUtil.logError("aaa", new StringBuilder(String.valueOf(json.optBoolean("has_next"))).toString());

		return page;
	}

	/**
	 * 解析人物数据
	 */
	public static ListCache<UserInfo2> parsePersonPage(JSONObject json) {
		// Same person mapping as parseTimedPersonPage, but paged by page number: the key is
		// written only when has_next is true.
		ListCache<UserInfo2> page = new ListCache<UserInfo2>();

		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		// Items are attached first so the early return for a missing "persons" array still yields
		// an empty list.
		page.setItems(infoItems);
		
		if (json.isNull("persons")) {
			return page;
		}

		JSONArray array = json.optJSONArray("persons");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));
				
				item.setWorthLevel(obj.optInt("worth_level"));
				item.setOnlineType(obj.optInt("online_type"));
				

				// 签名
				item.setSignature(obj.optString("signature"));

				
				// date_id, hello_status and contact_status default to 0 when missing.
				item.setDateId(obj.optLong("date_id"));
				item.setHelloStatus(obj.optInt("hello_status"));
				item.setContactStatus(obj.optInt("contact_status"));
				
				if (obj.isNull("distance")) {
					item.setDistance(Double.valueOf("0"));
				} else {
					item.setDistance(Double.valueOf(obj.optDouble("distance")));
				}
				
				infoItems.add(item);

			}

		}

		// With has_next true and page 5, the key becomes 6.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		return page;
	}

	/**
	 * Nearby variant: it omits the date, hello and contact fields and pages by a last_id string.
	 */
	public static ListCache<UserInfo2> parseNearbyPersonPage(JSONObject json) {
		ListCache<UserInfo2> page = new ListCache<UserInfo2>();

		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		page.setItems(infoItems);
		if (json.isNull("persons")) {
			return page;
		}

		JSONArray array = json.optJSONArray("persons");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));

				item.setWorthLevel(obj.optInt("worth_level"));
				item.setOnlineType(obj.optInt("online_type"));

				// 签名
				item.setSignature(obj.optString("signature"));

				// Missing distance becomes 0.0.
				if (obj.isNull("distance")) {
					item.setDistance(Double.valueOf("0"));
				} else {
					item.setDistance(Double.valueOf(obj.optDouble("distance")));
				}
				infoItems.add(item);


			}

		}

		if (json.optBoolean("has_next", false)) {
			// last_id is read with optString, so a numeric id is stored as its text and a missing
			// one as an empty string.
			page.setCacheKey(json.optString("last_id"));
			page.setHasMore(true);

		}

		return page;

	}
	
	/**
	 * Parses the users who liked something, keeping only id, name, avatar and VIP level, and pages
	 * by last_id.
	 */
	public static ListCache<UserInfo2> parseZanListPage(JSONObject json) {
		ListCache<UserInfo2> page = new ListCache<UserInfo2>();

		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		page.setItems(infoItems);
		// An absent "zan_list" returns the page with its empty item list already attached.
		if (json.isNull("zan_list")) {
			return page;
		}

		JSONArray array = json.optJSONArray("zan_list");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setHeadUrl(obj.optString("head_url"));
				item.setVipLevel(obj.optInt("vip_level"));
				
				infoItems.add(item);

			}

		}

		if (json.optBoolean("has_next", false)) {
			// The cursor is the long last_id turned into text, e.g. 57 becomes "57"; a missing id
			// gives "0".
			page.setCacheKey(json.optLong("last_id") + "");
			page.setHasMore(true);

		}

		return page;

	}

	/**
	 * 解析品牌列表
	 */
	public static Vector<LabelValue> parseBrandList(JSONObject json) {
		// Returns id/image pairs from the "brand" array, or an empty Vector when the key is
		// missing or null.
		Vector<LabelValue> infoItems = new Vector<LabelValue>();
		if (json.isNull("brand")) {
			return infoItems;
		}
		JSONArray array = json.optJSONArray("brand");

		// After the isNull check the array is expected to be a real array, since its length is
		// read directly.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			LabelValue item = new LabelValue();

			// Ids are read with optString, so numeric ids arrive as text.
			item.setId(obj.optString("id"));
			item.setImgUrl(obj.optString("img_url"));
			
			infoItems.add(item);

		}
		return infoItems;
	}

	/**
	 * 解析 special 列表
	 */
	public static Vector<SpecialItem> parseSpecialList(JSONObject json) {
		// Same shape as parseBrandList, reading the "special" array into SpecialItem objects.
		Vector<SpecialItem> infoItems = new Vector<SpecialItem>();
		if (json.isNull("special")) {
			return infoItems;
		}
		JSONArray array = json.optJSONArray("special");

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			SpecialItem item = new SpecialItem();

			item.setId(obj.optString("id"));
			item.setImgUrl(obj.optString("img_url"));
			
			infoItems.add(item);

		}
		return infoItems;
	}

	/**
	 * 解析邀约回复列表
	 */
	public static ArrayList<ReplyInfo> parseReplyList(JSONObject json) {
		// Builds the reply list for a date. Unlike most list parsers it returns null, not an empty
		// list, when the "json" array is missing or null, so callers must handle null.
		ArrayList<ReplyInfo> infoItems = new ArrayList<ReplyInfo>();
		if (json.isNull("json")) {
			return null;
		}
		JSONArray array = json.optJSONArray("json");

		for (int i = 0; i < array.length(); i++) {
			ReplyInfo appoint = new ReplyInfo();

			JSONObject obj = array.optJSONObject(i);

			// The replyer is set only when the element has a non-null "replyer" object; credit is
			// copied only when present, so it otherwise keeps the model default.
			if (!obj.isNull("replyer")) {
				JSONObject replyerObj = obj.optJSONObject("replyer");
				UserInfo2 replyer = new UserInfo2();
				replyer.setUserId(replyerObj.optLong("user_id"));
				replyer.setName(replyerObj.optString("name"));
				replyer.setSex(replyerObj.optInt("sex"));
				replyer.setAge(replyerObj.optInt("age"));
				replyer.setHeadUrl(replyerObj.optString("head_url"));
				replyer.setVipLevel(replyerObj.optInt("vip_level"));
				replyer.setWorthLevel(replyerObj.optInt("worth_level"));
				replyer.setTemperament(replyerObj.optInt("temperament"));
				if (!replyerObj.isNull("credit")) {
					replyer.setCredit(replyerObj.optInt("credit"));
				}
				replyer.setOnlineType(replyerObj.optInt("online_type"));
				

				appoint.setReplyer(replyer);
			}

			// A gift is attached only when the "gift" object is present; its keys carry a "gift_"
			// prefix.
			if (!obj.isNull("gift")) {
				JSONObject giftObj = obj.optJSONObject("gift");
				TradeRecord2 gift = new TradeRecord2();
				gift.setId(giftObj.optLong("gift_id"));
				gift.setName(giftObj.optString("gift_name"));
				gift.setLevel(giftObj.optInt("gift_level"));
				gift.setImgUrl(giftObj.optString("gift_img"));
				gift.setSex(giftObj.optInt("gift_sex"));
				// gift_cointype "H" maps to pay type 1 and "F" to pay type 2. Any other value,
				// including a missing one, leaves the pay type unset. TextUtils.equals compares
				// without throwing on null.
				if (TextUtils.equals(giftObj.optString("gift_cointype"), "H")) {
					gift.setPayType(1);
				} else if (TextUtils.equals(giftObj.optString("gift_cointype"), "F")) {
					gift.setPayType(2);
				}
				// gift_price goes through optDouble with no null check, so a missing price is NaN.
				gift.setPrice(giftObj.optDouble("gift_price"));

				appoint.setGift(gift);
			}

			appoint.setPhone(obj.optString("phone"));
			appoint.setReplyId(obj.optString("reply_id"));
			appoint.setPayMode(obj.optInt("pay_mode"));
			appoint.setMessage(obj.optString("message"));
			appoint.setAudioLength(obj.optInt("audio_length"));
			appoint.setAudioUrl(obj.optString("audio_url"));
			appoint.setIsAgreed(obj.optInt("is_agreed"));
			// needpay is boxed straight from optDouble, so an absent value is stored as NaN rather
			// than 0.
			appoint.setNeedPay(Double.valueOf(obj.optDouble("needpay")));
			appoint.setStatus(obj.optInt("status"));
			appoint.setDateTheme(obj.optString("date_theme"));
			appoint.setIsTop(obj.optInt("is_top"));
			
			infoItems.add(appoint);

		}
		return infoItems;
	}

	/**
	 * Reads the app version and update info into ProfileInfo, and as a side effect stores
	 * "share_mark" in preferences.
	 */
	public static ProfileInfo parseAppUpdate(JSONObject json) {
		ProfileInfo pInfo = new ProfileInfo();

		pInfo.setAppUrl(json.optString("app_url"));
		pInfo.setDescription(json.optString("description"));
		pInfo.setVersion(json.optString("version"));
		// is_must is boxed to Boolean; a missing key means false.
		pInfo.setIsMust(Boolean.valueOf(json.optBoolean("is_must")));
		
		// share_mark is written only when present, so an earlier stored value survives responses
		// that omit it.
		if (!json.isNull("share_mark")) {
			PrefUtils.putString("share_mark", json.optString("share_mark"));
		}
		
		return pInfo;
	}

	/**
	 * Builds the full detail view of one date: the date fields, its sponsor, reply persons,
	 * comments and hot comments. When "date_detail" is absent it returns a blank Appointment2 with
	 * nothing set.
	 */
	public static Appointment2 parseDateDetail(JSONObject json) {
		Appointment2 appointment = new Appointment2();

		UserInfo2 sponsor = new UserInfo2();

		// 解析返回内容
		if (!json.isNull("date_detail")) {
			// has_next is read from the top-level response and stored on the appointment; it is
			// read only when date_detail exists.
			appointment.setHasNext(json.optBoolean("has_next"));
			JSONObject jJsonObj = json.optJSONObject("date_detail");
			appointment.setAddress(jJsonObj.optString("address"));
			appointment.setByCar(jJsonObj.optInt("by_car"));
			
			// A null or missing coin becomes 0.0.
			if (jJsonObj.isNull("coin")) {
				appointment.setCoin(Double.valueOf("0"));
			} else {
				appointment.setCoin(Double.valueOf(jJsonObj.optDouble("coin")));
			}
			appointment.setContent(jJsonObj.optString("content"));
			appointment.setCreateAt(jJsonObj.optString("create_at"));
			appointment.setThemeId(jJsonObj.optLong("theme_id"));
			appointment.setDateId(jJsonObj.optLong("date_id"));
			// date_status is boxed from optInt, so missing means 0.
			appointment.setDateStatus(Integer.valueOf(jJsonObj.optInt("date_status")));
			appointment.setDateType(jJsonObj.optString("date_type"));

			// date_type_id is set only when non-null, so the appointment's default survives
			// otherwise.
			if (!jJsonObj.isNull("date_type_id")) {
				appointment.setDateTypeId(Integer.valueOf(jJsonObj.optInt("date_type_id")));
			}
			
			// read_no defaults to 0 explicitly when null or missing.
			if(!jJsonObj.isNull("read_no")) {
				appointment.setReadNo(Integer.valueOf(jJsonObj.optInt("read_no")));
			} else {
				appointment.setReadNo(0);
			}
			
			appointment.setCommentNo(Integer.valueOf(jJsonObj.optInt("comment_no")));
			
			appointment.setDatetime(jJsonObj.optString("datetime"));
			appointment.setIsLimit(jJsonObj.optInt("is_limit"));

			// Longitude and latitude are set only when present, so a missing coordinate stays
			// unset rather than becoming 0.0.
			if (!jJsonObj.isNull("address_longitude")) {
				appointment.setLongitude(Double.valueOf(jJsonObj
						.optDouble("address_longitude")));
			}
			if (!jJsonObj.isNull("address_latitude")) {
				appointment.setLatitude(Double.valueOf(jJsonObj
						.optDouble("address_latitude")));
			}

			// reply_worth is kept as a string.
			appointment.setReplyWorth(jJsonObj.optString("reply_worth"));
			appointment.setIsReply(Integer.valueOf(jJsonObj.optInt("is_reply")));
			// Ids of the viewer's own reply and reply gift are longs, 0 when absent.
			appointment.setMyReplyId(Long.valueOf(jJsonObj.optLong("my_reply_id")));
			appointment.setMyReplyGiftId(Long.valueOf(jJsonObj.optLong("my_replygift_id")));
			// my_reply_status is written only when non-null.
			if (!jJsonObj.isNull("my_reply_status")) {
				appointment.setMyReplyStatus(jJsonObj.optInt("my_reply_status"));
			}
			// needpay is not null-checked, so a missing value is NaN.
			appointment.setNeedPay(Double.valueOf(jJsonObj.optDouble("needpay")));
			
			// Image width and height are read only together with a non-null img_url. Width is cast
			// from long to double and height is passed as a long, so fractional sizes are
			// truncated, e.g. 640.7 becomes 640.
			if (!jJsonObj.isNull("img_url")) {
				appointment.setImgUrl(jJsonObj.optString("img_url"));
				appointment.setImgWidth((double)jJsonObj.optLong("img_width"));
				appointment.setImgHeight(jJsonObj.optLong("img_height"));
			}
			
			appointment.setIsDelete(Integer.valueOf(jJsonObj.optInt("is_delete")));
			// The reply count comes from the key "number" and is set only when present.
			if (!jJsonObj.isNull("number")) {
				appointment.setReplyNo(Integer.valueOf(jJsonObj.optInt("number")));
			}
			
			// pay_type is copied only when non-null.
			if (!jJsonObj.isNull("pay_type")) {
				appointment.setPayType(jJsonObj.optInt("pay_type"));
			}
			
			appointment.setTheme(jJsonObj.optString("theme"));

			// Video URLs use optString, so an appointment without video gets empty strings.
			appointment.setVideoUrl(jJsonObj.optString("video_url"));
			appointment.setVideoImgUrl(jJsonObj.optString("video_img_url"));
			
			// 解析发起人信息
			JSONObject obj_sponsor = jJsonObj.optJSONObject("sponsor");
			// The date detail must contain a "sponsor" object, since its fields are read directly.
			sponsor.setUserId(obj_sponsor.optLong("user_id"));
			sponsor.setName(obj_sponsor.optString("name"));
			sponsor.setAge(obj_sponsor.optInt("age"));
			// A missing or null sponsor sex defaults to 1 rather than 0.
			if(!obj_sponsor.isNull("sex")) {
				sponsor.setSex(obj_sponsor.optInt("sex"));
			} else {
				sponsor.setSex(1);
			}
			// Worth level is first taken from "levels" and then replaced by "worth_level" when
			// that key is present: {"levels":3,"worth_level":5} gives 5, while {"levels":3} alone
			// gives 3.
			sponsor.setWorthLevel(obj_sponsor.optInt("levels"));
			sponsor.setHeadUrl(obj_sponsor.optString("head_url"));
			// Sponsor distance is read from date_detail, not from the sponsor object, and is not
			// null-checked, so a missing value is NaN.
			sponsor.setDistance(Double.valueOf(jJsonObj.optDouble("distance")));
			sponsor.setCredit(obj_sponsor.optInt("credit"));
			sponsor.setVipLevel(obj_sponsor.optInt("vip_level"));
			sponsor.setTemperament(obj_sponsor.optInt("temperament"));
			// Here the sponsor's city and province go into the loc* fields.
			sponsor.setLocCity(obj_sponsor.optString("city"));
			sponsor.setLocProvince(obj_sponsor.optString("province"));
			if (!obj_sponsor.isNull("worth_level")) {
				sponsor.setWorthLevel(obj_sponsor.optInt("worth_level"));
			}
			sponsor.setOnlineType(obj_sponsor.optInt("online_type"));
			appointment.setSponsor(sponsor);

			// 解析回复者信息
			ReplyData replyData = new ReplyData();
			// Reply persons are read from the top level of the response, beside date_detail. The
			// list and its ReplyData are attached even when empty, so reply data is never null on
			// a detailed appointment.
			List<UserInfo2> replyer_list = new ArrayList<UserInfo2>();
			if (!json.isNull("reply_person")) {
				JSONArray replyers = json.optJSONArray("reply_person");
				UserInfo2 replyer = null;
				for (int i = 0; i < replyers.length(); i++) {
					JSONObject obj_replyer = replyers.optJSONObject(i);

					replyer = new UserInfo2();
					replyer.setUserId((obj_replyer.optLong("user_id")));
					replyer.setName(obj_replyer.optString("name"));
					replyer.setAge(obj_replyer.optInt("age"));
					replyer.setSex(obj_replyer.optInt("sex"));
					
					replyer.setHeadUrl(obj_replyer.optString("head_url"));
					// The second avatar URL is copied only when present.
					if (!obj_replyer.isNull("head_url2")) {
						replyer.setHeadUrl2(obj_replyer.optString("head_url2"));
					}
					// The replyer's coin comes from reply_coin, with 0.0 when it is null or
					// missing.
					if (obj_replyer.isNull("reply_coin")) {
						replyer.setCoin(Double.valueOf("0"));
					} else {
						replyer.setCoin(Double.valueOf(obj_replyer.optDouble("reply_coin")));
					}
					replyer.setVipLevel(obj_replyer.optInt("vip_level"));
					replyer.setTemperament(obj_replyer.optInt("temperament"));
					// worth_level is written only when non-null, leaving the model default
					// otherwise.
					if (!obj_replyer.isNull("worth_level")) {
						replyer.setWorthLevel(obj_replyer.optInt("worth_level"));
					}
					replyer.setOnlineType(obj_replyer.optInt("online_type"));

					replyer_list.add(replyer);
				}
			}
			replyData.setReplyPersons(replyer_list);
			appointment.setReplyData(replyData);

			

			// 解析约会信息回复或评论内容列表 
			List<Comment> mComment = new ArrayList<Comment>();
			// Comments are read from the top-level response; a missing array yields an empty list
			// rather than null.
			JSONArray arr_comment = json.optJSONArray("comments");
			if (arr_comment != null) {
				for (int i = 0; i < arr_comment.length(); i++) {
					JSONObject obj_comment = arr_comment.optJSONObject(i);
					Comment comment = new Comment();
					UserInfo2 commentPerson = new UserInfo2();
					
					// Comment fields are boxed from opt* reads, so missing numbers become 0.
					comment.setCommentId(Long.valueOf(obj_comment.optLong("comment_id")));
					comment.setFloor(Integer.valueOf(obj_comment.optInt("floor")));
					comment.setContent(obj_comment.optString("content"));
					comment.setTime(obj_comment.optString("time"));
					comment.setReplyId(Long.valueOf(obj_comment.optLong("reply_id")));
					comment.setReplyName(obj_comment.optString("reply_name"));
					comment.setIsZan(Integer.valueOf(obj_comment.optInt("is_zan")));
					comment.setZanNo(Integer.valueOf(obj_comment.optInt("zan_no")));

					// The author is rebuilt from the flat person_id, person_head and person_name
					// keys rather than from a nested object.
					commentPerson.setUserId(Long.valueOf(obj_comment.optLong("person_id")));
					commentPerson.setHeadUrl(obj_comment.optString("person_head"));
					commentPerson.setName(obj_comment.optString("person_name"));
					
					comment.setPerson(commentPerson);
					
					mComment.add(comment);
				}
			}
			
			appointment.setComments(mComment);
			
			// 解析约会信息热门评论内容列表
			List<Comment> mHotComment = new ArrayList<Comment>();
			// Hot comments use the same mapping from the top-level "hot_comments" array, and the
			// list is set even when empty.
			JSONArray arr_hot_comment = json.optJSONArray("hot_comments");
			if (arr_hot_comment != null) {
				for (int i = 0; i < arr_hot_comment.length(); i++) {
					JSONObject obj_hot_comment = arr_hot_comment
							.optJSONObject(i);
					Comment comment = new Comment();
					UserInfo2 commentPerson = new UserInfo2();
					
					comment.setCommentId(Long.valueOf(obj_hot_comment.optLong("comment_id")));
					comment.setFloor(Integer.valueOf(obj_hot_comment.optInt("floor")));
					comment.setContent(obj_hot_comment.optString("content"));
					comment.setTime(obj_hot_comment.optString("time"));
					comment.setReplyId(Long.valueOf(obj_hot_comment.optLong("reply_id")));
					comment.setReplyName(obj_hot_comment.optString("reply_name"));
					comment.setIsZan(Integer.valueOf(obj_hot_comment.optInt("is_zan")));
					
					// Unlike the regular comment list, zan_no is written only when non-null, so a
					// hot comment without it keeps the model default instead of 0.
					if (!obj_hot_comment.isNull("zan_no")) {
						comment.setZanNo(Integer.valueOf(obj_hot_comment.optInt("zan_no")));
					}

					commentPerson.setUserId(Long.valueOf(obj_hot_comment.optLong("person_id")));
					commentPerson.setHeadUrl(obj_hot_comment.optString("person_head"));
					commentPerson.setName(obj_hot_comment.optString("person_name"));
					
					comment.setPerson(commentPerson);
					
					mHotComment.add(comment);
				}
			}
			appointment.setHotComments(mHotComment);

			// Both returns hand back the same object; this path is the only one on which the
			// detail, sponsor and comment lists are populated.
			return appointment;
		}
		
		return appointment;
	}
	
	/**
	 * Parses one page of date comments into an Appointment2 used only as a carrier for has_next
	 * and the comment list.
	 */
	public static Appointment2 parseCommentPage(JSONObject json) {
		Appointment2 appointment = new Appointment2();
		
		List<Comment> comments = new ArrayList<Comment>();
		
		appointment.setHasNext(json.optBoolean("has_next"));
		JSONArray arr_comment = json.optJSONArray("comments");
		// The null test is part of the loop condition, so a missing "comments" array leaves the
		// loop at once and an empty list is stored.
		for (int i = 0; arr_comment != null && i < arr_comment.length(); i++) {
			JSONObject obj_comment = arr_comment.optJSONObject(i);
			Comment c = new Comment();
			UserInfo2 person = new UserInfo2();
			c.setCommentId(Long.valueOf(obj_comment.optLong("comment_id")));
			c.setContent(obj_comment.optString("content"));
			c.setTime(obj_comment.optString("time"));
			c.setFloor(Integer.valueOf(obj_comment.optInt("floor")));
			c.setIsZan(Integer.valueOf(obj_comment.optInt("is_zan")));
			c.setZanNo(Integer.valueOf(obj_comment.optInt("zan_no")));
			c.setReplyId(Long.valueOf(obj_comment.optLong("reply_id")));
			c.setReplyName(obj_comment.optString("reply_name"));

			// The author comes from the flat person_* keys, as in parseDateDetail.
			person.setUserId(obj_comment.optLong("person_id"));
			person.setHeadUrl(obj_comment.optString("person_head"));
			person.setName(obj_comment.optString("person_name"));

			c.setPerson(person);
			comments.add(c);
		}
		appointment.setComments(comments);

		return appointment;
	}

	/**
	 * Parses a page of goods with coin and fcoin prices and optional tag ids, paged by page
	 * number.
	 */
	public static ListCache<TradeRecord2> parseGoodsPage(JSONObject json) {
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> infoItems = new Vector<TradeRecord2>();

		page.setItems(infoItems);
		if (json.isNull("goods")) {
			return page;
		}

		JSONArray array = json.optJSONArray("goods");
		// An absent or empty array returns before has_next is read, so hasMore and the key keep
		// ListCache's defaults.
		if (array == null || array.length() == 0) {
			return page;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			TradeRecord2 item = new TradeRecord2();

			item.setId(obj.optLong("id"));
			item.setSex(obj.optInt("sex"));
			item.setName(obj.optString("name"));
			item.setImgUrl(obj.optString("img_url"));
			// Each of the two prices becomes 0.0 when null or missing.
			if (obj.isNull("price_coin")) {
				item.setPriceCoin(Double.valueOf("0").doubleValue());
			} else {
				item.setPriceCoin(obj.optDouble("price_coin"));
			}
			if (obj.isNull("price_fcoin")) {
				item.setPriceFcoin(Double.valueOf("0").doubleValue());
			} else {
				item.setPriceFcoin(obj.optDouble("price_fcoin"));
			}
			
			item.setAddWorth(obj.optInt("add_worth"));
			item.setAddGlamour(obj.optInt("add_glamour"));
			item.setLimitWorth(obj.optInt("limit_worth"));
			item.setLimitGlamour(obj.optInt("limit_glamour"));
			
			item.setLevel(obj.optInt("level"));
			// tag_id is set only when present, so goods without one keep the model default.
			if (!obj.isNull("tag_id")) {
				item.setTagId(Integer.valueOf(obj.optInt("tag_id")));
			}
			
			infoItems.add(item);

		}
		
		// hasMore is set first and the key is derived only when it is true: page 1 with has_next
		// true gives key 2.
		page.setHasMore(json.optBoolean("has_next", false));
		if(page.getHasMore()) {
			page.setCacheKey(json.optInt("page") + 1);
		}
        
		return page;
	}
	
	/**
	 * Wraps a single "goods" object in a one-element list so it can be handled like a list page;
	 * hasMore is false on every path.
	 */
	public static ListCache<TradeRecord2> parseGoodsDetail(JSONObject json) {
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> infoItems = new Vector<TradeRecord2>();

		page.setItems(infoItems);
		if (json.isNull("goods")) {
			page.setHasMore(false);
			return page;
		}

		// "goods" must be an object here; optJSONObject returns null for any other value type.
		JSONObject obj = json.optJSONObject("goods");

		
		TradeRecord2 item = new TradeRecord2();

		item.setId(obj.optLong("id"));
		item.setName(obj.optString("name"));
		item.setImgUrl(obj.optString("img_url"));
		if (obj.isNull("price_coin")) {
			item.setPriceCoin(Double.valueOf("0").doubleValue());
		} else {
			item.setPriceCoin(obj.optDouble("price_coin"));
		}
		if (obj.isNull("price_fcoin")) {
			item.setPriceFcoin(Double.valueOf("0").doubleValue());
		} else {
			item.setPriceFcoin(obj.optDouble("price_fcoin"));
		}
		
		item.setAddWorth(obj.optInt("add_worth"));
		item.setAddGlamour(obj.optInt("add_glamour"));
		item.setLimitWorth(obj.optInt("limit_worth"));
		item.setLimitGlamour(obj.optInt("limit_glamour"));
		
		item.setLevel(obj.optInt("level"));
		if (!obj.isNull("tag_id")) {
			item.setTagId(Integer.valueOf(obj.optInt("tag_id")));
		}
		
		// The item is added only when "id" is non-null, so a goods object without an id gives an
		// empty list even though its other fields were read.
		if(!obj.isNull("id")){
			infoItems.add(item);
		}
		
		page.setHasMore(false);

		return page;
	}

	/**
	 * 解析用户主页数据
	 */
	public static HomeInfo parseUserDetail(JSONObject json) {
			// Builds a user's home page: profile, equipment, latest date, optional latest dynamic
			// and theme, gift images, photos and relationship flags. The response must contain
			// "user", "last_date" and "gift" objects, because they are read without null checks.
			HomeInfo homeInfo = new HomeInfo();
			JSONObject j = json.optJSONObject("user");
			UserInfo2 session = new UserInfo2();
			session.setUserId(j.optLong("user_id"));
			// Name and avatar fields use getStringOrNull, so absent values stay null.
			session.setName(getStringOrNull(j, "name"));

			if (!j.isNull("sex")) {
				session.setSex(j.optInt("sex"));
			}

			session.setHeadUrl(getStringOrNull(j, "head_url"));
			session.setHeadUrlSource(getStringOrNull(j, "head_url_src"));

			// Both balances become 0.0 when null or missing.
			if (j.isNull("coin")) {
				session.setCoin(Double.valueOf("0"));
			} else {
				session.setCoin(Double.valueOf(j.optDouble("coin")));
			}

			if (j.isNull("Fcoin")) {
				session.setFcoin(Double.valueOf("0"));
			} else {
				session.setFcoin(Double.valueOf(j.optDouble("Fcoin")));
			}

			session.setBirthday(j.optString("birthday"));
			session.setSignature(j.optString("signature"));
			session.setEmotionalState(j.optInt("emotional_state"));
			session.setTemperament(j.optInt("temperament"));
			session.setOnlineType(j.optInt("online_type"));
			session.setVipLevel(j.optInt("vip_level"));
			session.setWorthLevel(j.optInt("worth_level"));
			
			session.setCredit(j.optInt("credit"));

			if (!j.isNull("height")) {
				session.setHeight(Double.valueOf(j.optDouble("height")));
			}

			if (!j.isNull("weight")) {
				session.setWeight(Double.valueOf(j.optDouble("weight")));
			}

			session.setJob(j.optString("job"));
			session.setProvince(j.optString("province"));
			session.setCity(j.optString("city"));
			session.setLocCity(j.optString("loc_city"));
			session.setLocProvince(j.optString("loc_province"));
			session.setHobby(j.optString("hobby"));
			session.setDateAddress(j.optString("date_address"));
			session.setAge(Integer.valueOf(j.optInt("age")));
			session.setOnlineType(Integer.valueOf(j.optInt("online_type")));

			// A missing or null distance becomes 0.0.
			if (j.isNull("distance")) {
				session.setDistance(Double.valueOf("0"));
			} else {
				session.setDistance(Double.valueOf(j.optDouble("distance")));
			}

			// hello_step defaults to 1 when null or missing; otherwise the sent value is used.
			if (j.isNull("hello_step")) {
				session.setHelloStep(Integer.valueOf(1));
			} else {
				session.setHelloStep(Integer.valueOf(j.optInt("hello_step")));
			}

			// Date ids and theme are read from the user object, not the top level.
			homeInfo.setDateId(j.optLong("date_id"));
			homeInfo.setDateReplyId(j.optLong("date_reply_id"));
			// date_replygift_id is stored through setDateNoAll; the same field is written again
			// further down from last_date's date_no_all, so this value does not survive.
			homeInfo.setDateNoAll(Integer.valueOf(j.optInt("date_replygift_id")));
			homeInfo.setDateTheme(j.optString("date_theme"));
			// agree_pay defaults to 0.0 when null or missing.
			if (!j.isNull("agree_pay")) {
				homeInfo.setAgreePay(j.optDouble("agree_pay"));
			} else {
				homeInfo.setAgreePay(0.0);
			}

			session.setWorthDefault(Long.valueOf(j.optLong("worth_default")));// 默认魅力
			session.setWorthEquip(Long.valueOf(j.optLong("worth_equip")));// 装备魅力
			session.setWorthPackage(Long.valueOf(j.optLong("worth_package")));// 背包魅力
			session.setLevelEx(Long.valueOf(j.optLong("level_ex")));
			session.setLevelNextEx(Long.valueOf(j.optLong("level_next_ex")));
			session.setFollowsNo(Integer.valueOf(j.optInt("follows_no")));// 关注数
			session.setFansNo(Integer.valueOf(j.optInt("fans_no")));// 粉丝数
			
			// Read with the camelCase key "praiseScore".
			session.setPraiseScore(Integer.valueOf(j.optInt("praiseScore")));
			
			// The equipment array sits at the top level. Here "goodsid" becomes the item id and
			// "id" becomes the record id, unlike parseUser, which uses "id" as the item id.
			JSONArray equipArray = json.optJSONArray("equipment");
			ConcurrentHashMap<Integer, TradeRecord2> equipMap = new ConcurrentHashMap<Integer, TradeRecord2>();
			if (equipArray != null && equipArray.length() > 0) {
				for (int i = 0; i < equipArray.length(); i++) {
					JSONObject obj = equipArray.optJSONObject(i);

					TradeRecord2 equip = new TradeRecord2();
					equip.setId(obj.optLong("goodsid"));
					equip.setRecordId(obj.optLong("id"));
					equip.setName(obj.optString("name"));
					equip.setImgUrl(obj.optString("img_url"));
					equip.setAddWorth(obj.optInt("add_worth"));
					equip.setAddGlamour(obj.optInt("add_glamour"));
					equip.setLimitWorth(obj.optInt("limit_worth"));
					equip.setLimitGlamour(obj.optInt("limit_glamour"));
					equip.setCategory(obj.optInt("category"));
					equip.setPayType(obj.optInt("pay_type"));
					if (obj.isNull("price")) {
						equip.setPrice(Double.valueOf("0").doubleValue());
					} else {
						equip.setPrice(obj.optDouble("price"));
					}

					// Keyed by category, so a repeated category keeps only the later item.
					equipMap.put(equip.getCategory(), equip);
				}
			}

			session.setEquipment(equipMap);
			// 解析他的约会信息
			JSONObject j_date = json.optJSONObject("last_date");
			// last_date is required; its date type, pay type, place, time and limit flag describe
			// the user's latest date.
			Appointment2 lastDate = new Appointment2();
			lastDate.setTheme(j_date.optString("theme"));
			lastDate.setDateType(j_date.optString("date_type"));
			lastDate.setPayType(j_date.optInt("pay_type"));
			lastDate.setAddress(j_date.optString("address"));
			lastDate.setDatetime(j_date.optString("datetime"));
			lastDate.setIsLimit(j_date.optInt("is_limit"));

			// The dynamic is optional; a null content is replaced by an empty string so it is
			// never null on the parsed object.
			if (!json.isNull("dynamic")) {
				JSONObject dJsonObj = json.optJSONObject("dynamic");
				UserInfo3 dynamic = new UserInfo3();

				if (!dJsonObj.isNull("content")) {
					dynamic.setContent(dJsonObj.optString("content"));
				} else {
					dynamic.setContent("");
				}
				
				dynamic.setContentReplace(dJsonObj.optString("content_replace"));
				dynamic.setCreateTime(dJsonObj.optString("time"));
				dynamic.setImg(dJsonObj.optString("img"));

				homeInfo.setDynamic(dynamic);
			}

			// 解析他的约会主题信息
			if (!json.isNull("theme")) {
				// The theme is optional; theme_address is stored through setThemeCity.
				JSONObject j_theme = json.optJSONObject("theme");
				OptionItem2 optionItem = new OptionItem2();
				// 填充主题选项
				optionItem.setThemeId(j_theme.optLong("theme_id"));
				optionItem.setImgUrl(j_theme.optString("img_url"));
				optionItem.setThemeTitle(j_theme.optString("theme_title"));
				optionItem.setThemeCity(j_theme.optString("theme_address"));
				homeInfo.setTheme(optionItem);
			}

			// 解析他的礼物信息
			JSONObject g_date = json.optJSONObject("gift");

			// The gift object is required. Its image array is copied into a String[] only when
			// non-empty, so the home info's gift images stay unset otherwise.
			JSONArray giftImgArray = g_date.optJSONArray("gift_img");
			if (giftImgArray != null && giftImgArray.length() > 0) {

				String[] strArray = new String[giftImgArray.length()];
				for (int k = 0; k < giftImgArray.length(); k++) {
					strArray[k] = giftImgArray.optString(k);
				}

				homeInfo.setGiftImages(strArray);
			}

			// 解析相册
			JSONArray picArray = json.optJSONArray("pic");
			// Photos are always attached, empty when "pic" is missing or empty.
			List<PhotoItem> pics = new ArrayList<PhotoItem>();
			if (picArray != null && picArray.length() > 0) {
				for (int z = 0; z < picArray.length(); z++) {
					JSONObject picObj = picArray.optJSONObject(z);

					PhotoItem item = new PhotoItem();

					item.setImgUrl(picObj.optString("img_url"));
					item.setType(Integer.valueOf(picObj.optInt("type")));

					pics.add(item);
				}
			}

			homeInfo.setPhotos(pics);

			homeInfo.setUser(session);
			// gift_no comes from the gift object and defaults to 0.
			homeInfo.setGiftNo(Integer.valueOf(g_date.optInt("gift_no")));
			homeInfo.setLastDate(lastDate);

			// Negative counts are clamped to 0: date_no -1 becomes 0 and 7 stays 7. The same rule
			// applies to date_no_all below.
			if (j_date.optInt("date_no") < 0) {
				homeInfo.setDateNo(Integer.valueOf(0));
			} else {
				homeInfo.setDateNo(Integer.valueOf(j_date.optInt("date_no")));
			}

			if (j_date.optInt("date_no_all") < 0) {
				homeInfo.setDateNoAll(Integer.valueOf(0));
			} else {
				homeInfo.setDateNoAll(Integer.valueOf(j_date.optInt("date_no_all")));
			}
			// Friend, follow and blacklist flags come from the top level and default to 0.
			homeInfo.setIsFriend(Integer.valueOf(json.optInt("is_friend")));
			homeInfo.setIsFollow(Integer.valueOf(json.optInt("is_follow")));

			homeInfo.setIsBlack(Integer.valueOf(json.optInt("is_black")));

			return homeInfo;

	}

	/**
	 * Parses album photos with their counters; returns an empty list when "pic" is missing, null
	 * or empty.
	 */
	public static List<PhotoItem> parsePicList(JSONObject json) {
		List<PhotoItem> infoItems = new ArrayList<PhotoItem>();
		if (json.isNull("pic")) {
			return infoItems;
		}
		JSONArray array = json.optJSONArray("pic");
		if (array == null || array.length() == 0) {
			return infoItems;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			PhotoItem item = new PhotoItem();

			// Ids, counters and the image index all default to 0 when absent.
			item.setPicId(obj.optLong("pic_id"));
			item.setSmallUrl(obj.optString("small_url"));
			item.setUrl(obj.optString("url"));
			item.setDynamicId(obj.optLong("dynamic_id"));
			item.setImgIdx(obj.optInt("img_idx"));
			item.setZanNum(obj.optInt("zan_num"));
			item.setCommentNum(obj.optInt("comment_num"));
			item.setViewNum(obj.optInt("view_num"));
			
			infoItems.add(item);

		}

		return infoItems;
	}
	
	/**
	 * Parses video entries into ChatMessage2 objects holding id, cover, URL and owning dynamic;
	 * returns an empty list when "video" is missing or empty.
	 */
	public static List<ChatMessage2> parseVideoList(JSONObject json) {
		List<ChatMessage2> infoItems = new ArrayList<ChatMessage2>();
		if (json.isNull("video")) {
			return infoItems;
		}
		JSONArray array = json.optJSONArray("video");
		if (array == null || array.length() == 0) {
			return infoItems;
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			ChatMessage2 item = new ChatMessage2();

			item.setVideoId(obj.optLong("video_id"));
			item.setImgUrl(obj.optString("img_url"));
			item.setVideoUrl(obj.optString("video_url"));
			item.setDynamicId(obj.optLong("dynamic_id"));
			
			infoItems.add(item);

		}

		return infoItems;
	}

	/**
	 * Parses a page of persons with accept type, operate time and follow status, paged by page
	 * number.
	 */
	public static ListCache<UserInfo2> parseAcceptPersonPage(JSONObject json) {
		ListCache<UserInfo2> page = new ListCache<UserInfo2>();

		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		// Items are attached first so the early return still yields an empty list.
		page.setItems(infoItems);
		
		if (json.isNull("persons")) {
			return page;
		}

		JSONArray array = json.optJSONArray("persons");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));
				item.setWorthLevel(obj.optInt("worth_level"));
				// 签名
				item.setSignature(obj.optString("signature"));

				// 接受类型
				item.setAcceptType(obj.optInt("accept_type"));
				
				item.setOnlineType(obj.optInt("online_type"));
				
				// Missing distance is stored as 0.0.
				if (obj.isNull("distance")) {
					item.setDistance(Double.valueOf("0"));
				} else {
					item.setDistance(Double.valueOf(obj.optDouble("distance")));
				}
				
				item.setOperateTime(obj.optString("operate_time"));

				
				item.setFollowStatus(obj.optInt("follow_status"));
				
				

				infoItems.add(item);

			}

		}

		// With has_next true and page 0, the key becomes 1.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		
		return page;
	}
	
	/**
	 * Returns friends as a plain Vector with no paging; a missing or non-array "friends" gives an
	 * empty Vector.
	 */
	public static Vector<UserInfo2> parseFriendList(JSONObject json) {
		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		JSONArray array = json.optJSONArray("friends");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));
				item.setWorthLevel(obj.optInt("worth_level"));
				// 签名
				item.setSignature(obj.optString("signature"));

				// 接受类型
				item.setAcceptType(obj.optInt("accept_type"));
				
				infoItems.add(item);

			}

		}

		return infoItems;
	}
	
	/**
	 * Same shape as parseFriendList for the "persons" array, adding operate_time and omitting
	 * paging.
	 */
	public static Vector<UserInfo2> parsePersonList(JSONObject json) {
		Vector<UserInfo2> infoItems = new Vector<UserInfo2>();

		JSONArray array = json.optJSONArray("persons");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				UserInfo2 item = new UserInfo2();

				item.setUserId(obj.optLong("user_id"));
				item.setName(obj.optString("name"));
				item.setAge(obj.optInt("age"));
				item.setSex(obj.optInt("sex"));
				item.setHeadUrl(obj.optString("head_url"));
				
				item.setVipLevel(obj.optInt("vip_level"));
				item.setTemperament(obj.optInt("temperament"));
				item.setWorthLevel(obj.optInt("worth_level"));
				// 签名
				item.setSignature(obj.optString("signature"));

				// 接受类型
				item.setAcceptType(obj.optInt("accept_type"));
				item.setOperateTime(obj.optString("operate_time"));
				
				infoItems.add(item);

			}

		}

		return infoItems;
	}

	/**
	 * Parses pay options. text, price and msg go through getStringOrNull, so each may be null, and
	 * price stays a string.
	 */
	public static Vector<PayInfo> parsePayTags(JSONObject json) {
		Vector<PayInfo> infoItems = new Vector<PayInfo>();

		JSONArray array = json.optJSONArray("pay_tag");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				PayInfo item = new PayInfo();

				item.setId(obj.optLong("id"));
				item.setText(getStringOrNull(obj, "text"));
				item.setPrice(getStringOrNull(obj, "price"));
				item.setMsg(getStringOrNull(obj, "msg"));

				infoItems.add(item);

			}

		}

		return infoItems;
	}

	/**
	 * Parses bill entries. hasMore is set to true whenever the "pay_detail" array is present,
	 * whatever the response says about further pages.
	 */
	public static ListCache<BillItem> parsePayDetailPage(JSONObject json) {
		ListCache<BillItem> page = new ListCache<BillItem>();

		Vector<BillItem> infoItems = new Vector<BillItem>();

		page.setItems(infoItems);
		if (json.isNull("pay_detail")) {
			return page;
		}

		JSONArray array = json.optJSONArray("pay_detail");

		// After the isNull check the array is expected to be real, since its length is read
		// directly.
		for (int i = 0; i < array.length(); i++) {
			BillItem bill = new BillItem();
			JSONObject obj_bill = array.optJSONObject(i);
			bill.setName(obj_bill.optString("name"));
			bill.setTime(obj_bill.optString("time"));
			// A null or missing price becomes 0.0.
			if (obj_bill.isNull("price")) {
				bill.setPrice(Double.valueOf("0"));
			} else {
				bill.setPrice(Double.valueOf(obj_bill.optDouble("price")));
			}
			
			bill.setCoinType(obj_bill.optInt("cointype"));
			
			// month is read from the top-level response and copied onto every bill in this page.
			if(!json.isNull("month")) {
				bill.setMonth((json.optInt("month")));
			}

			infoItems.add(bill);
		}

		page.setHasMore(true);

		return page;
	}

	/**
	 * Parses balances, profit and pay totals, and account histories for two coin types. Returns
	 * null when "finance" is missing or null.
	 */
	public static FinanceInfo parseFinance(JSONObject json) {

		FinanceInfo pInfo = new FinanceInfo();

		if (json.isNull("finance")) {
			pInfo = null;

			return pInfo;
		}

		JSONObject j = json.optJSONObject("finance");

		// Each scalar follows the same rule: null or missing gives 0.0, otherwise the optDouble
		// value.
		if (j.isNull("coin")) {
			pInfo.setCoin(Double.valueOf("0"));
		} else {
			pInfo.setCoin(Double.valueOf(j.optDouble("coin")));
		}
		if (j.isNull("frozen_coin")) {
			pInfo.setFrozenCoin(Double.valueOf("0"));
		} else {
			pInfo.setFrozenCoin(Double.valueOf(j.optDouble("frozen_coin")));
		}
		if (j.isNull("waitForCashout_coin")) {
			pInfo.setWaitForCashoutCoin(Double.valueOf("0"));
		} else {
			pInfo.setWaitForCashoutCoin(Double.valueOf(j.optDouble("waitForCashout_coin")));
		}
		if (j.isNull("yday_profit_coin")) {
			pInfo.setYdayProfitCoin(Double.valueOf("0"));
		} else {
			pInfo.setYdayProfitCoin(Double.valueOf(j.optDouble("yday_profit_coin")));
		}
		if (j.isNull("tday_profit_coin")) {
			pInfo.setTdayProfitCoin(Double.valueOf("0"));
		} else {
			pInfo.setTdayProfitCoin(Double.valueOf(j.optDouble("tday_profit_coin")));
		}
		if (j.isNull("tday_pay_coin")) {
			pInfo.setTdayPayCoin(Double.valueOf("0"));
		} else {
			pInfo.setTdayPayCoin(Double.valueOf(j.optDouble("tday_pay_coin")));
		}

		// accounts_coin is copied element by element into a Double[]; a missing or empty array
		// leaves the field unset, and non-numeric elements become NaN through optDouble.
		JSONArray array = j.optJSONArray("accounts_coin");
		if (array != null && array.length() > 0) {
			Double[] a = new Double[array.length()];
			for (int i = 0; i < array.length(); i++) {
				a[i] = array.optDouble(i);
			}

			pInfo.setAccountsCoin(a);
		}

		// The second coin type is read with the lowercase key "fcoin", unlike parseUser's "Fcoin".
		if (j.isNull("fcoin")) {
			pInfo.setFcoin(Double.valueOf("0"));
		} else {
			pInfo.setFcoin(Double.valueOf(j.optDouble("fcoin")));
		}

		if (j.isNull("yday_profit_fcoin")) {
			pInfo.setYdayProfitFcoin(Double.valueOf("0"));
		} else {
			pInfo.setYdayProfitFcoin(Double.valueOf(j.optDouble("yday_profit_fcoin")));
		}
		if (j.isNull("tday_profit_fcoin")) {
			pInfo.setTdayProfitFcoin(Double.valueOf("0"));
		} else {
			pInfo.setTdayProfitFcoin(Double.valueOf(j.optDouble("tday_profit_fcoin")));
		}
		if (j.isNull("tday_pay_fcoin")) {
			pInfo.setTdayPayFcoin(Double.valueOf("0"));
		} else {
			pInfo.setTdayPayFcoin(Double.valueOf(j.optDouble("tday_pay_fcoin")));
		}

		// The array variable is reused for accounts_fcoin with the same copy rule.
		array = j.optJSONArray("accounts_fcoin");
		if (array != null && array.length() > 0) {
			Double[] a = new Double[array.length()];
			for (int i = 0; i < array.length(); i++) {
				a[i] = array.optDouble(i);
			}

			pInfo.setAccountsFcoin(a);
		}

		return pInfo;
	}
	
	/**
	 * Parses a page of owned clothes, each possibly with the giver's id and name.
	 */
	public static ListCache<TradeRecord2> parseClothesPage(JSONObject json) {
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> infoItems = new Vector<TradeRecord2>();

		page.setItems(infoItems);
		// A missing "clothes" array skips the loop but still falls through to set paging, so an
		// empty page still gets a key.
		if (!json.isNull("clothes")) {
			JSONArray array = json.optJSONArray("clothes");

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				TradeRecord2 item = new TradeRecord2();

				item.setId(obj.optLong("id"));
				item.setName(obj.optString("name"));
				item.setImgUrl(obj.optString("img_url"));
				item.setAddWorth(obj.optInt("add_worth"));
				item.setAddGlamour(obj.optInt("add_glamour"));
				item.setLimitWorth(obj.optInt("limit_worth"));
				item.setLimitGlamour(obj.optInt("limit_glamour"));
				item.setIsEquip(obj.optInt("is_equip"));
				item.setSex(obj.optInt("sex"));
				item.setLevel(obj.optInt("level"));
				item.setCategory(obj.optInt("category"));
				item.setPayType(obj.optInt("pay_type"));
				// The price goes into the total price field, 0.0 when null or missing.
				if (obj.isNull("price")) {
					item.setPriceTotal(Double.valueOf("0").doubleValue());
				} else {
					item.setPriceTotal(obj.optDouble("price"));
				}
				
				// The giver is attached only when "fromwho" is non-null; only id and name are
				// copied.
				if (!obj.isNull("fromwho")) {
					JSONObject j  = obj.optJSONObject("fromwho");
					UserInfo2 user = new UserInfo2();
					user.setUserId(j.optLong("user_id"));
					user.setName(j.optString("name"));
					
					item.setFromUser(user);
				}
				
				infoItems.add(item);

			}
		}
		
		// The key is page + 1 on every call, even on the last page, and hasMore mirrors has_next
		// directly.
		page.setCacheKey(json.optInt("page") + 1);
		page.setHasMore(json.optBoolean("has_next"));

		return page;
	}
	
	/**
	 * Same clothes mapping as parseClothesPage but returns a bare Vector with no paging.
	 */
	public static Vector<TradeRecord2> parseClothesList(JSONObject json) {
		Vector<TradeRecord2> infoItems = new Vector<TradeRecord2>();

		
		if (json.isNull("clothes")) {
			return infoItems;
		}
		
		JSONArray array = json.optJSONArray("clothes");

		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			TradeRecord2 item = new TradeRecord2();

			item.setId(obj.optLong("id"));
			item.setName(obj.optString("name"));
			item.setImgUrl(obj.optString("img_url"));
			item.setAddWorth(obj.optInt("add_worth"));
			item.setAddGlamour(obj.optInt("add_glamour"));
			item.setLimitWorth(obj.optInt("limit_worth"));
			item.setLimitGlamour(obj.optInt("limit_glamour"));
			item.setIsEquip(obj.optInt("is_equip"));
			item.setCategory(obj.optInt("category"));
			item.setPayType(obj.optInt("pay_type"));
			item.setSex(obj.optInt("sex"));
			item.setLevel(obj.optInt("level"));
			if (obj.isNull("price")) {
				item.setPriceTotal(Double.valueOf("0").doubleValue());
			} else {
				item.setPriceTotal(obj.optDouble("price"));
			}
			
			if (!obj.isNull("fromwho")) {
				JSONObject j  = obj.optJSONObject("fromwho");
				UserInfo2 user = new UserInfo2();
				user.setUserId(j.optLong("user_id"));
				user.setName(j.optString("name"));
				
				item.setFromUser(user);
			}
			
			infoItems.add(item);

		}

		return infoItems;
	}

	/**
	 * Parses topic promotions into VipInfo objects, each tied to the dynamic after which it is
	 * placed by after_dynamic_id. Returns an empty list when "topicpush" is missing.
	 */
	public static List<VipInfo> parseTopicPushes(JSONObject json) {
		List<VipInfo> pushes = new ArrayList<VipInfo>();

		if (!json.isNull("topicpush")) {
			JSONArray array = json.optJSONArray("topicpush");

			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					VipInfo push = new VipInfo();
					JSONObject obj = array.optJSONObject(i);

					// 插入位置的动态Id
					push.setAfterDynamicId(obj.optLong("after_dynamic_id"));
					// 话题Id
					push.setTopicId(obj.optLong("topic_id"));
					// 话题内容
					push.setTopicContent(obj.optString("topic_content"));
					// 描述
					push.setTopicDescription(obj.optString("topic_description"));
					// 按钮内容
					push.setButtonContent(obj.optString("button_content"));
					// 按钮颜色
					push.setButtonColor(obj.optString("button_color"));
					// 背景图
					push.setBackgroundImg(obj.optString("background_img"));
					// 金额
					push.setRewardFcoin(Double.valueOf(obj.optDouble("reward_fcoin")));

					// reward_fcoin is boxed from optDouble without a null check, so a missing
					// reward is NaN.
					pushes.add(push);

				}
			}
		}

		return pushes;
	}
	
	/**
	 * Parses a page of dynamics, each with author, likers, topics, comments and image files. Any
	 * missing nested array yields an empty list, and a missing "user" yields a blank UserInfo2
	 * rather than null.
	 */
	public static ListCache<UserInfo3> parseDynamicPage(JSONObject json) {
		ListCache<UserInfo3> page = new ListCache<UserInfo3>();

		Vector<UserInfo3> infoItems = new Vector<UserInfo3>();
		// Items are attached before the null check, so the early return still carries an empty
		// list.
		page.setItems(infoItems);
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {

				UserInfo3 dynamic = new UserInfo3();
				JSONObject obj = array.optJSONObject(i);
				// The first image's width and height are set only when present.
				dynamic.setDynamicId(Long.valueOf(obj.optLong("dynamic_id")));
				dynamic.setContent(obj.optString("content"));
				dynamic.setContentReplace(obj.optString("content_replace"));
				dynamic.setDynamicType(Integer.valueOf(obj.optInt("dynamic_type")));
				
				// tag_id is kept as a string.
				dynamic.setTagId(obj.optString("tag_id"));
				dynamic.setImg(obj.optString("img"));
				
				// 第一个图片宽高
				if (!obj.isNull("img_width")) {
					dynamic.setImgWidth(obj.optDouble("img_width"));
				}
				if (!obj.isNull("img_height")) {
					dynamic.setImgHeight(obj.optDouble("img_height"));
				}

				dynamic.setVideo(obj.optString("video"));
				dynamic.setZanNo(obj.optInt("zan_no")); // 赞次数
				dynamic.setViewNo(obj.optInt("view_no"));
				dynamic.setCommentNo(obj.optInt("comment_no")); // 评价次数
				dynamic.setCreateTime(obj.optString("create_time"));
				// is_zan is boxed to Boolean; missing means false.
				dynamic.setIsZan(Boolean.valueOf(obj.optBoolean("is_zan")));

				// 解析用户信息
				UserInfo2 user = new UserInfo2();

				// optJSONObject returns null for a missing or non-object "user", in which case the
				// author keeps only its defaults.
				JSONObject userObject = obj.optJSONObject("user");
				if (userObject != null) {

					user.setUserId(userObject.optLong("user_id"));
					// 名称
					user.setName(userObject.optString("name"));
					// 性别
					user.setSex(userObject.optInt("sex"));
					// 头像地址
					user.setHeadUrl(userObject.optString("head_url"));
					// vip等级
					user.setVipLevel(userObject.optInt("vip_level"));
					user.setWorthLevel(userObject.optInt("worth_level"));
					// Missing distance becomes 0.0.
					if (userObject.isNull("distance")) {
						user.setDistance(Double.valueOf("0"));
					} else {
						user.setDistance(Double.valueOf(userObject.optDouble("distance")));
					}

					// 在线状态
					user.setOnlineType(userObject.optInt("online_type"));
					
					
					// The author's city and province go into the loc* fields.
					user.setLocCity(userObject.optString("city"));
					user.setLocProvince(userObject.optString("province"));

					user.setTemperament(userObject.optInt("temperament"));
					user.setAge(userObject.optInt("age"));
					
				}

				dynamic.setUser(user);

				// 解析点赞列表
				ArrayList<UserInfo2> zanUsers = new ArrayList<UserInfo2>();
				// Likers keep only id and name in this list view.
				JSONArray zanList = obj.optJSONArray("zan_list");
				if (zanList != null) {
					for (int j = 0; j < zanList.length(); j++) {
						JSONObject zan_user = zanList.optJSONObject(j);

						UserInfo2 zanUser = new UserInfo2();
						// 点赞用户id
						zanUser.setUserId(zan_user.optLong("user_id"));
						// 点赞用户名字
						zanUser.setName(zan_user.optString("name"));
						zanUsers.add(zanUser);

					}
				}
				dynamic.setZanUsers(zanUsers);

				// 解析话题列表
				ArrayList<Session> tagTopic = new ArrayList<Session>();
				// Topics are stored as Session objects holding topic id and content.
				JSONArray topics = obj.optJSONArray("topic");
				if (topics != null) {
					for (int j = 0; j < topics.length(); j++) {
						JSONObject topicObj = topics.optJSONObject(j);
						Session topic = new Session();
						topic.setTopicContent(topicObj.optString("topic_content"));
						topic.setTopicId(topicObj.optLong("topic_id"));

						tagTopic.add(topic);
					}
				}
				dynamic.setTopicList(tagTopic);

				// 解析评论列表
				ArrayList<Tag> comments = new ArrayList<Tag>();
				JSONArray arr_comment = obj.optJSONArray("comments");
				if (arr_comment != null) {
					for (int j = 0; j < arr_comment.length(); j++) {
						JSONObject commentObj = arr_comment.optJSONObject(j);
						Tag tag = new Tag();
						// Comment user ids are kept as strings.
						tag.setCommentId(Long.valueOf(commentObj.optLong("comment_id")));
						tag.setUserId(commentObj.optString("user_id"));
						tag.setName(commentObj.optString("name"));
						tag.setContent(commentObj.optString("content"));
						tag.setCreateTime(commentObj.optString("create_time"));

						// The back-user id and name are set only when back_user_id is non-null;
						// otherwise both keep their defaults.
						if (!commentObj.isNull("back_user_id")) {
							tag.setBackUserId(commentObj.optString("back_user_id"));
							tag.setBackUserName(commentObj.optString("back_user_name"));
						}

						comments.add(tag);
					}
				}
				dynamic.setComments(comments);

				// 解析图片列表
				ArrayList<DynamicLocation> imgFiles = new ArrayList<DynamicLocation>();
				JSONArray pics = obj.optJSONArray("img_file_list");
				if (pics != null) {
					for (int j = 0; j < pics.length(); j++) {
						JSONObject data = pics.optJSONObject(j);

						DynamicLocation entity = new DynamicLocation();
						entity.setImgUrl(data.optString("img_url"));
						entity.setImgSmallUrl(data.optString("img_small_url"));
						// Image file sizes are not null-checked, so a missing width or height
						// becomes NaN.
						entity.setImgWidth(data.optDouble("img_width"));
						entity.setImgHeight(data.optDouble("img_height"));
						entity.setImgIdx(data.optInt("img_idx"));

						imgFiles.add(entity);
					}

				}
				dynamic.setImgFiles(imgFiles);

				infoItems.add(dynamic);

			}

		}

		// The key is page + 1 and hasMore is true only when has_next is true.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		return page;
	}
	
	/**
	 * Same dynamic mapping as parseDynamicPage, but the next key is the id of the last dynamic
	 * parsed on this page instead of a page number.
	 */
	public static ListCache<UserInfo3> parseDynamicPageLastId(JSONObject json) {
		ListCache<UserInfo3> page = new ListCache<UserInfo3>();

		Vector<UserInfo3> infoItems = new Vector<UserInfo3>();
		// Items are attached before the null check, so the early return carries an empty list.
		page.setItems(infoItems);
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		if (array != null) {
			for (int i = 0; i < array.length(); i++) {

				UserInfo3 dynamic = new UserInfo3();
				JSONObject obj = array.optJSONObject(i);
				dynamic.setDynamicId(Long.valueOf(obj.optLong("dynamic_id")));
				dynamic.setContent(obj.optString("content"));
				dynamic.setContentReplace(obj.optString("content_replace"));
				dynamic.setDynamicType(Integer.valueOf(obj.optInt("dynamic_type")));
				
				dynamic.setTagId(obj.optString("tag_id"));
				dynamic.setImg(obj.optString("img"));
				
				// 第一个图片宽高
				if (!obj.isNull("img_width")) {
					dynamic.setImgWidth(obj.optDouble("img_width"));
				}
				if (!obj.isNull("img_height")) {
					dynamic.setImgHeight(obj.optDouble("img_height"));
				}

				dynamic.setVideo(obj.optString("video"));
				dynamic.setZanNo(obj.optInt("zan_no")); // 赞次数
				dynamic.setViewNo(obj.optInt("view_no"));
				dynamic.setCommentNo(obj.optInt("comment_no")); // 评价次数
				dynamic.setCreateTime(obj.optString("create_time"));
				dynamic.setIsZan(Boolean.valueOf(obj.optBoolean("is_zan")));

				// 解析用户信息
				UserInfo2 user = new UserInfo2();

				JSONObject userObject = obj.optJSONObject("user");
				if (userObject != null) {

					user.setUserId(userObject.optLong("user_id"));
					// 名称
					user.setName(userObject.optString("name"));
					// 性别
					user.setSex(userObject.optInt("sex"));
					// 头像地址
					user.setHeadUrl(userObject.optString("head_url"));
					// vip等级
					user.setVipLevel(userObject.optInt("vip_level"));
					user.setWorthLevel(userObject.optInt("worth_level"));
					if (userObject.isNull("distance")) {
						user.setDistance(Double.valueOf("0"));
					} else {
						user.setDistance(Double.valueOf(userObject.optDouble("distance")));
					}

					// 在线状态
					user.setOnlineType(userObject.optInt("online_type"));
					
					
					user.setLocCity(userObject.optString("city"));
					user.setLocProvince(userObject.optString("province"));

					user.setTemperament(userObject.optInt("temperament"));
					user.setAge(userObject.optInt("age"));
					
				}

				dynamic.setUser(user);

				// 解析点赞列表
				ArrayList<UserInfo2> zanUsers = new ArrayList<UserInfo2>();
				// Likers again keep only id and name.
				JSONArray zanList = obj.optJSONArray("zan_list");
				if (zanList != null) {
					for (int j = 0; j < zanList.length(); j++) {
						JSONObject zan_user = zanList.optJSONObject(j);

						UserInfo2 zanUser = new UserInfo2();
						// 点赞用户id
						zanUser.setUserId(zan_user.optLong("user_id"));
						// 点赞用户名字
						zanUser.setName(zan_user.optString("name"));
						zanUsers.add(zanUser);

					}
				}
				dynamic.setZanUsers(zanUsers);

				// 解析话题列表
				ArrayList<Session> tagTopic = new ArrayList<Session>();
				JSONArray topics = obj.optJSONArray("topic");
				if (topics != null) {
					for (int j = 0; j < topics.length(); j++) {
						JSONObject topicObj = topics.optJSONObject(j);
						Session topic = new Session();
						topic.setTopicContent(topicObj.optString("topic_content"));
						topic.setTopicId(topicObj.optLong("topic_id"));

						tagTopic.add(topic);
					}
				}
				dynamic.setTopicList(tagTopic);

				// 解析评论列表
				ArrayList<Tag> comments = new ArrayList<Tag>();
				JSONArray arr_comment = obj.optJSONArray("comments");
				if (arr_comment != null) {
					for (int j = 0; j < arr_comment.length(); j++) {
						JSONObject commentObj = arr_comment.optJSONObject(j);
						Tag tag = new Tag();
						tag.setCommentId(Long.valueOf(commentObj.optLong("comment_id")));
						tag.setUserId(commentObj.optString("user_id"));
						tag.setName(commentObj.optString("name"));
						tag.setContent(commentObj.optString("content"));
						tag.setCreateTime(commentObj.optString("create_time"));

						if (!commentObj.isNull("back_user_id")) {
							tag.setBackUserId(commentObj.optString("back_user_id"));
							tag.setBackUserName(commentObj.optString("back_user_name"));
						}

						comments.add(tag);
					}
				}
				dynamic.setComments(comments);

				// 解析图片列表
				ArrayList<DynamicLocation> imgFiles = new ArrayList<DynamicLocation>();
				JSONArray pics = obj.optJSONArray("img_file_list");
				if (pics != null) {
					for (int j = 0; j < pics.length(); j++) {
						JSONObject data = pics.optJSONObject(j);

						DynamicLocation entity = new DynamicLocation();
						entity.setImgUrl(data.optString("img_url"));
						entity.setImgSmallUrl(data.optString("img_small_url"));
						entity.setImgWidth(data.optDouble("img_width"));
						entity.setImgHeight(data.optDouble("img_height"));
						entity.setImgIdx(data.optInt("img_idx"));

						imgFiles.add(entity);
					}

				}
				dynamic.setImgFiles(imgFiles);

				infoItems.add(dynamic);

			}

		}

		if (json.optBoolean("has_next", false)) {
			// The key is the last parsed dynamic's id as text, so a page ending with dynamic 8812
			// stores "8812". It reads the last element, so a has_next response is expected to
			// carry at least one item.
			page.setCacheKey("" + infoItems.get(infoItems.size() - 1).getDynamicId());
			page.setHasMore(true);
		}

		return page;
	}

	/**
	 * Parses one dynamic in full: last_id and has_next from the top level, then the "dynamic"
	 * object, which must be present because it is read without a null check.
	 */
	public static UserInfo3 parseDynamicDetail(JSONObject json) {
		UserInfo3 dynamic = new UserInfo3();
		JSONObject obj = null;
		
		// last_id and has_next are stored on the dynamic itself; a missing last_id gives 0.
		dynamic.setLastId(Long.valueOf(json.optLong("last_id")));

		dynamic.setHasNext(Boolean.valueOf(json.optBoolean("has_next")));

		obj = json.optJSONObject("dynamic");
		dynamic.setDynamicId(Long.valueOf(obj.optLong("dynamic_id")));
		dynamic.setContent(obj.optString("content"));
		dynamic.setContentReplace(obj.optString("content_replace"));
		dynamic.setDynamicType(Integer.valueOf(obj.optInt("dynamic_type")));
		dynamic.setTagId(obj.optString("tag_id"));
		dynamic.setImg(obj.optString("img"));

		// 第一个图片宽高
		if (!obj.isNull("img_width")) {
			// First-image width is set only when non-null; height follows the same rule.
			dynamic.setImgWidth(obj.optDouble("img_width"));
		}
		if (!obj.isNull("img_height")) {
			dynamic.setImgHeight(obj.optDouble("img_height"));
		}

		dynamic.setVideo(obj.optString("video"));
		dynamic.setZanNo(obj.optInt("zan_no")); // 赞次数
		dynamic.setViewNo(obj.optInt("view_no"));
		dynamic.setCommentNo(obj.optInt("comment_no")); // 评价次数
		dynamic.setCreateTime(obj.optString("create_time"));
		dynamic.setIsZan(Boolean.valueOf(obj.optBoolean("is_zan")));

		// 解析用户信息
		UserInfo2 user = new UserInfo2();

		JSONObject userObject = obj.optJSONObject("user");
		if (userObject != null) {

			user.setUserId(userObject.optLong("user_id"));
			// 名称
			user.setName(userObject.optString("name"));
			// 性别
			user.setSex(userObject.optInt("sex"));
			// 头像地址
			user.setHeadUrl(userObject.optString("head_url"));
			// vip等级
			user.setVipLevel(userObject.optInt("vip_level"));
			user.setWorthLevel(userObject.optInt("worth_level"));

			if (userObject.isNull("distance")) {
				user.setDistance(Double.valueOf("0"));
			} else {
				user.setDistance(Double.valueOf(userObject.optDouble("distance")));
			}

			// 在线状态
			user.setOnlineType(userObject.optInt("isonline"));

			// 打招呼状态
			user.setHelloStep(userObject.optInt("hello_step"));
			
			user.setLocCity(userObject.optString("city"));
			user.setLocProvince(userObject.optString("province"));

			user.setTemperament(userObject.optInt("temperament"));
			user.setAge(userObject.optInt("age"));
			
		}

		dynamic.setUser(user);
		// 解析点赞列表
		ArrayList<UserInfo2> zanUsers = new ArrayList<UserInfo2>();
		JSONArray zanList = obj.optJSONArray("zan_list");
		if (zanList != null) {
			for (int j = 0; j < zanList.length(); j++) {
				JSONObject zan_user = zanList.optJSONObject(j);

				UserInfo2 zanUser = new UserInfo2();
				// 点赞用户id
				zanUser.setUserId(zan_user.optLong("user_id"));
				// 点赞用户名字
				zanUser.setName(zan_user.optString("name"));
				
				// Likers in the detail view also carry an avatar URL, which the list parsers skip.
				zanUser.setHeadUrl(zan_user.optString("head_url"));
				
				zanUsers.add(zanUser);

			}
		}
		dynamic.setZanUsers(zanUsers);

		// 解析话题列表
		ArrayList<Session> tagTopic = new ArrayList<Session>();
		JSONArray topics = obj.optJSONArray("topic");
		if (topics != null) {
			for (int j = 0; j < topics.length(); j++) {
				JSONObject topicObj = topics.optJSONObject(j);
				Session topic = new Session();
				topic.setTopicContent(topicObj.optString("topic_content"));
				topic.setTopicId(topicObj.optLong("topic_id"));

				tagTopic.add(topic);
			}
		}
		dynamic.setTopicList(tagTopic);

		// 解析评论列表
		ArrayList<Tag> comments = new ArrayList<Tag>();
		JSONArray arr_comment = obj.optJSONArray("comments");
		if (arr_comment != null) {
			for (int j = 0; j < arr_comment.length(); j++) {
				JSONObject commentObj = arr_comment.optJSONObject(j);
				Tag tag = new Tag();
				tag.setCommentId(Long.valueOf(commentObj.optLong("comment_id")));
				tag.setUserId(commentObj.optString("user_id"));
				tag.setName(commentObj.optString("name"));
				tag.setContent(commentObj.optString("content"));
				// Detail comments add the commenter's avatar URL.
				tag.setHeadUrl(commentObj.optString("head_url"));
				tag.setCreateTime(commentObj.optString("create_time"));

				// Every comment parsed here is marked with detail flag "1"; the list parsers leave
				// that flag unset.
				tag.setDetailFlag("1");

				if (!commentObj.isNull("back_user_id")) {
					tag.setBackUserId(commentObj.optString("back_user_id"));
					tag.setBackUserName(commentObj.optString("back_user_name"));
				}

				comments.add(tag);
			}
		}

		dynamic.setComments(comments);

		// 解析图片列表
		ArrayList<DynamicLocation> imgFiles = new ArrayList<DynamicLocation>();
		JSONArray pics = obj.optJSONArray("img_file_list");
		if (pics != null) {
			for (int j = 0; j < pics.length(); j++) {
				JSONObject data = pics.optJSONObject(j);

				DynamicLocation entity = new DynamicLocation();
				entity.setImgUrl(data.optString("img_url"));
				entity.setImgSmallUrl(data.optString("img_small_url"));
				entity.setImgWidth(data.optDouble("img_width"));
				entity.setImgHeight(data.optDouble("img_height"));
				entity.setImgIdx(data.optInt("img_idx"));

				imgFiles.add(entity);
			}

		}
		
		dynamic.setImgFiles(imgFiles);
		
		// The long-form content is attached only when the "long_content" array exists; otherwise
		// the field keeps its default.
		JSONArray long_content_Array = obj.optJSONArray("long_content");
		if (long_content_Array != null) {
			// 长文
			ArrayList<CommentAttachment> attachment = new ArrayList<CommentAttachment>();
			for (int m = 0; m < long_content_Array.length(); m++) {
				JSONObject attachmentObject = long_content_Array.optJSONObject(m);

				CommentAttachment ca = new CommentAttachment();

				ca.setContent(attachmentObject.optString("content"));
				ca.setImg(attachmentObject.optString("img"));

				// Missing image width or height in a long-content block is stored as 0.0, not NaN.
				if (!attachmentObject.isNull("img_width")) {
					ca.setImgWidth(Double.valueOf(attachmentObject.optDouble("img_width")));
				} else {
					ca.setImgWidth(Double.valueOf(0));
				}

				if (!attachmentObject.isNull("img_height")) {
					ca.setImgHeight(Double.valueOf(attachmentObject.optDouble("img_height")));
				} else {
					ca.setImgHeight(Double.valueOf(0));
				}

				attachment.add(ca);
			}

			dynamic.setLongContent(attachment);
		}

		return dynamic;
	}
	
	/**
	 * Parses one ranking page into AvatarData: ranked users, the optional "myranking" neighbour
	 * header, paging, and list metadata. A null json is logged and returns an empty AvatarData
	 * with nothing set.
	 */
	public static AvatarData parseRankingPage(JSONObject json) {
		
		AvatarData ad = new AvatarData();
		
		// Debug log marking entry into this parser.
		LogUtil.logError("jsonToRankDetailItem", "jsonToRankDetailItem");
		
		ListCache<RankItem> page = new ListCache<RankItem>();
		Vector<RankItem> infoItems = new Vector<RankItem>();
		JSONArray array = null;
		
		if (json == null) {
			LogUtil.logError("isNull", "isNull");
		} else {
			// A missing or non-array "list" leaves the item list empty but still attached further
			// down.
			array = json.optJSONArray("list");
			
			
			// 解析列表
			ArrayList<RankItem> rirst = new ArrayList<RankItem>();
			
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobj = array.optJSONObject(i);
					RankItem obj = new RankItem();
					UserInfo2 user = new UserInfo2();
					
					// 解析基本内容
					obj.setIdx(Long.valueOf(jobj.optLong("idx"))); // 排名
					obj.setValue(Long.valueOf(jobj.optLong("value"))); // 分数
					obj.setInc(Long.valueOf(jobj.optLong("inc"))); // 提升
					user.setUserId(Long.valueOf(jobj.optLong("user_id")));
					user.setName(jobj.optString("name"));
					user.setSex(Integer.valueOf(jobj.optInt("sex")));
					user.setTemperament(Integer.valueOf(jobj.optInt("temperament")));
					// The ranked user's worth level comes from "user_level".
					user.setWorthLevel(Integer.valueOf(jobj.optInt("user_level")));
					user.setVipLevel(Integer.valueOf(jobj.optInt("vip_level")));
					user.setAge(Integer.valueOf(jobj.optInt("age")));
					user.setHeadUrl(jobj.optString("head_url"));
					obj.setUser(user);

					infoItems.add(obj);
				}
			}
			
			
			// Stays null unless "myranking" is present, so the header set on the AvatarData can be
			// null.
			RankHeader2 rankHeader = null;
			if (!json.isNull("myranking")) {
				JSONObject header_obj = json.optJSONObject("myranking");
				rankHeader = new RankHeader2();
				// The header pairs the previous and next ranked neighbours with the viewer's own
				// rank, score text and marks; missing numbers give 0 and missing strings give "".
				rankHeader.setPreIdx(Long.valueOf(header_obj.optLong("pre_idx"))); // 上一排名
				rankHeader.setPreUserId(Long.valueOf(header_obj.optLong("pre_user_id")));
				rankHeader.setPreName(header_obj.optString("pre_name")); // 上一用户名称
				rankHeader.setPreHeadImg(header_obj.optString("pre_headIMG")); // 上一用户头像

				rankHeader.setMyIdx(Long.valueOf(header_obj.optLong("my_idx"))); // 我的排名
				rankHeader.setMyHeadImg(header_obj.optString("my_headIMG")); // 我的头像
				rankHeader.setMyValue(header_obj.optString("my_value"));// 我的排名分数
				rankHeader.setMyValueMark(header_obj.optString("my_valuemark"));// 我的排名描述
				rankHeader.setMark(header_obj.optString("mark"));

				rankHeader.setNextIdx(Long.valueOf(header_obj.optLong("next_idx"))); // 下一排名
				rankHeader.setNextUserId(Long.valueOf(header_obj.optLong("next_user_id")));
				rankHeader.setNextName(header_obj.optString("next_name")); // 下一用户名称
				rankHeader.setNextHeadImg(header_obj.optString("next_headIMG")); // 下一用户头像
			}
			
			page.setItems(infoItems);
			
			
			// hasMore mirrors has_next directly.
			page.setHasMore(json.optBoolean("has_next"));            
			// The key is first page + 1 and then replaced by last_id when that is present:
			// {"page":2,"last_id":90} gives "90", while {"page":2} alone gives 3.
			if(!json.isNull("page")) {
				page.setCacheKey(json.optInt("page") + 1);
			}
			
			if (!json.isNull("last_id")) {
				page.setCacheKey("" + json.optLong("last_id"));
			}
			
			// List mark, the increase-ranking flag and page_optype describe the list as a whole.
			ad.setListMark(json.optString("list_mark"));
			ad.setIncRanking(json.optBoolean("is_incranking"));
			ad.setPageOptype(Integer.valueOf(json.optInt("page_optype")));
			ad.setPage(page);
			ad.setMyRanking(rankHeader);
		}
		
		return ad;

	}
	
	/**
	 * Parses the ranking overview: a list of entries, each with a background image and size, an
	 * optional header of ranking URLs, titles and page types, and optional top users with
	 * on-screen positions.
	 */
	public static RankingResult parseRankingList(JSONObject json) {
		
		RankingResult rr = new RankingResult();
		
		ArrayList<RankEntry> entries = new ArrayList<RankEntry>();
		RankHeader header = null;
		ArrayList<String> urls = null;
		ArrayList<String> titles = null;
		ArrayList<Integer> optypes = null;
		
		JSONArray array = json.optJSONArray("ranking_list");
		if (array != null) {
			for (int i = 0; i < array.length(); i ++) {
				JSONObject obj = array.optJSONObject(i);
				
				RankEntry re = new RankEntry();
				re.setTitle(obj.optString("title"));
				re.setBgImg(obj.optString("bgIMG"));
				// The background size is parsed with Double.valueOf on the string value, so both
				// keys must hold numeric text; an absent key yields an empty string, which
				// Double.valueOf rejects with a NumberFormatException.
				re.setBgImgWidth(Double.valueOf(obj.optString("bgIMG_width")));
				re.setBgImgHeight(Double.valueOf(obj.optString("bgIMG_height")));
				
				JSONArray url_arr = obj.optJSONArray("ranking_urls");
				if (url_arr != null) {
					// A fresh header and fresh lists are created for each entry that has
					// "ranking_urls"; entries without it get no header.
					header = new RankHeader();
					urls = new ArrayList<String>();
					titles = new ArrayList<String>();
					optypes = new ArrayList<Integer>();
					
					for (int k = 0; k < url_arr.length(); k++) {
						JSONObject url_obj = url_arr.optJSONObject(k);
						// page_optype is added only when present, so the page-type list can be
						// shorter than the URL and title lists; the indexes line up only when
						// every URL object carries page_optype.
						if (!url_obj.isNull("page_optype")) {
							optypes.add(Integer.valueOf(url_obj.optInt("page_optype")));
						}
						urls.add(url_obj.optString("ranking_URL"));
						titles.add(url_obj.optString("title"));
					}
					header.setPageOptypes(optypes);
					header.setUrls(urls);
					header.setTitles(titles);

					re.setRankHeader(header);
				}
				
				JSONArray topn_arr = obj.optJSONArray("top_n");
				if (topn_arr != null) {
					ArrayList<RankUser> rus = new ArrayList<RankUser>();
					for (int k = 0; k < topn_arr.length(); k ++) {
						JSONObject topn = topn_arr.optJSONObject(k);
						
						RankUser ru = new RankUser();
						UserInfo2 user = new UserInfo2();
						
						user.setUserId(Long.valueOf(topn.optLong("user_id")));
						user.setHeadUrl(topn.optString("head_url"));
						// The top user's level comes from "userlevel".
						user.setWorthLevel(Integer.valueOf(topn.optInt("userlevel")));
						
						// x, y, w and h place the avatar within the entry; each is NaN when
						// missing because optDouble has no null check here.
						ru.setX(Double.valueOf(topn.optDouble("x")));
						ru.setY(Double.valueOf(topn.optDouble("y")));
						ru.setHeadWidth(Double.valueOf(topn.optDouble("w")));
						ru.setHeadHeight(Double.valueOf(topn.optDouble("h")));
						ru.setUser(user);
						rus.add(ru);
					}
					re.setTopUsers(rus);
				}
				
				entries.add(re);
			}
			
		}
		
		rr.setRankEntries(entries);
		
		// Logs each ranking URL of the first entry's header, reading entries.get(0) and its header
		// directly.
		for (int i = 0; i < entries.get(0).getRankHeader().getUrls().size(); i++) {
			LogUtil.logError("rankItems", "" + entries.get(0).getRankHeader().getUrls().get(i));
		}
		
		LogUtil.logError("rankItems", "");
		
		return rr;
	}

	
	/**
	 * Maps task flags, photo and video counts, and today's task list into UserData. A null json
	 * returns an empty UserData.
	 */
	public static UserData parseTaskConfig(JSONObject json) {

		UserData ud = new UserData();
		if (json != null) {
			ud.setShareWeiXin(json.optBoolean("shareWeiXin"));
			ud.setShareWeiBo(json.optBoolean("shareWeiBo"));
			ud.setCreateDate(json.optBoolean("createDate"));
			ud.setInfo(json.optBoolean("info"));
			ud.setRegist(json.optBoolean("regist"));
			ud.setOnePhoto(json.optBoolean("onePhoto"));
			ud.setFivePhoto(json.optBoolean("fivePhoto"));
			ud.setNinePhoto(json.optBoolean("ninePhoto"));
			ud.setOneVideo(json.optBoolean("oneVideo"));
			ud.setTwoVideo(json.optBoolean("twoVideo"));
			ud.setVideoNum(json.optInt("video_num"));
			ud.setPhotoNum(json.optInt("photo_num"));
			
			ud.setShareQQZone(json.optBoolean("shareQQZone"));
			// Read with the capitalised key "JianmianWeiXin".
			ud.setJianmianWeiXin(json.optString("JianmianWeiXin"));
			
			// The task list is attached even when empty, but only when json is non-null.
			ArrayList<TaskInfo> infoItems = new ArrayList<TaskInfo>();
			JSONArray array = json.optJSONArray("tasks_today");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					
					TaskInfo ti = new TaskInfo();
					ti.setTasksName(obj.optString("tasks_name"));
					ti.setTasksDescription(obj.optString("tasks_description"));
					ti.setTasksType(obj.optInt("tasks_type"));
					ti.setTaskStatusType(obj.optInt("task_status_type"));
					ti.setTaskStatusValue1(obj.optInt("task_status_value1"));
					ti.setTaskStatusValue2(obj.optInt("task_status_value2"));
					
					infoItems.add(ti);
				}
			}
			
			ud.setTasksToday(infoItems);
		}
		return ud;
	}
	
	/**
	 * Parses saved bank cards; returns an empty list when "cardlist" is missing or null.
	 */
	public static ArrayList<PlaceInfo2> parseBankCards(JSONObject json) {
		
		ArrayList<PlaceInfo2> infoItems = new ArrayList<PlaceInfo2>();

		if (json.isNull("cardlist")) {
			return infoItems;
		}
		
		JSONArray array = json.optJSONArray("cardlist");
		
		for (int i = 0; i < array.length(); i++) {
			
			PlaceInfo2 pi = new PlaceInfo2();
			JSONObject obj = array.optJSONObject(i);
			
			pi.setCardId(Long.valueOf(obj.optLong("card_id")));
			
			// Logs each card id under the tag "json解析".
			LogUtil.logError("json解析", obj.optLong("card_id") + "");
			
			pi.setBankName(obj.optString("bank_name"));
			pi.setCardNum(obj.optString("card_num"));
			pi.setCardUsername(obj.optString("card_username"));
			
			infoItems.add(pi);
		}
		
		return infoItems;
	}
	
	/**
	 * Parses withdrawal info into GeoLocation: the optional last used card plus the tax rate and
	 * the coin limits.
	 */
	public static GeoLocation parseWithdrawInfo(JSONObject json) {

		GeoLocation geo = new GeoLocation();

		// The last card is set only when present, so it stays unset for a first withdrawal
		// response without it.
		if (!json.isNull("last_card")) {
			JSONObject obj = json.optJSONObject("last_card");
			PlaceInfo2 pi = new PlaceInfo2();
			pi.setCardId(Long.valueOf(obj.optLong("card_id")));
			pi.setBankName(obj.optString("bank_name"));
			pi.setCardNum(obj.optString("card_num"));
			pi.setCardUsername(obj.optString("card_username"));

			geo.setLastCard(pi);
		}

		// taxrate, mincoin and maxcoin are not null-checked, so any missing one is stored as NaN.
		geo.setTaxRate(Double.valueOf(json.optDouble("taxrate")));
		geo.setMinCoin(Double.valueOf(json.optDouble("mincoin")));
		geo.setMaxCoin(Double.valueOf(json.optDouble("maxcoin")));

		return geo;
	}
	
	/**
	 * 解析订单商品数据
	 */
	public static ListCache<TradeRecord2> parseOrderGoodsPage(JSONObject json) {
		// Parses a page of ordered goods with seller, quantity, total and optional unit prices,
		// paged by page number.
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> goodsInfo = new Vector<TradeRecord2>();
		// Items are attached before the null check so the early return still yields an empty list;
		// they are attached again after the loop, to the same Vector.
		page.setItems(goodsInfo);
		if (json.isNull("goods")) {
			return page;
		}
		
		JSONArray array = json.optJSONArray("goods");

		for (int i = 0; i < array.length(); i++) {
			TradeRecord2 item = new TradeRecord2();
			JSONObject obj = array.optJSONObject(i);
			item.setId(obj.optLong("id"));
			item.setName(obj.optString("name"));
			item.setImgUrl(obj.optString("img_url"));
			item.setSellerUserId(obj.optLong("seller_userid"));
			item.setSellerNickname(obj.optString("seller_nickname"));
			item.setNum(obj.optLong("num"));
			item.setPriceTotal(obj.optDouble("price_total"));
			item.setPayType(obj.optInt("pay_type"));
			item.setAddWorth(obj.optInt("add_worth"));
			item.setAddGlamour(obj.optInt("add_glamour"));
			item.setSex(obj.optInt("sex"));
			item.setLevel(obj.optInt("level"));
			
			// A missing or null price is stored as null rather than 0, so callers can tell "no
			// price in this currency" from a price of 0. The same rule applies to price_fcoin.
			if (!obj.isNull("price_coin")) {
				item.setPriceCoinValue(Double.valueOf(obj.optDouble("price_coin")));
			} else {
				item.setPriceCoinValue(null);
			}
			
			if (!obj.isNull("price_fcoin")) {
				item.setPriceFcoinValue(Double.valueOf(obj.optDouble("price_fcoin")));
			} else {
				item.setPriceFcoinValue(null);
			}

			goodsInfo.add(item);
		}

		page.setItems(goodsInfo);
		// hasMore mirrors has_next, and the key is always page + 1 as a string, e.g. page 3 gives
		// "4".
		page.setHasMore(json.optBoolean("has_next"));
		page.setCacheKey(String.valueOf(json.optInt("page") + 1));
		return page;
	}
	
	/**
	 * 解析订单商品数据
	 */
	public static ListCache<TradeRecord2> parseOrderGoodsPageLastId(JSONObject json) {
		// Same goods mapping without seller or worth fields, paged by last_id.
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> goodsInfo = new Vector<TradeRecord2>();
		page.setItems(goodsInfo);
		if (json.isNull("goods")) {
			return page;
		}
		
		JSONArray array = json.optJSONArray("goods");

		for (int i = 0; i < array.length(); i++) {
			TradeRecord2 item = new TradeRecord2();
			JSONObject obj = array.optJSONObject(i);
			item.setId(obj.optLong("id"));
			item.setName(obj.optString("name"));
			item.setImgUrl(obj.optString("img_url"));
			item.setNum(obj.optLong("num"));
			item.setPriceTotal(obj.optDouble("price_total"));
			item.setPayType(obj.optInt("pay_type"));
			item.setSex(obj.optInt("sex"));
			item.setLevel(obj.optInt("level"));
			
			if (!obj.isNull("price_coin")) {
				item.setPriceCoinValue(Double.valueOf(obj.optDouble("price_coin")));
			} else {
				item.setPriceCoinValue(null);
			}
			
			if (!obj.isNull("price_fcoin")) {
				item.setPriceFcoinValue(Double.valueOf(obj.optDouble("price_fcoin")));
			} else {
				item.setPriceFcoinValue(null);
			}

			goodsInfo.add(item);
		}

		page.setItems(goodsInfo);
		page.setHasMore(json.optBoolean("has_next"));
		// The key is last_id as text, "0" when missing.
		page.setCacheKey(String.valueOf(json.optLong("last_id")));
		return page;
	}
	
	/**
	 * Reads six rate values, each stored as null when missing or null so that an absent rate is
	 * never mistaken for 0.
	 */
	public static PriceRange parseRechargeRates(JSONObject json) {

		PriceRange range = new PriceRange();

		if (json.isNull("H")) {
			range.setH(null);
		} else {
			range.setH(json.optDouble("H"));
		}

		if (json.isNull("F")) {
			range.setF(null);
		} else {
			range.setF(json.optDouble("F"));
		}

		if (json.isNull("H_rate")) {
			range.setHRate(null);
		} else {
			range.setHRate(json.optDouble("H_rate"));
		}

		if (json.isNull("F_rate")) {
			range.setFRate(null);
		} else {
			range.setFRate(json.optDouble("F_rate"));
		}
		
		if (json.isNull("recycle_H_rate")) {
			range.setRecycleHRate(null);
		} else {
			range.setRecycleHRate(json.optDouble("recycle_H_rate"));
		}
		
		if (json.isNull("recycle_F_rate")) {
			range.setRecycleFRate(null);
		} else {
			range.setRecycleFRate(json.optDouble("recycle_F_rate"));
		}

		return range;
	}
	
	/**
	 * 解析F币商品数据
	 */
	public static ListCache<TradeRecord2> parseFcoinGoodsPage(JSONObject json) {
		// Parses fcoin packages with their coin price and fcoin amount; there is no paging, and
		// hasMore keeps its default.
		ListCache<TradeRecord2> page = new ListCache<TradeRecord2>();

		Vector<TradeRecord2> tr = new Vector<TradeRecord2>();

		if (!json.isNull("goods")) {
			JSONArray array = json.optJSONArray("goods");

			for (int i = 0; i < array.length(); i++) {
				TradeRecord2 item = new TradeRecord2();
				JSONObject obj = array.optJSONObject(i);
				
				item.setId(obj.optLong("id"));
				// price_coin is copied only when present.
				if (!obj.isNull("price_coin")) {
					item.setPriceCoin(obj.optDouble("price_coin"));
				}
				// The fcoin amount is formatted by CommonUtils.formatDouble and the text parsed as
				// a long, so the formatted text must be plain integer digits or parseLong throws a
				// NumberFormatException.
				item.setNum(Long.parseLong(CommonUtils.formatDouble(obj.optDouble("fcoin"))));

				tr.add(item);
			}

		}

		page.setItems(tr);
		
		return page;
	}
	
	/**
	 * Parses the sign-in log; each entry records whether that day was signed, its gift kind and
	 * amount, and whether it is today. Returns an empty Vector when "log" is missing.
	 */
	public static Vector<SignInfo> parseSignLog(JSONObject json) {
		Vector<SignInfo> infoItems = new Vector<SignInfo>();

		if (!json.isNull("log")) {
			JSONArray array = json.optJSONArray("log");

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				SignInfo sign = new SignInfo();
				sign.setIsSign(obj.optInt("is_sign"));
				sign.setGiftKind(obj.optInt("giftkind"));
				sign.setGiftNum(obj.optInt("giftnum"));
				sign.setIsToday(obj.optBoolean("is_today"));
				
				infoItems.add(sign);
				
			}

		}

		return infoItems;
	}
	
	/**
	 * Parses the gift received for signing in. A null json or a missing "gift" returns an empty
	 * SignResult.
	 */
	public static SignResult parseGiftInfo(JSONObject json) {

		SignResult result = new SignResult();

		if (json == null || json.isNull("gift")) {
			return result;
		}

		JSONObject obj = json.optJSONObject("gift");

		result.setGiftName(obj.optString("giftname"));
		result.setGiftImg(obj.optString("gift_img"));
		// The gift amount is read as a double.
		result.setGiftNum(obj.optDouble("giftnum"));
		result.setGiftKind(obj.optInt("giftkind"));
		
		return result;
	}

	/**
	 * Parses a topic page into Session objects with id, image, content and the viewer's collect
	 * flag. The key is always page + 1 and hasMore mirrors has_next.
	 */
	public static ListCache<Session> parseTopicPage(JSONObject json) {
		ListCache<Session> page = new ListCache<Session>();
		Vector<Session> items = new Vector<Session>();

		if (!json.isNull("topic_list")) {
			JSONArray array = json.optJSONArray("topic_list");
			for (int i = 0; i < array.length(); i++) {
				Session session = new Session();

				JSONObject object = array.optJSONObject(i);

				session.setTopicId(object.optLong("topic_id"));
				session.setTopicImg(object.optString("topic_img"));
				session.setTopicContent(object.optString("topic_content"));
				session.setIsMyCollect(Boolean.valueOf(object.optBoolean("is_mycollect")));

				items.add(session);
			}
		}

		page.setItems(items);
		page.setHasMore(json.optBoolean("has_next"));
		page.setCacheKey(json.optInt("page") + 1);

		return page;
	}
	
	/**
	 * Reads the same "topic_list" data as parseTopicPage into Photo objects inside a PhotoList,
	 * carrying has_next and the next page number instead of a ListCache.
	 */
	public static PhotoList parseTopicInfo(JSONObject json) {
		PhotoList infoItems = new PhotoList();
		List<Photo> photos = new ArrayList<Photo>();

		if (!json.isNull("topic_list")) {
			JSONArray array = json.optJSONArray("topic_list");
			for (int i = 0; i < array.length(); i++) {
				Photo photo = new Photo();

				JSONObject object = array.optJSONObject(i);

				photo.setTopicId(Long.valueOf(object.optLong("topic_id")));
				photo.setTopicImg(object.optString("topic_img"));
				photo.setTopicContent(object.optString("topic_content"));

				photos.add(photo);
			}
		}

		infoItems.setTopics(photos);
		infoItems.setHasNext(json.optBoolean("has_next"));
		infoItems.setNextPage(json.optInt("page") + 1);

		return infoItems;
	}

	/**
	 * Dynamic page variant: the author also carries age and temperament, likers keep only id and
	 * name, and comments omit create_time. Paging uses page + 1.
	 */
	public static ListCache<UserInfo3> parseDynamicPageWithTopics(JSONObject json) {
		ListCache<UserInfo3> page = new ListCache<UserInfo3>();
		Vector<UserInfo3> items = new Vector<UserInfo3>();

		// Items are attached before the null check, so the early return yields an empty list.
		page.setItems(items);
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				UserInfo3 dynamic = new UserInfo3();

				JSONObject js = array.optJSONObject(i);
				dynamic.setDynamicId(Long.valueOf(js.optLong("dynamic_id")));
				dynamic.setContent(js.optString("content"));
				dynamic.setContentReplace(js.optString("content_replace"));
				dynamic.setDynamicType(Integer.valueOf(js.optInt("dynamic_type")));
				dynamic.setTagId(js.optString("tag_id"));
				dynamic.setImg(js.optString("img"));

				// 第一个图片宽高
				if (!js.isNull("img_width")) {
					dynamic.setImgWidth(js.optDouble("img_width"));
				}
				if (!js.isNull("img_height")) {
					dynamic.setImgHeight(js.optDouble("img_height"));
				}

				dynamic.setVideo(js.optString("video"));
				dynamic.setZanNo(js.optInt("zan_no")); // 赞次数
				dynamic.setViewNo(js.optInt("view_no"));
				dynamic.setCommentNo(js.optInt("comment_no")); // 评价次数
				dynamic.setCreateTime(js.optString("create_time"));
				dynamic.setIsZan(Boolean.valueOf(js.optBoolean("is_zan")));

				// 解析用户信息
				UserInfo2 user = new UserInfo2();

				JSONObject userObject = js.optJSONObject("user");
				if (userObject != null) {

					user.setUserId(userObject.optLong("user_id"));
					user.setName(userObject.optString("name"));
					user.setSex(userObject.optInt("sex"));
					user.setAge(userObject.optInt("age"));
					user.setTemperament(userObject.optInt("temperament"));
					user.setHeadUrl(userObject.optString("head_url"));
					user.setVipLevel(userObject.optInt("vip_level"));
					user.setWorthLevel(userObject.optInt("worth_level"));

					// Missing distance becomes 0.0.
					if (userObject.isNull("distance")) {
						user.setDistance(Double.valueOf("0"));
					} else {
						user.setDistance(Double.valueOf(userObject.optDouble("distance")));
					}

					
					user.setOnlineType(userObject.optInt("online_type"));

					user.setLocCity(userObject.optString("city"));
					user.setLocProvince(userObject.optString("province"));
				}
				dynamic.setUser(user);

				// 解析话题列表
				ArrayList<Session> tagTopic = new ArrayList<Session>();
				JSONArray topics = js.optJSONArray("topic");
				if (topics != null) {
					for (int j = 0; j < topics.length(); j++) {
						JSONObject topicObj = topics.optJSONObject(j);
						Session topic = new Session();
						topic.setTopicContent(topicObj.optString("topic_content"));
						topic.setTopicId(topicObj.optLong("topic_id"));

						tagTopic.add(topic);
					}
				}
				dynamic.setTopicList(tagTopic);

				// 解析点赞列表
				ArrayList<UserInfo2> zanUsers = new ArrayList<UserInfo2>();
				JSONArray zanList = js.optJSONArray("zan_list");
				if (zanList != null) {
					for (int j = 0; j < zanList.length(); j++) {
						JSONObject zan_user = zanList.optJSONObject(j);

						UserInfo2 zanUser = new UserInfo2();
						
						zanUser.setUserId(zan_user.optLong("user_id"));
						zanUser.setName(zan_user.optString("name"));

						zanUsers.add(zanUser);
					}
				}
				dynamic.setZanUsers(zanUsers);

				// 解析评论列表
				ArrayList<Tag> comments = new ArrayList<Tag>();
				JSONArray arr_comment = js.optJSONArray("comments");
				if (arr_comment != null) {
					for (int j = 0; j < arr_comment.length(); j++) {
						JSONObject commentObj = arr_comment.optJSONObject(j);
						Tag tag = new Tag();
						tag.setCommentId(Long.valueOf(commentObj.optLong("comment_id")));
						tag.setUserId(commentObj.optString("user_id"));
						tag.setName(commentObj.optString("name"));
						tag.setContent(commentObj.optString("content"));

						if (!commentObj.isNull("back_user_id")) {
							tag.setBackUserId(commentObj.optString("back_user_id"));
							tag.setBackUserName(commentObj.optString("back_user_name"));
						}

						comments.add(tag);
					}
				}
				dynamic.setComments(comments);

				// 解析图片列表
				ArrayList<DynamicLocation> imgFiles = new ArrayList<DynamicLocation>();
				JSONArray pics = js.optJSONArray("img_file_list");
				if (pics != null) {
					for (int j = 0; j < pics.length(); j++) {
						JSONObject data = pics.optJSONObject(j);

						DynamicLocation entity = new DynamicLocation();
						entity.setImgUrl(data.optString("img_url"));
						entity.setImgSmallUrl(data.optString("img_small_url"));
						// Image file sizes are not null-checked and become NaN when missing.
						entity.setImgWidth(data.optDouble("img_width"));
						entity.setImgHeight(data.optDouble("img_height"));
						entity.setImgIdx(data.optInt("img_idx"));

						imgFiles.add(entity);
					}

				}
				dynamic.setImgFiles(imgFiles);

				items.add(dynamic);
			}
		}

		// With has_next true and page 1, the key becomes 2.
		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		return page;
	}

	/**
	 * Parses the discover home screen: the nearby and ranking images, topics, a notice, and a
	 * first page of dynamics with up to two preview images each.
	 */
	public static HomeData parseDiscoverHome(JSONObject json) {

		HomeData result = new HomeData();
		
		result.setNearbyImg(json.optString("nearby_img"));
		result.setRankingImg(json.optString("ranking_img"));

		// 解析话题

		List<Photo> topics = new ArrayList<Photo>();
		// After the isNull check "topic" is expected to be an array; each topic also carries a
		// type.
		if (!json.isNull("topic")) {
			JSONArray arr_topic = json.optJSONArray("topic");

			for (int i = 0; i < arr_topic.length(); i++) {
				JSONObject obj_topic = arr_topic.optJSONObject(i);

				Photo topic = new Photo();
				topic.setTopicId(Long.valueOf(obj_topic.optLong("topic_id")));
				topic.setTopicContent(obj_topic.optString("topic_content"));
				topic.setTopicImg(obj_topic.optString("topic_img"));
				topic.setType(obj_topic.optInt("type"));
				topics.add(topic);
			}
		}

		result.setTopics(topics);

		// 解析公告
		NoticeInfo notice = new NoticeInfo();
		if (!json.isNull("notice")) {
			JSONObject obj_notice = json.optJSONObject("notice");
			notice.setContent(obj_notice.optString("content"));
			notice.setTag(obj_notice.optString("tag"));
			notice.setType(obj_notice.optInt("type"));
		}

		// The notice is always a NoticeInfo instance, left blank when "notice" is absent.
		result.setNotice(notice);

		// 解析动态
		
		DynamicPage dynamicPage = new DynamicPage();
		
		List<UserInfo3> dynamics = new ArrayList<UserInfo3>();
		if (!json.isNull("dynamic")) {
			JSONArray array = json.optJSONArray("dynamic");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject js = array.optJSONObject(i);

				UserInfo3 dynamic = new UserInfo3();

				dynamic.setDynamicId(Long.valueOf(js.optLong("dynamic_id")));
				dynamic.setContent(js.optString("content"));
                dynamic.setContentReplace(js.optString("content_replace"));
				// dynamic_type is set only when present.
				if (!js.isNull("dynamic_type")) {
					dynamic.setDynamicType(Integer.valueOf(js.optInt("dynamic_type")));
				}

				// 解析动态话题
				
				List<Session> dynamics2 = new ArrayList<Session>();
				
				// Each dynamic's topics come from "dynamic_topic"; the list is attached even when
				// empty.
				if (!js.isNull("dynamic_topic")) {
					JSONArray arr_topic2 = js.optJSONArray("dynamic_topic");
					
					for (int j = 0; j < arr_topic2.length(); j++) {
						JSONObject obj_topic2 = arr_topic2.optJSONObject(j);
						
						Session topic2 = new Session();
						topic2.setTopicId(Long.valueOf(obj_topic2.optLong("topic_id")));
						topic2.setTopicContent(obj_topic2.optString("topic_content"));
						dynamics2.add(topic2);
					}
					
				}
				dynamic.setTopics(dynamics2);
				
				dynamic.setTagId(js.optString("tag_id"));
				// img_list_size records how many images the dynamic has, while only the first two
				// are described here.
				dynamic.setImgListSize(js.optInt("img_list_size"));
				dynamic.setImg(js.optString("img"));
				dynamic.setImg2(js.optString("img2"));
				
				// 第一个图片宽高
				if (!js.isNull("img_width")) {
					dynamic.setImgWidth(js.optDouble("img_width"));
				} 
				if (!js.isNull("img_height")) {
					dynamic.setImgHeight(js.optDouble("img_height"));
				}
				
				// 第二个图片宽高
				if (!js.isNull("img2_width")) {
					// The second image's width and height default to 0.0 when missing, while the
					// first image's are simply left unset.
					dynamic.setImg2Width(Double.valueOf(js.optDouble("img2_width")));
				} else {
					dynamic.setImg2Width(Double.valueOf(0));
				} 
				if (!js.isNull("img2_height")) {
					dynamic.setImg2Height(Double.valueOf(js.optDouble("img2_height")));
				} else {
					dynamic.setImg2Height(Double.valueOf(0));
				}

				dynamic.setVideo(js.optString("video"));
				
				dynamic.setViewNo(js.optInt("view_no")); // 查看次数
				dynamic.setZanNo(js.optInt("zan_no")); // 赞次数
				dynamic.setCommentNo(js.optInt("comment_no")); // 评价次数
				dynamic.setIsZan(Boolean.valueOf(js.optBoolean("is_zan")));
				dynamic.setCreateTime(js.optString("create_time"));

				// 解析用户信息
				UserInfo2 user = new UserInfo2();

				// The author is filled only when "user" is non-null; otherwise a blank UserInfo2
				// is attached.
				if (!js.isNull("user")) {
					JSONObject userObject = js.optJSONObject("user");

					user.setUserId(userObject.optLong("user_id"));
					user.setName(userObject.optString("name"));
					user.setSex(userObject.optInt("sex"));
					user.setAge(userObject.optInt("age"));
					user.setTemperament(userObject.optInt("temperament"));
					user.setHeadUrl(userObject.optString("head_url"));
					user.setVipLevel(userObject.optInt("vip_level"));
					user.setWorthLevel(userObject.optInt("worth_level"));

					// Distance is not null-checked here, so a missing value is NaN.
					user.setDistance(Double.valueOf(userObject.optDouble("distance")));
					
					// City and province go into the plain city fields here, not the loc* fields
					// used by the dynamic list parsers.
					user.setCity(userObject.optString("city"));
					user.setProvince(userObject.optString("province"));
				}
				
				dynamic.setUser(user);

				dynamics.add(dynamic);

			}
		}
		
		dynamicPage.setDynamics(dynamics);

		// Next page is page + 1 and has_next is copied, regardless of whether any dynamics were
		// returned.
		dynamicPage.setNextPage(json.optInt("page") + 1);
		
		dynamicPage.setHasNext(json.optBoolean("has_next"));// 是否有下一页
		
		// Debug log of has_next under the tag "xxx".
		LogUtil.logError("xxx", "fffffffffffffffffff      " + json.optBoolean("has_next"));
		
		result.setDynamicPage(dynamicPage);
		
		return result;
	}

	/**
	 * Parses a theme page with new, hot and has-nodes flags and a hot count. The key is always
	 * page + 1 and hasMore mirrors has_next.
	 */
	public static ListCache<OptionItem2> parseThemePage(JSONObject json) {
		ListCache<OptionItem2> page = new ListCache<OptionItem2>();
		Vector<OptionItem2> items = new Vector<OptionItem2>();

		if (!json.isNull("themes")) {
			JSONArray array = json.optJSONArray("themes");
			for (int i = 0; i < array.length(); i++) {
				OptionItem2 item = new OptionItem2();

				JSONObject obj = array.optJSONObject(i);

				item.setThemeId(obj.optLong("theme_id"));
				item.setImgUrl(obj.optString("img_url"));
				item.setThemeTitle(obj.optString("theme_title"));
				item.setIsNew(Boolean.valueOf(obj.optBoolean("is_new")));
				item.setIsHot(Boolean.valueOf(obj.optBoolean("is_hot")));
				item.setHasNodes(Boolean.valueOf(obj.optBoolean("has_nodes")));
				item.setHotNum(obj.optInt("hot_num"));

				items.add(item);
			}
		}

		page.setItems(items);
		page.setHasMore(json.optBoolean("has_next"));
		page.setCacheKey(json.optInt("page") + 1);

		return page;
	}

	/**
	 * Same theme mapping as parseThemePage, returned in a ThemeListResult with a next page number
	 * instead of a ListCache.
	 */
	public static ThemeListResult parseThemeInfo(JSONObject json) {
		ThemeListResult result = new ThemeListResult();
		List<OptionItem2> themes = new ArrayList<OptionItem2>();

		if (!json.isNull("themes")) {
			JSONArray array = json.optJSONArray("themes");
			for (int i = 0; i < array.length(); i++) {
				OptionItem2 item = new OptionItem2();

				JSONObject obj = array.optJSONObject(i);

				item.setThemeId(obj.optLong("theme_id"));
				item.setImgUrl(obj.optString("img_url"));
				item.setThemeTitle(obj.optString("theme_title"));
				item.setIsNew(Boolean.valueOf(obj.optBoolean("is_new")));
				item.setIsHot(Boolean.valueOf(obj.optBoolean("is_hot")));
				item.setHasNodes(Boolean.valueOf(obj.optBoolean("has_nodes")));
				item.setHotNum(obj.optInt("hot_num"));

				themes.add(item);
			}
		}

		result.setThemes(themes);
		result.setHasNext(json.optBoolean("has_next"));
		result.setNextPage(json.optInt("page") + 1);

		return result;
	}

	/**
	 * Parses a theme's nodes into a ThemeNodePage. Each node carries its creator, built from the
	 * flat user_* keys, plus an optional interest list and share reward. The page's title image,
	 * title and description come from the top level.
	 */
	public static ThemeNodePage parseNodePage(JSONObject json) {
		ThemeNodePage nodePage = new ThemeNodePage();
		ListCache<ThemeNode> page = new ListCache<ThemeNode>();
		Vector<ThemeNode> nodes = new Vector<ThemeNode>();

		if (!json.isNull("nodes")) {
			JSONArray array = json.optJSONArray("nodes");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				ThemeNode node = new ThemeNode();
				UserInfo2 user = new UserInfo2();

				node.setThemeId(obj.optLong("theme_id"));
				node.setImgUrl(obj.optString("img_url"));
				node.setThemeTitle(obj.optString("theme_title"));
				node.setCity(obj.optString("city"));
				node.setThemeDescription(obj.optString("theme_description"));

				// The node's creator uses user_name, head_url, sex and age from the node object
				// itself.
				user.setUserId(Long.valueOf(obj.optLong("user_id")));
				user.setName(obj.optString("user_name"));
				user.setHeadUrl(obj.optString("head_url"));
				user.setSex(Integer.valueOf(obj.optInt("sex")));
				user.setAge(Integer.valueOf(obj.optInt("age")));

				node.setHotNum(obj.optInt("hot_num"));
				node.setInterestNum(obj.optInt("interest_num"));

				// The interest list is attached only when present, so nodes without it keep the
				// model default instead of an empty list.
				if (!obj.isNull("interest_list")) {
					List<UserInfo2> interests = new ArrayList<UserInfo2>();
					JSONArray interestArray = obj.optJSONArray("interest_list");
					for (int j = 0; j < interestArray.length(); j++) {
						JSONObject interestObj = interestArray.optJSONObject(j);

						UserInfo2 interestUser = new UserInfo2();
						interestUser.setUserId(Long.valueOf(interestObj.optLong("user_id")));
						interestUser.setName(interestObj.optString("name"));
						interestUser.setHeadUrl(interestObj.optString("head_url"));

						interests.add(interestUser);
					}
					node.setInterestList(interests);
				}

				// The share reward is set only when non-null.
				if (!obj.isNull("share_reward")) {
					node.setShareReward(obj.optDouble("share_reward"));
				}

				node.setIsMyInterest(obj.optBoolean("is_myinterest"));
				node.setUser(user);

				nodes.add(node);
			}
		}

		// The key is page + 1 and hasMore mirrors has_next.
		page.setItems(nodes);
		page.setHasMore(json.optBoolean("has_next"));
		page.setCacheKey(json.optInt("page") + 1);

		nodePage.setThemeTitleImg(json.optString("theme_title_img"));
		nodePage.setThemeDescription(json.optString("theme_description"));
		nodePage.setThemeTitle(json.optString("theme_title"));
		nodePage.setNodes(page);

		return nodePage;
	}
	
	/**
	 * Parses one theme's detail into MemberProfile: location, creator, interest data, share reward
	 * and flags, and optional rich content. A null json returns an empty profile.
	 */
	public static MemberProfile parseThemeDetail(JSONObject json) {
		MemberProfile profile = new MemberProfile();

		if (json != null) {
			profile.setThemeTitle(json.optString("theme_title"));
			profile.setTitleBgImg(json.optString("title_bgimg"));

			// Longitude and latitude are stored as null when missing, so callers can tell an
			// absent location from 0.0.
			if (!json.isNull("loc_longitude")) {
				profile.setLongitude(Double.valueOf(json.optDouble("loc_longitude")));
			} else {
				profile.setLongitude(null);
			}
			if (!json.isNull("loc_latitude")) {
				profile.setLatitude(Double.valueOf(json.optDouble("loc_latitude")));
			} else {
				profile.setLatitude(null);
			}

			profile.setLocCity(json.optString("loc_city"));
			profile.setLocAddress(json.optString("loc_address"));
			profile.setUserId(Long.valueOf(json.optLong("user_id")));
			profile.setUserName(json.optString("user_name"));
			profile.setHeadUrl(json.optString("head_url"));
			profile.setSex(json.optInt("sex"));
			profile.setAge(json.optInt("age"));
			profile.setIsMyInterest(json.optBoolean("is_myinterest"));
			profile.setInterestNum(json.optLong("interest_num"));

			// A missing or null share_reward gives 0.0; a present value of exactly 0.0 also gives
			// 0.0; other values are stored as read.
			if (!json.isNull("share_reward")) {
				if (0.0 != json.optDouble("share_reward") && Double.NaN != json.optDouble("share_reward")) {
					profile.setShareReward(json.optDouble("share_reward"));
				} else {
					profile.setShareReward(0.0);
				}
			} else {
				profile.setShareReward(0.0);
			}

			profile.setShareWeiXin(json.optBoolean("shareWeiXin"));
			profile.setShareWeiBo(json.optBoolean("shareWeiBo"));
			profile.setShareQQZone(json.optBoolean("shareQQZone"));
			profile.setDateTypeId(json.optLong("date_type_id"));

			// The interest list is always attached, empty when "interest_list" is absent.
			List<UserInfo2> interests = new ArrayList<UserInfo2>();
			if (!json.isNull("interest_list")) {
				JSONArray interestArray = json.optJSONArray("interest_list");
				for (int i = 0; i < interestArray.length(); i++) {
					JSONObject obj = interestArray.optJSONObject(i);

					UserInfo2 user = new UserInfo2();
					user.setUserId(Long.valueOf(obj.optLong("user_id")));
					user.setName(obj.optString("name"));
					user.setHeadUrl(obj.optString("head_url"));

					interests.add(user);
				}
			}
			profile.setInterestList(interests);

			// The rich content is attached only when "theme_content" exists; its blocks default
			// the image width and height to 0.0.
			JSONArray contentArray = json.optJSONArray("theme_content");
			if (contentArray != null) {
				ArrayList<CommentAttachment> contents = new ArrayList<CommentAttachment>();
				for (int m = 0; m < contentArray.length(); m++) {
					JSONObject contentObject = contentArray.optJSONObject(m);

					CommentAttachment ca = new CommentAttachment();

					ca.setContent(contentObject.optString("content"));
					ca.setImg(contentObject.optString("img"));

					if (!contentObject.isNull("img_width")) {
						ca.setImgWidth(Double.valueOf(contentObject.optDouble("img_width")));
					} else {
						ca.setImgWidth(Double.valueOf(0));
					}

					if (!contentObject.isNull("img_height")) {
						ca.setImgHeight(Double.valueOf(contentObject.optDouble("img_height")));
					} else {
						ca.setImgHeight(Double.valueOf(0));
					}

					contents.add(ca);
				}
				profile.setThemeContent(contents);
			}
		}

		return profile;
	}
	
	/**
	 * Parses the worth-level summary, equipment contributions and level tasks into StatsSummary. A
	 * null json returns an empty summary.
	 */
	public static StatsSummary parseLevelInfo(JSONObject json) {
		StatsSummary summary = new StatsSummary();

		if (json != null) {
			// A level of 0, or one that is missing (optInt gives 0), becomes 1: {"level":0} gives
			// 1 and {"level":6} gives 6.
			if (json.optInt("level") == 0) {
				summary.setLevel(1);
			} else {
				summary.setLevel(json.optInt("level"));
			}

			// All worth counters default to 0; price_wc is a double.
			summary.setForeverWc(json.optLong("forever_wc"));
			summary.setExtraWc(json.optLong("extra_wc"));
			summary.setTotalWc(json.optLong("total_wc"));
			summary.setLevelMinWc(json.optLong("level_min_wc"));
			summary.setLevelMaxWc(json.optLong("level_max_wc"));
			summary.setMinusWc(json.optLong("minus_wc"));
			summary.setPriceWc(json.optDouble("price_wc"));
			summary.setEquipmentOtherWc(json.optLong("equipment_other_wc"));
			summary.setAddWc(json.optLong("add_wc"));
			summary.setEquipmentOtherNum(json.optInt("equipment_other_num"));

			// The equipment list is attached only when the array exists, so a missing array leaves
			// the field unset rather than empty.
			JSONArray equipArray = json.optJSONArray("equipment");
			if (equipArray != null) {
				ArrayList<LevelEquipment> equipments = new ArrayList<LevelEquipment>();
				for (int i = 0; i < equipArray.length(); i++) {
					JSONObject obj = equipArray.optJSONObject(i);

					LevelEquipment equip = new LevelEquipment();
					equip.setId(obj.optInt("id"));
					equip.setName(obj.optString("name"));
					equip.setImgUrl(obj.optString("img_url"));
					equip.setPayType(obj.optInt("pay_type"));
					equip.setPrice(obj.optDouble("price"));
					equip.setAddWc(obj.optLong("add_wc"));
					equip.setAddExtraWc(obj.optLong("add_extra_wc"));
					equip.setCategory(obj.optInt("category"));
					equip.setGoodsId(obj.optLong("goodsid"));

					equipments.add(equip);
				}
				summary.setEquipment(equipments);
			}

			// The task list follows the same rule: it is attached only when "task_list" exists.
			JSONArray taskArray = json.optJSONArray("task_list");
			if (taskArray != null) {
				ArrayList<LevelTask> tasks = new ArrayList<LevelTask>();
				for (int i = 0; i < taskArray.length(); i++) {
					JSONObject obj = taskArray.optJSONObject(i);

					LevelTask task = new LevelTask();
					task.setTasksName(obj.optString("tasks_name"));
					task.setTasksDescription(obj.optString("tasks_description"));
					task.setTasksType(obj.optInt("tasks_type"));
					task.setTaskStatusType(obj.optInt("task_status_type"));
					task.setTaskStatusValue1(obj.optInt("task_status_value1"));
					task.setTaskStatusValue2(obj.optInt("task_status_value2"));

					tasks.add(task);
					// The task id is set after the task is added, which still takes effect because
					// the list holds the same object.
					task.setTasksId(obj.optLong("tasks_id"));
				}
				summary.setTasks(tasks);
			}
		}

		return summary;
	}
	
	
	/**
	 * Parses a page of users interested in a date, each with its interest id and date id; paging
	 * data is the raw last_id and has_next.
	 */
	public static InterestPage parseInterestPage(JSONObject json) {
		InterestPage page = new InterestPage();

		page.setLastId(json.optLong("last_id"));
		page.setHasNext(json.optBoolean("has_next"));

		List<InterestItem> interests = new ArrayList<InterestItem>();
		// The interest list is always attached, empty when absent.
		if (!json.isNull("interest_list")) {
			JSONArray array = json.optJSONArray("interest_list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				InterestItem item = new InterestItem();
				UserInfo2 user = new UserInfo2();

				item.setInterestId(obj.optLong("interest_id"));

				user.setUserId(Long.valueOf(obj.optLong("user_id")));
				user.setName(obj.optString("name"));
				user.setHeadUrl(obj.optString("head_url"));
				user.setVipLevel(Integer.valueOf(obj.optInt("vip_level")));

				item.setUser(user);
				item.setDateId(obj.optLong("date_id"));

				interests.add(item);
			}
		}

		page.setInterests(interests);

		return page;
	}

	/**
	 * Parses theme nodes into PlaceInfo objects. optJSONArray returns null for a missing, null or
	 * non-array "nodes", so all three give an empty Vector.
	 */
	public static Vector<PlaceInfo> parseNodeList(JSONObject json) {
		Vector<PlaceInfo> infoItems = new Vector<PlaceInfo>();

		if (json.optJSONArray("nodes") != null) {
			JSONArray array = json.optJSONArray("nodes");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				PlaceInfo item = new PlaceInfo();
				item.setThemeId(obj.optLong("theme_id"));
				item.setHeadUrl(obj.optString("head_url"));
				item.setThemeTitle(obj.optString("theme_title"));
				item.setThemeDescription(obj.optString("theme_description"));
				item.setCity(obj.optString("city"));
				item.setUserId(obj.optLong("user_id"));
				item.setUserName(obj.optString("user_name"));
				item.setImgUrl(obj.optString("img_url"));
				item.setSex(obj.optInt("sex"));
				item.setAge(obj.optInt("age"));

				infoItems.add(item);
			}
		}

		return infoItems;
	}
	
	/**
	 * Copies the share texts, images and URLs for the three share targets. The third target's keys
	 * start with a capital "Qzone_".
	 */
	public static ShareContent parseShareInfo(JSONObject json) {
		ShareContent share = new ShareContent();

		share.setWeixinUrl(json.optString("weixin_url"));
		share.setWeixinImg(json.optString("weixin_img"));
		share.setWeixinContent(json.optString("weixin_content"));
		share.setWeixinTitle(json.optString("weixin_title"));
		share.setWeixinDescription(json.optString("weixin_description"));
		share.setWeiboUrl(json.optString("weibo_url"));
		share.setWeiboImg(json.optString("weibo_img"));
		share.setWeiboContent(json.optString("weibo_content"));
		share.setWeiboTitle(json.optString("weibo_title"));
		share.setWeiboDescription(json.optString("weibo_description"));
		share.setQzoneUrl(json.optString("Qzone_url"));
		share.setQzoneImg(json.optString("Qzone_img"));
		share.setQzoneContent(json.optString("Qzone_content"));
		share.setQzoneTitle(json.optString("Qzone_title"));
		share.setQzoneDescription(json.optString("Qzone_description"));

		return share;
	}

	/**
	 * Date page variant that also reads each appointment's status and leaves out the avatar
	 * source; paging uses page + 1.
	 */
	public static ListCache<Appointment2> parseDatePageWithShare(JSONObject json) {
		ListCache<Appointment2> page = new ListCache<Appointment2>();

		Vector<Appointment2> appointments = new Vector<Appointment2>();
		// Returns before setItems, so a missing "json" array yields a ListCache without items
		// assigned here.
		if (json.isNull("json")) {
			return page;
		}

		JSONArray array = json.optJSONArray("json");

		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			Appointment2 appointment = new Appointment2();

			UserInfo2 sponsor = new UserInfo2();

			appointment.setAddress(j.optString("address"));
			appointment.setByCar(j.optInt("by_car"));

			// A null or missing coin becomes 0.0.
			if (j.isNull("coin")) {
				appointment.setCoin(Double.valueOf("0"));
			} else {
				appointment.setCoin(Double.valueOf(j.optDouble("coin")));
			}

			appointment.setContent(j.optString("content"));
			appointment.setCreateAt(j.optString("create_at"));
			appointment.setDateId(j.optLong("date_id"));
			appointment.setDateType(j.optString("date_type"));
			appointment.setDatetime(j.optString("datetime"));
			appointment.setIsLimit(j.optInt("is_limit"));
			appointment.setCommentNo(j.optInt("comment_no"));
			appointment.setPayType(j.optInt("pay_type"));
			appointment.setReplyNo(j.optInt("reply_no"));
			appointment.setReadNo(j.optInt("read_no"));
			appointment.setTheme(j.optString("theme"));
			appointment.setHasVideo(j.optInt("has_video"));
			appointment.setIsLimit(j.optInt("is_limit"));
			appointment.setThemeId(j.optLong("theme_id"));
			appointment.setTheme(j.optString("theme"));
			appointment.setStatus(j.optInt("status"));

			if(!j.isNull("img_url")) {
				appointment.setImgUrl(j.optString("img_url"));
			}

			// 解析发起人信息
			JSONObject obj_sponsor = j.optJSONObject("sponsor");

			// Distance comes from the appointment entry and defaults to 0.0 before being stored on
			// the sponsor.
			if (j.isNull("distance")) {
				sponsor.setDistance(Double.valueOf("0"));
			} else {
				sponsor.setDistance(Double.valueOf(j.optDouble("distance")));
			}

			sponsor.setHeadUrl(obj_sponsor.optString("head_url"));
			sponsor.setName(obj_sponsor.optString("name"));
			sponsor.setUserId(obj_sponsor.optLong("user_id"));
			sponsor.setAge(obj_sponsor.optInt("age"));
			sponsor.setSex(obj_sponsor.optInt("sex"));
			sponsor.setCredit(obj_sponsor.optInt("credit"));
			sponsor.setVipLevel(obj_sponsor.optInt("vip_level"));
			sponsor.setWorthLevel(obj_sponsor.optInt("worth_level"));
			sponsor.setTemperament(obj_sponsor.optInt("temperament"));

			appointment.setSponsor(sponsor);

			appointments.add(appointment);
		}

		page.setItems(appointments);

		if (json.optBoolean("has_next", false)) {
			page.setCacheKey(json.optInt("page") + 1);
			page.setHasMore(true);
		}

		return page;
	}

	public static ShareContent parseShareContent(JSONObject json) {
		ShareContent share = new ShareContent();

		share.setUrl(json.optString("url"));
		share.setImg(json.optString("img"));
		share.setTitle(json.optString("title"));
		share.setContent(json.optString("content"));
		share.setDescription(json.optString("description"));

		return share;
	}

	/**
	 * Parses notices for dates. The preview, user and content objects are always attached, left
	 * blank when their JSON objects are absent.
	 */
	public static List<ChatMessage> parseNoticeList(JSONObject json) {
		List<ChatMessage> notices = new ArrayList<ChatMessage>();

		if (json.isNull("notice_list")) {
			return notices;
		}

		JSONArray array = json.optJSONArray("notice_list");
		for (int i = 0; i < array.length(); i++) {
			ChatMessage notice = new ChatMessage();
			JSONObject obj = array.optJSONObject(i);

			notice.setTimestamp(obj.optLong("timestamp"));
			notice.setCreateTime(obj.optString("createtime"));
			notice.setNoticeId(obj.optLong("notice_id"));
			notice.setNoticeType(obj.optInt("notice_type"));
			notice.setNoticePreviewType(obj.optInt("notice_preview_type"));
			notice.setNoticeContentType(obj.optInt("notice_content_type"));

			// 解析预览
			NoticePreview preview = new NoticePreview();
			if (!obj.isNull("notice_preview")) {
				JSONObject previewObj = obj.optJSONObject("notice_preview");
				// The date-notice preview reads date_id; the dynamic-notice variant reads
				// dynamic_id instead.
				preview.setDateId(previewObj.optLong("date_id"));
				preview.setText(previewObj.optString("text"));
				preview.setImg(previewObj.optString("img"));
				preview.setIsVideo(previewObj.optBoolean("isvideo"));
			}
			notice.setPreview(preview);

			// 解析用户
			UserInfo2 user = new UserInfo2();
			if (!obj.isNull("notice_user")) {
				JSONObject userObj = obj.optJSONObject("notice_user");
				user.setUserId(Long.valueOf(userObj.optLong("user_id")));
				user.setHeadUrl(userObj.optString("head_url"));
				user.setSex(Integer.valueOf(userObj.optInt("sex")));
				user.setName(userObj.optString("name"));
				user.setVipLevel(Integer.valueOf(userObj.optInt("vip_level")));
			}
			notice.setUser(user);

			// 解析内容
			NoticeContent content = new NoticeContent();
			if (!obj.isNull("notice_content")) {
				JSONObject contentObj = obj.optJSONObject("notice_content");
				content.setText(contentObj.optString("text"));
				content.setAudio(contentObj.optString("audio"));
				content.setTextMark(contentObj.optString("text_mark"));
				content.setReplyId(contentObj.optLong("reply_id"));
				content.setZanNum(contentObj.optInt("zan_num"));
				// The audio length is kept as a string and also logged under the tag "aaa".
				content.setAudioLength(contentObj.optString("audio_length"));
				LogUtil.logError("aaa", new StringBuilder(String.valueOf(contentObj.optString("audio_length"))).toString());
			}
			notice.setContent(content);

			notices.add(notice);
		}

		return notices;
	}

	/**
	 * Variant for dynamic notices: the preview carries dynamic_id, an image count and the
	 * dynamic's topics.
	 */
	public static List<ChatMessage> parseNoticeListWithTopics(JSONObject json) {
		List<ChatMessage> notices = new ArrayList<ChatMessage>();

		if (json.isNull("notice_list")) {
			return notices;
		}

		JSONArray array = json.optJSONArray("notice_list");
		for (int i = 0; i < array.length(); i++) {
			ChatMessage notice = new ChatMessage();
			JSONObject obj = array.optJSONObject(i);

			notice.setTimestamp(obj.optLong("timestamp"));
			notice.setCreateTime(obj.optString("createtime"));
			notice.setNoticeId(obj.optLong("notice_id"));
			notice.setNoticeType(obj.optInt("notice_type"));
			notice.setNoticePreviewType(obj.optInt("notice_preview_type"));
			notice.setNoticeContentType(obj.optInt("notice_content_type"));

			// 解析预览
			List<Photo> topics = new ArrayList<Photo>();
			NoticePreview preview = new NoticePreview();
			if (!obj.isNull("notice_preview")) {
				JSONObject previewObj = obj.optJSONObject("notice_preview");
				preview.setDynamicId(previewObj.optLong("dynamic_id"));
				preview.setText(previewObj.optString("text"));
				preview.setImg(previewObj.optString("img"));
				preview.setIsVideo(previewObj.optBoolean("isvideo"));
				preview.setImgNum(previewObj.optInt("img_num"));

				// Topics are added only when the preview has a "topic" array; the list is attached
				// only when the preview object itself exists.
				if (!previewObj.isNull("topic")) {
					JSONArray topicArray = previewObj.optJSONArray("topic");
					for (int j = 0; j < topicArray.length(); j++) {
						JSONObject topicObj = topicArray.optJSONObject(j);

						Photo topic = new Photo();
						topic.setTopicId(Long.valueOf(topicObj.optLong("topic_id")));
						topic.setTopicContent(topicObj.optString("topic_content"));
						topics.add(topic);
					}
				}
				preview.setTopics(topics);
			}
			notice.setPreview(preview);

			// 解析用户
			UserInfo2 user = new UserInfo2();
			if (!obj.isNull("notice_user")) {
				JSONObject userObj = obj.optJSONObject("notice_user");
				user.setUserId(Long.valueOf(userObj.optLong("user_id")));
				user.setHeadUrl(userObj.optString("head_url"));
				user.setSex(Integer.valueOf(userObj.optInt("sex")));
				user.setName(userObj.optString("name"));
				user.setVipLevel(Integer.valueOf(userObj.optInt("vip_level")));
			}
			notice.setUser(user);

			// 解析内容
			NoticeContent content = new NoticeContent();
			if (!obj.isNull("notice_content")) {
				JSONObject contentObj = obj.optJSONObject("notice_content");
				content.setText(contentObj.optString("text"));
				content.setAudio(contentObj.optString("audio"));
				content.setTextMark(contentObj.optString("text_mark"));
				content.setReplyId(contentObj.optLong("reply_id"));
				content.setZanNum(contentObj.optInt("zan_num"));
				content.setAudioLength(contentObj.optString("audio_length"));
				LogUtil.logError("aaa", new StringBuilder(String.valueOf(contentObj.optString("audio_length"))).toString());
			}
			notice.setContent(content);

			notices.add(notice);
		}

		return notices;
	}

	/**
	 * Parses the "themelist" array into ThemeLocation objects, which the List<PlaceInfo> holds as
	 * PlaceInfo. Coordinates are null when missing.
	 */
	public static List<PlaceInfo> parseThemeList(JSONObject json) {
		List<PlaceInfo> themes = new ArrayList<PlaceInfo>();

		if (json.isNull("themelist")) {
			return themes;
		}

		JSONArray array = json.optJSONArray("themelist");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			ThemeLocation theme = new ThemeLocation();
			theme.setThemeId(obj.optLong("theme_id"));
			theme.setImgUrl(obj.optString("img_url"));
			theme.setThemeTitle(obj.optString("theme_title"));
			theme.setThemeDescription(obj.optString("theme_description"));
			theme.setCity(obj.optString("city"));
			theme.setDateTypeId(obj.optLong("date_type_id"));

			// A null longitude or latitude is stored as null rather than 0.0.
			if (obj.isNull("loc_longitude")) {
				theme.setLongitude(null);
			} else {
				theme.setLongitude(Double.valueOf(obj.optDouble("loc_longitude")));
			}
			if (obj.isNull("loc_latitude")) {
				theme.setLatitude(null);
			} else {
				theme.setLatitude(Double.valueOf(obj.optDouble("loc_latitude")));
			}

			theme.setLocAddress(obj.optString("loc_address"));

			themes.add(theme);
		}

		return themes;
	}

	/**
	 * Maps the hello-step response onto a generic ConfigItem: hello_step becomes priority,
	 * next_step becomes count, hello_content becomes subtitle and content_extra becomes title.
	 */
	public static ConfigItem parseHelloConfig(JSONObject json) {
		ConfigItem item = new ConfigItem();

		item.setPriority(Integer.valueOf(json.optInt("hello_step")));
		item.setCount(Integer.valueOf(json.optInt("next_step")));
		item.setSubtitle(json.optString("hello_content"));
		item.setTitle(json.optString("content_extra"));

		return item;
	}

	/**
	 * Parses one hello message's extra data. Common fields are read first, then "extratype"
	 * decides which further keys are read.
	 */
	public static MessageExtra parseHelloDetail(JSONObject json) {
		MessageExtra extra = new MessageExtra();

		extra.setExtraType(json.optString("extratype"));
		extra.setReplayExtra(json.optString("replayextra"));
		extra.setHelloContent(json.optString("hello_content"));

		// next_step is stored as null when missing, so callers can tell "no next step" from step
		// 0.
		if (!json.isNull("next_step")) {
			extra.setNextStep(Integer.valueOf(json.optInt("next_step")));
		} else {
			extra.setNextStep(null);
		}

		// Reply options are attached only when "replaycontent" is present.
		if (!json.isNull("replaycontent")) {
			List<ReplyOption> options = new ArrayList<ReplyOption>();
			JSONArray array = json.optJSONArray("replaycontent");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);

				ReplyOption option = new ReplyOption();
				option.setId(Long.valueOf(obj.optLong("id")));
				option.setContent(obj.optString("content"));
				option.setTitle(obj.optString("title"));

				options.add(option);
			}
			extra.setReplayContents(options);
		}

		// For "hello_gift", the gift and its sender name are read from the same top-level object,
		// and the end time from the key "end_timgstamp" as spelled.
		if (TextUtils.equals(json.optString("extratype"), "hello_gift")) {
			TradeRecord2 gift = new TradeRecord2();
			gift.setId(json.optLong("id"));
			gift.setName(json.optString("gift_name"));
			gift.setLevel(json.optInt("gift_level"));
			gift.setImgUrl(json.optString("gift_img"));
			gift.setPriceCoin(json.optDouble("price_coin"));
			gift.setPriceFcoin(json.optDouble("price_fcoin"));

			extra.setGift(gift);
			extra.setSendUserName(json.optString("send_user_name"));
			extra.setEndTimestamp(json.optLong("end_timgstamp"));
		}

		// For "agreereply" and "invitedate" only the date id is read; "addreply" also reads the
		// reply id and sender id.
		if (TextUtils.equals(json.optString("extratype"), "agreereply")) {
			extra.setDateId(json.optLong("date_id"));
		}

		if (TextUtils.equals(json.optString("extratype"), "invitedate")) {
			extra.setDateId(json.optLong("date_id"));
		}

		if (TextUtils.equals(json.optString("extratype"), "addreply")) {
			extra.setDateId(json.optLong("date_id"));
			extra.setReplyId(json.optLong("reply_id"));
			extra.setSendUserId(json.optLong("send_user_id"));
		}

		// For "invitetheme" the theme id comes from the key "themeid"; any other extratype reads
		// none of these extra fields.
		if (TextUtils.equals(json.optString("extratype"), "invitetheme")) {
			extra.setThemeId(json.optLong("themeid"));
		}

		return extra;
	}

	/**
	 * Parses a gift catalogue; returns null, not an empty list, when "gifts" is missing or null.
	 */
	public static ArrayList<TradeRecord2> parseGiftList(JSONObject json) {
		ArrayList<TradeRecord2> gifts = new ArrayList<TradeRecord2>();

		if (json.isNull("gifts")) {
			return null;
		}

		JSONArray array = json.optJSONArray("gifts");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			TradeRecord2 gift = new TradeRecord2();
			gift.setId(obj.optLong("id"));
			gift.setName(obj.optString("gift_name"));
			gift.setLevel(obj.optInt("gift_level"));
			gift.setImgUrl(obj.optString("gift_img"));
			gift.setSex(obj.optInt("gift_sex"));

			// Each price is set only when present, leaving the model default otherwise.
			if (!obj.isNull("price_coin")) {
				gift.setPriceCoin(obj.optDouble("price_coin"));
			}
			if (!obj.isNull("price_fcoin")) {
				gift.setPriceFcoin(obj.optDouble("price_fcoin"));
			}

			gifts.add(gift);
		}

		return gifts;
	}

	/**
	 * Parses VIP pay options, privilege descriptions and a list of bill-return names into a
	 * ContentBundle. Returns null when "pay_tag" is missing or null.
	 */
	public static ContentBundle parseVipPrivileges(JSONObject json) {
		ContentBundle bundle = new ContentBundle();

		if (json.isNull("pay_tag")) {
			return null;
		}

		ArrayList<VipPayTag> payTags = new ArrayList<VipPayTag>();
		JSONArray array = json.optJSONArray("pay_tag");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			VipPayTag tag = new VipPayTag();
			tag.setId(obj.optLong("id"));
			tag.setType(obj.optInt("type"));
			// The Hcoin and RMB prices use optDouble with no null check, so a missing price is
			// NaN.
			tag.setPriceHcoin(obj.optDouble("price_Hcoin"));
			tag.setPriceRmb(obj.optDouble("price_rmb"));
			tag.setPriceText(obj.optString("price_text"));
			tag.setRecommend(obj.optInt("recommend"));
			tag.setText(obj.optString("text"));
			tag.setText2(obj.optString("text2"));
			tag.setText3(obj.optString("text3"));
			tag.setText4(obj.optString("text4"));
			tag.setDescr(obj.optString("descr"));
			tag.setText5(obj.optString("text5"));
			tag.setIsFree(obj.optInt("isfree"));
			tag.setIsGive(obj.optInt("isgive"));
			tag.setReturnPhoneBill(obj.optInt("return_phone_bill"));

			payTags.add(tag);
		}
		bundle.setPayTags(payTags);

		if (!json.isNull("vip_privileges")) {
			ArrayList<VipPrivilege> privileges = new ArrayList<VipPrivilege>();
			JSONArray privilegeArray = json.optJSONArray("vip_privileges");
			for (int i = 0; i < privilegeArray.length(); i++) {
				JSONObject obj = privilegeArray.optJSONObject(i);

				VipPrivilege privilege = new VipPrivilege();
				ArrayList<String> contents = new ArrayList<String>();
				// Each privilege is expected to carry a "content" array of strings, since its
				// length is read without a null check.
				JSONArray contentArray = obj.optJSONArray("content");
				for (int j = 0; j < contentArray.length(); j++) {
					contents.add(contentArray.optString(j));
				}
				privilege.setContent(contents);
				privilege.setImg(obj.optString("img"));
				privilege.setTitle(obj.optString("title"));

				privileges.add(privilege);
			}
			bundle.setVipPrivileges(privileges);
		}

		// The name list is attached only when present; both return paths hand back the same
		// bundle.
		if (!json.isNull("return_phone_bill_name_list")) {
			ArrayList<BillNameItem> names = new ArrayList<BillNameItem>();
			JSONArray nameArray = json.optJSONArray("return_phone_bill_name_list");
			for (int i = 0; i < nameArray.length(); i++) {
				JSONObject obj = nameArray.optJSONObject(i);

				BillNameItem item = new BillNameItem();
				item.setId(obj.optInt("id"));
				item.setUsername(obj.optString("username"));
				item.setContent(obj.optString("content"));

				names.add(item);
			}
			bundle.setReturnPhoneBillNames(names);
			return bundle;
		}

		return bundle;
	}
	
	/**
	 * Parses the people who replied to a date; returns null when "reply_person" is missing or
	 * null.
	 */
	public static List<UserInfo2> parseReplyPersons(JSONObject json) {
		List<UserInfo2> persons = new ArrayList<UserInfo2>();

		if (json.isNull("reply_person")) {
			return null;
		}

		JSONArray array = json.optJSONArray("reply_person");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);

			UserInfo2 user = new UserInfo2();
			user.setHeadUrl(obj.optString("head_url"));
			user.setHeadUrl2(obj.optString("head_url2"));
			user.setAge(Integer.valueOf(obj.optInt("age")));
			user.setName(obj.optString("name"));
			user.setOnlineType(Integer.valueOf(obj.optInt("online_type")));
			user.setSex(Integer.valueOf(obj.optInt("sex")));
			user.setTemperament(Integer.valueOf(obj.optInt("temperament")));
			user.setUserId(Long.valueOf(obj.optLong("user_id")));
			user.setWorthLevel(Integer.valueOf(obj.optInt("worth_level")));
			user.setVipLevel(Integer.valueOf(obj.optInt("vip_level")));
			// reply_coin is not null-checked, so a missing amount is stored as NaN, whereas
			// parseDateDetail defaults it to 0.0.
			user.setCoin(Double.valueOf(obj.optDouble("reply_coin")));

			persons.add(user);
		}

		return persons;
	}
	
	/**
	 * Applies a configuration response to the logged-in user and the shared config object, then
	 * persists the user. Every section is optional and only keys that are present overwrite
	 * earlier values. When change is true, the date status step also moves forward.
	 */
	public static void applyConfig(JSONObject config, boolean change) {
		
		if (!config.isNull("finance")) { 
			JSONObject json = config.optJSONObject("finance");
			// optDouble yields NaN for a missing or non-numeric value, so this check keeps the
			// current balance unless a real number arrived; loginUser must be non-null whenever
			// "finance" is present.
			if (!Double.isNaN(json.optDouble("coin"))) {
				MyApplication.loginUser.setCoin(Double.valueOf(json.optDouble("coin")));
			}
			if (!Double.isNaN(json.optDouble("fcoin"))) {
				MyApplication.loginUser.setFcoin(Double.valueOf(json.optDouble("fcoin")));
			}
		}
		
		if (!config.isNull("ym_city")) {
			// Each section creates the shared config object on first use, so whichever section
			// runs first allocates it.
			if (MyApplication.userBundle == null) {
				MyApplication.userBundle = new ChatConfig();
			}
			MyApplication.userBundle.setYmCity(config.optString("ym_city"));
			
			// The same city string is also copied into AnalyticsEvents.city.
			AnalyticsEvents.city = config.optString("ym_city");
		}
		
		// 解析约会配置
		if (!config.isNull("date_config")) {
			
			// Debug log marking the date_config section.
			LogUtil.logError("xxx", "date_config");
			JSONObject date_config = config.optJSONObject("date_config");
			if (MyApplication.userBundle == null) {
				MyApplication.userBundle = new ChatConfig();
			}
			// Limits, counts and prices are each written only when non-null, so a partial
			// date_config keeps earlier values for the keys it omits.
			if (!date_config.isNull("publish_limit_today")) {
				LogUtil.logError("xxx", "dsdsdsdsdsdsdsd");
				MyApplication.userBundle.setPublishLimitToday(date_config.optInt("publish_limit_today"));
			}
			if (!date_config.isNull("published_num_today")) {
				MyApplication.userBundle.setPublishedNumToday(date_config.optInt("published_num_today"));
			}
			if (!date_config.isNull("publish_privilege_price")) {
				MyApplication.userBundle.setPublishPrivilegePrice(Double.valueOf(date_config.optDouble("publish_privilege_price")));
			}
			if (!date_config.isNull("invitated_limit_today")) {
				LogUtil.logError("xxx", "dsdsdsdsdsdsdsd");
				MyApplication.userBundle.setInvitatedLimitToday(date_config.optInt("invitated_limit_today"));
			}
			if (!date_config.isNull("invitated_num_today")) {
				MyApplication.userBundle.setInvitatedNumToday(date_config.optInt("invitated_num_today"));
			}
			if (!date_config.isNull("invitated_privilege_price")) {
				MyApplication.userBundle.setInvitatedPrivilegePrice(Double.valueOf(date_config.optDouble("invitated_privilege_price")));
			}
			if (!date_config.isNull("agree_privilege_price")) {
				MyApplication.userBundle.setAgreePrivilegePrice(Double.valueOf(date_config.optDouble("agree_privilege_price")));
			}
			if (!date_config.isNull("freetoagree_limit_today")) {
				MyApplication.userBundle.setFreeToAgreeLimitToday(date_config.optInt("freetoagree_limit_today"));
			}
			if (!date_config.isNull("freetoagree_num_today")) {
				MyApplication.userBundle.setFreeToAgreeNumToday(date_config.optInt("freetoagree_num_today"));
			}
			if (!date_config.isNull("freetochat_limit_today")) {
				MyApplication.userBundle.setFreeToChatLimitToday(date_config.optInt("freetochat_limit_today"));
			}
			if (!date_config.isNull("freetochat_num_today")) {
				MyApplication.userBundle.setFreeToChatNumToday(date_config.optInt("freetochat_num_today"));
			}
		}
		
		// 解析打招呼配置
		if (!config.isNull("hello_config")) {
			JSONObject hello_config_json = config.optJSONObject("hello_config");
			if (MyApplication.userBundle == null) {
				MyApplication.userBundle = new ChatConfig();
			}
			// The hello settings follow the same rule: a switch integer and two strings, each
			// updated only when present.
			if (!hello_config_json.isNull("hello_gift_switch")) {
				MyApplication.userBundle.setHelloGiftSwitch(hello_config_json.optInt("hello_gift_switch"));
			}
			if (!hello_config_json.isNull("hello_gift_str")) {
				MyApplication.userBundle.setHelloGiftStr(hello_config_json.optString("hello_gift_str"));
			}
			if (!hello_config_json.isNull("hello_charge_vip")) {
				MyApplication.userBundle.setHelloChargeVip(hello_config_json.optString("hello_charge_vip"));
			}
			
		}
		
		if (!config.isNull("dateinfo_config")) {
			JSONObject date_info_config = config.optJSONObject("dateinfo_config");
			if (MyApplication.userBundle == null) {
				MyApplication.userBundle = new ChatConfig();
			}
			// Date info texts are updated key by key, only when present.
			if (!date_info_config.isNull("date_answer")) {
				MyApplication.userBundle.setDateAnswer(date_info_config.optString("date_answer"));
			}
			if (!date_info_config.isNull("date_agree")) {
				MyApplication.userBundle.setDateAgree(date_info_config.optString("date_agree"));
			}
			if (!date_info_config.isNull("date_charge_vip")) {
				MyApplication.userBundle.setDateChargeVip(date_info_config.optString("date_charge_vip"));
			}
		}
		
		if (!config.isNull("addrdate_config")) {
			JSONObject address_date_config = config.optJSONObject("addrdate_config");
			if (MyApplication.userBundle == null) {
				MyApplication.userBundle = new ChatConfig();
			}
			// Address-date texts are updated the same way.
			if (!address_date_config.isNull("addrdate_charge_vip")) {
				MyApplication.userBundle.setAddrDateChargeVip(address_date_config.optString("addrdate_charge_vip"));
			}
			if (!address_date_config.isNull("addrdate_over_ui")) {
				MyApplication.userBundle.setAddrDateOverUi(address_date_config.optString("addrdate_over_ui"));
			}
			if (!address_date_config.isNull("addrdate_ui_sendmsg")) {
				MyApplication.userBundle.setAddrDateUiSendMsg(address_date_config.optString("addrdate_ui_sendmsg"));
			}
		}
		
		// Level, VIP level, VIP end time and worth of the logged-in user are updated only for keys
		// that are present; loginUser must be non-null when "userinfo" exists.
		if (!config.isNull("userinfo")) {
			JSONObject userinfo = config.optJSONObject("userinfo");
			
			if (!userinfo.isNull("worth_level")) {
				MyApplication.loginUser.setWorthLevel(Integer.valueOf(userinfo.optInt("worth_level")));
			}
			if (!userinfo.isNull("vip_level")) {
				MyApplication.loginUser.setVipLevel(Integer.valueOf(userinfo.optInt("vip_level")));
			}
			if (!userinfo.isNull("vip_endtime")) {
				LogUtil.logError("xxx", "vip_end_time     " + userinfo.optString("vip_endtime"));
				MyApplication.loginUser.setVipEndTime(userinfo.optString("vip_endtime"));
			}
			if (!userinfo.isNull("worth")) {
				MyApplication.loginUser.setWorth(Long.valueOf(userinfo.optLong("worth")));
			}
		}
		

		// When change is true the date status moves up by one, capped at 2: 0 becomes 1, 1 becomes
		// 2, and 2 stays 2. Nothing happens if the config object was never created.
		if (change) {
			if (MyApplication.userBundle != null && MyApplication.userBundle.getDateStatus() < 2) {
				MyApplication.userBundle.setDateStatus(MyApplication.userBundle.getDateStatus() + 1);
			}
		}
		
		// The login user is saved on every call, even when the response changed nothing.
		MyApplication.saveLoginUser();
	}

}
