/*
 * Builds the HttpRequest objects for the app's server calls, one static factory per call; nothing
 * in this class sends them. Most factories fill a JSONObject from their arguments and from
 * location, device and login state read off MyApplication, then pass its text to buildRequest.
 * buildRequest wraps that text with fixed ver, plat, appid and channel fields plus an MD5
 * signature from signParams, and attaches the default callback class. The four file upload
 * factories instead fill a multipart map with a FileParams entry and pick an upload callback
 * class. A JSONException while filling is only printed, so a request is still built from whatever
 * keys were set before the failure.
 */
package cn.pelderix.meetoftuhao.api;

import android.os.Build;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.constant.AppConstants;
import cn.pelderix.meetoftuhao.model.DateInfo;
import cn.pelderix.meetoftuhao.model.PlaceInfo2;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicImageInfo;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.listener.ProgressListener;
import frame.net.callback.DefaultCallback;
import frame.net.callback.DynamicUploadCallback;
import frame.net.callback.UploadCallback;
import frame.net.request.FileParams;
import frame.net.http.HttpRequest;
import frame.util.LogUtil;
import frame.util.Md5Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no instance state exists, so factories may be called from any screen
 * in any order; each call creates a fresh JSONObject and HttpRequest, and the only data shared
 * between calls is the static callback class constants and the global state read from
 * MyApplication.
 */
public class ApiRequests {

	/**
	 * Callback class that buildRequest attaches to every signed JSON request, so all JSON calls
	 * built here share one response handler type.
	 */
	private static final Class defaultCallbackClass = DefaultCallback.class;
	/**
	 * Callback class set by uploadAudio, uploadHeadPortrait and uploadImage on their multipart
	 * requests.
	 */
	private static final Class uploadCallbackClass = UploadCallback.class;
	/**
	 * Callback class set only by uploadDynamicPov, the one upload that also carries a
	 * ProgressListener.
	 */
	private static final Class dynamicCallbackClass = DynamicUploadCallback.class;
	private static final Class headCallbackClass = DefaultCallback.class;//目前没有用到这个！
	
	/**
	 * 注册
	 */
	public static HttpRequest register(String name,int sex, String birthdate,String headImg) {
		// Builds the signup request with no user_id or token, since this call reads no login
		// state; device id, location, channel and the profile fields all go into one body, and
		// headImg is added only when non-null, so a signup without an avatar carries no headIMG
		// key at all.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("register_type", 2);
			jsonObject.put("phone_type", "android");
			jsonObject.put("imei", MyApplication.deviceInfo.deviceId);
			jsonObject.put("time", System.currentTimeMillis());
			
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("channel", MyApplication.getUmengChannel());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("time", System.currentTimeMillis());
			jsonObject.put("user_name", name);
			jsonObject.put("sex", sex);
			jsonObject.put("birthday", birthdate);
			if (headImg != null) {
				jsonObject.put("headIMG", headImg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/regist", jsonObject.toString());
	}

	/**
	 * 用户信息修改
	 */
	public static HttpRequest updateUserInfo(long userId, String token,
			UserInfo2 userInfo2) {
		// Takes userId and token as arguments instead of reading the login state, so it works with
		// whatever credentials the caller holds. userInfo2 must be non-null, because a
		// NullPointerException from its getters is not caught by the JSONException handler, and a
		// getter that returns null leaves its key out, since JSONObject.put with a null value
		// removes the mapping.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", userId);
			jsonObject.put("token", token);
			jsonObject.put("user_name", userInfo2.getNickname());
			jsonObject.put("sex", userInfo2.getSex());
			jsonObject.put("birthday", userInfo2.getBirthday());
			jsonObject.put("signature", userInfo2.getSignature());
			jsonObject.put("emotional_state", userInfo2.getEmotionalState());
			jsonObject.put("temperament", userInfo2.getTemperament());
			jsonObject.put("height", userInfo2.getHeight());
			jsonObject.put("weight", userInfo2.getWeight());
			jsonObject.put("job", userInfo2.getJob());
			jsonObject.put("province", userInfo2.getProvince());
			jsonObject.put("city", userInfo2.getCity());
			jsonObject.put("hobby", userInfo2.getHobby());
			jsonObject.put("date_address",userInfo2.getDateAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/updUserInfo",
				jsonObject.toString());
	}

	/**
	 * 上传地理位置
	 */
	public static HttpRequest uploadGeo() {
		// Sends only the current location read from MyApplication, plus the login fields when
		// present, so it can run before anyone has logged in. It is the only factory here whose
		// catch takes Exception rather than JSONException, so a runtime exception from a location
		// getter is also printed and swallowed, and a partly filled body is still signed and
		// returned.
		JSONObject jsonObject = new JSONObject();
		try {
			// When getLoginUserId() is null both user_id and token are left out together, so the
			// server receives a call without identity rather than a null id; token is never sent
			// without user_id. Nearly every factory below repeats this guard before its own
			// fields.
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/uploadGeo", jsonObject.toString());
	}

	/**
	 * 登录
	 * 
	 * @param loginName
	 * @param password
	 */
	public static HttpRequest login(String loginName, String password) {
		// Sends login_name and password exactly as passed in, together with device id,
		// Build.MODEL, the located position and the current time in milliseconds; no user_id or
		// token is read here.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_name", loginName);
			jsonObject.put("password", password);
			jsonObject.put("phone_type", "android");
			jsonObject.put("imei", MyApplication.deviceInfo.deviceId);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/login", jsonObject.toString());
	}

	/**
	 * 创建约会
	 */
	public static HttpRequest createDate(DateInfo dateInfo) {
		// Copies DateInfo fields to the server's key names, for example content becomes theme,
		// dateTypeName becomes date_type and timeType becomes is_limit. The date's own address
		// coordinates go as address_longitude and address_latitude, separately from the device
		// position read from MyApplication. dateInfo must be non-null.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("theme", dateInfo.content);
			jsonObject.put("datetime", dateInfo.dateTime);
			jsonObject.put("address", dateInfo.address);
			jsonObject.put("address_longitude", dateInfo.longitude);
			jsonObject.put("address_latitude", dateInfo.latitude);
			jsonObject.put("date_type", dateInfo.dateTypeName);
			jsonObject.put("pay_type", dateInfo.payType);
			jsonObject.put("by_car", dateInfo.byCar);
			jsonObject.put("coin", dateInfo.payCoin);
			jsonObject.put("phone_no", dateInfo.phoneNo);
			jsonObject.put("video_url", dateInfo.videoUrl);
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("date_type_id", dateInfo.typeId);
			jsonObject.put("video_img_url", dateInfo.videoImgUrl);
			jsonObject.put("is_limit", dateInfo.timeType);
			jsonObject.put("img_url", dateInfo.imgUrl);
            // -1 marks an unset price: buyPrivilegesCoin of -1 leaves buy_privileges_coin out,
            // while any other value, 0 included, is sent. The fcoin check below follows the same
            // rule independently, so one price can be sent without the other.
            if(dateInfo.buyPrivilegesCoin != -1){
				jsonObject.put("buy_privileges_coin", dateInfo.buyPrivilegesCoin);
			}
			if(dateInfo.buyPrivilegesFcoin != -1) {
				jsonObject.put("buy_privileges_fcoin", dateInfo.buyPrivilegesFcoin);
			}
			// A themeId of 0 leaves theme_id out; any other value, negative included, is sent.
			if(dateInfo.themeId != 0){
				jsonObject.put("theme_id", dateInfo.themeId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/date/create", jsonObject.toString());
	}

	/**
	 * 回复列表
	 * 
	 * @param dateId
	 * @param pageNo
	 */
	public static HttpRequest dateReplyList(long dateId, int pageNo) {
		// Pages through the replies of one date; pageNo is sent under page and dateId under
		// date_id, after the optional login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("page", pageNo);
			jsonObject.put("date_id", dateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/date/reply_list",
				jsonObject.toString());

	}

	/**
	 * 置顶回复
	 * 
	 * @param replyId
	 * @param dateId
	 */
	public static HttpRequest dateReplyListTop(String replyId, long dateId) {
		// Sends date_id and reply_id; dateReplyListShield builds the identical body, so the
		// endpoint alone selects which action the server performs. replyId travels as a string
		// while dateId is a number.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", dateId);
			jsonObject.put("reply_id", replyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/reply_list_top",
				jsonObject.toString());

	}

	/**
	 * 屏蔽回复
	 * 
	 * @param replyId
	 * @param dateId
	 */
	public static HttpRequest dateReplyListShield(String replyId, long dateId) {
		// Same body as dateReplyListTop, differing only in the endpoint it targets.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", dateId);
			jsonObject.put("reply_id", replyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/reply_list_shield",
				jsonObject.toString());

	}

	/**
	 * 确认约会
	 * 
	 * @param replyId
	 * @param dateId
	 */
	public static HttpRequest agreeDate(String replyId, long dateId,Double coin,Double fcoin) {
		// coin and fcoin are boxed so that null can mean none: each is added only when non-null,
		// so passing null for both confirms with no buy_privileges fields, while 0.0 is still sent
		// as 0.0. A NaN or infinite coin makes put throw, and fcoin is then skipped as well.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", dateId);
			jsonObject.put("reply_id", replyId);
			if(coin != null){
				jsonObject.put("buy_privileges_coin", coin);
			}
			if(fcoin != null){
				jsonObject.put("buy_privileges_fcoin", fcoin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/agree", jsonObject.toString());

	}

	/**
	 * 我的约会
	 */
	public static HttpRequest createDateList(String page, int sort) {
		// page is a string cursor sent under date_id, not page, and sort goes under condition;
		// replyDateList mirrors this shape with reply_id as the cursor key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("condition", sort);
			jsonObject.put("date_id", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/create_date_list",
				jsonObject.toString());

	}

	/**
	 * 响应的约会
	 */
	public static HttpRequest replyDateList(String page, int sort) {
		// Same as createDateList except that the cursor string is sent as reply_id and the
		// endpoint differs.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("condition", sort);
			jsonObject.put("reply_id", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/reply_date_list",
				jsonObject.toString());

	}

	/**
	 * 删除约会
	 */
	public static HttpRequest deleteDate(String replyId,String dateId, int type) {
		// Sends type together with both dateId and replyId; a null id string removes its key
		// instead of sending JSON null, so callers may pass only the id that applies.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("type", type);
			jsonObject.put("date_id", dateId);
			jsonObject.put("reply_id", replyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/delete",
				jsonObject.toString());

	}

	/**
	 * Shared last step of every JSON factory: the JSON text travels as the jsonData form field and
	 * its signature as key, so the signature covers exactly the text sent. ver, plat, appid and
	 * fromchannel are added beside it and are not part of the signed text. Because callers
	 * serialize once and pass the finished String, any new field has to be put into the JSONObject
	 * before toString is called.
	 */
	private static HttpRequest buildRequest(String urlString, String jsonData) {
		HttpRequest request = new HttpRequest(urlString);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jsonData", jsonData);
		params.put("ver", "2.8");
		params.put("plat", "android");
		// Signing the same jsonData String that was placed in params keeps key and payload in
		// step; if the JSON were rebuilt or reformatted between the two, the key would no longer
		// be the digest of the text actually sent.
		params.put("key", signParams(jsonData));
		params.put("appid", "1");
		params.put("fromchannel", AppConstants.channel);
		request.setParams(params);
		// Every request from this helper gets the default callback class; the upload factories
		// bypass this helper and set their own class.
		request.setCallbackClass(defaultCallbackClass);
		return request;
	}

	/**
	 * 生成请求签名：对 JSON 数据加上应用密钥做 MD5
	 */
	private static String signParams(String jsonStr) {
		// The app key is appended to the JSON text with no separator before hashing, so for a body
		// of {"page":1} the digest is taken over that text followed directly by the key; any
		// change in key order or spacing of the JSON changes the digest.
		String sign = Md5Util.md5(jsonStr + AppConstants.appKey);
		// Logs the computed signature under an empty tag on each signed request.
		LogUtil.logError("", "key:" + sign);
		return sign;
	}

	/**
	 * 进行中的约会
	 * 
	 * @param pageN0
	 */
	public static HttpRequest myUnderwayDate(String pageN0, Long longitude,
			boolean isAllDate) {
		// The Long parameter named longitude is sent as person_id, while the real coordinates come
		// from MyApplication; isAllDate goes as the boolean all_mark, and a null Long removes
		// person_id from the body.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("page", pageN0);
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("person_id", longitude);
			jsonObject.put("all_mark", isAllDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myUnderwayDate", jsonObject.toString());

	}

	/**
	 * 屏蔽约会
	 * 
	 * @param dateId
	 * @param shieldType
	 */
	public static HttpRequest shieldDate(long dateId, int shieldType) {
		// Sends the date id with shieldType passed through unchanged under type.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", dateId);
			jsonObject.put("type", shieldType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/shield",
				jsonObject.toString());

	}

	/**
	 * Lists shop goods for one category. isSend is a boxed Integer, so null can be passed, in
	 * which case need_tag is left out because JSONObject.put removes a key set to null. The three
	 * search factories below share this body and differ only in the key that carries their first
	 * argument.
	 */
	public static HttpRequest mallGoods(long categoryId, int sort, int sex, int pageNo,
			Integer isSend) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("category", categoryId);
			jsonObject.put("sort", sort);
			jsonObject.put("sex", sex);
			jsonObject.put("page", pageNo);
			jsonObject.put("need_tag", isSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/goods", jsonObject.toString());

	}

	/**
	 * Same body as mallGoods with brand_id instead of category as the selector.
	 */
	public static HttpRequest searchBrandGoods(long brandId, int sort, int sex,
			int pageNo, Integer isSend) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("brand_id", brandId);
			jsonObject.put("sort", sort);
			jsonObject.put("sex", sex);
			jsonObject.put("page", pageNo);
			jsonObject.put("need_tag", isSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/searchBrandGoods",
				jsonObject.toString());

	}

	/**
	 * Same body again with special_id as the selector key.
	 */
	public static HttpRequest searchSpecialGoods(long specialId, int sort, int sex,
			int pageNo, Integer isSend) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("special_id", specialId);
			jsonObject.put("sort", sort);
			jsonObject.put("sex", sex);
			jsonObject.put("page", pageNo);
			jsonObject.put("need_tag", isSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/searchSpecialGoods",
				jsonObject.toString());

	}

	/**
	 * Of the four goods listings this is the only one whose selector is a string, sent under
	 * condition; the parameter is named specialId but never goes into special_id.
	 */
	public static HttpRequest searchGoods(String specialId, int sort, int sex,
			int pageNo, Integer isSend) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("condition", specialId);
			jsonObject.put("sort", sort);
			jsonObject.put("sex", sex);
			jsonObject.put("page", pageNo);
			jsonObject.put("need_tag", isSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/searchGoods",
				jsonObject.toString());

	}

	/**
	 * Both arguments are boxed: a null goodsId or isSend drops goods_id or need_tag from the body,
	 * leaving the other key in place.
	 */
	public static HttpRequest lockOnGoods(Long goodsId, Integer isSend) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("goods_id", goodsId);
			jsonObject.put("need_tag", isSend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/lockOnGoods",
				jsonObject.toString());

	}

	/**
	 * Sent without login fields, so it can run before any user exists; phoneType comes from the
	 * caller, unlike register and login, which hard-code the platform in phone_type.
	 */
	public static HttpRequest checkVersion(String phoneType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone_type", phoneType);
			jsonObject.put("channel", MyApplication.getUmengChannel());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/version",
				jsonObject.toString());

	}

	/**
	 * @param id
	 * @param marks
	 */
	public static HttpRequest dateDetail(long id, String latitude, String longitude,
			int size, boolean marks) {
		// latitude and longitude come from the caller as strings rather than from MyApplication,
		// so details can be requested for a position other than the last located one; size and
		// marks pass through as size and marker.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("latitude", latitude);
			jsonObject.put("longitude", longitude);
			jsonObject.put("size", size);
			jsonObject.put("date_id", id);
			jsonObject.put("marker", marks);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/detail", jsonObject.toString());

	}

	/**
	 * @param id
	 * @param commentText
	 */
	public static HttpRequest commentDate(long id, String commentText,
			int dateReplyUserId) {
		// dateReplyUserId is an int here while commentDateReply takes a long for the same
		// reply_user_id key; both target the same endpoint with the same three fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", id);
			jsonObject.put("content", commentText);
			jsonObject.put("reply_user_id", dateReplyUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/comment",
				jsonObject.toString());
	}

	/**
	 * @param id
	 * @param userIdes
	 */
	public static HttpRequest dateCommentDirection(long id, Long infoId, Integer userIdes,
			boolean id2) {
		// Targets the same endpoint as dateDetail but sends comment_id and dir instead of
		// coordinates and size; the Integer named userIdes becomes dir, id2 becomes marker, and a
		// null infoId or userIdes removes its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", id);
			jsonObject.put("comment_id", infoId);
			jsonObject.put("dir", userIdes);
			jsonObject.put("marker", id2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/detail", jsonObject.toString());
	}

	/**
	 * @param id
	 * @param userIdes
	 * @param commentText
	 */
	public static HttpRequest commentDateReply(long id, long userIdes, String commentText) {
		// Same endpoint and keys as commentDate, with the reply user id taken as a long and put
		// before the content.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", id);
			jsonObject.put("reply_user_id", userIdes);
			jsonObject.put("content", commentText);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/comment",
				jsonObject.toString());
	}

	/**
	 * @param date_id
	 * @param mTextReceiptNumber
	 * @param record_file_path
	 * @param mUrlAutoComplete
	 */
	public static HttpRequest addDateReply(Long date_id, String mTextReceiptNumber,
			String record_file_path, String mUrlAutoComplete,
			long star_goodsId, int is_anonymous) {
		// Each optional part of the reply is added only when present, so a text-only reply carries
		// message but no audio keys. TextUtils.isEmpty treats null and the empty string alike, so
		// passing either skips the key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", date_id);
			if (!TextUtils.isEmpty(mTextReceiptNumber)) {
				jsonObject.put("message", mTextReceiptNumber);
			}
			if (!TextUtils.isEmpty(record_file_path)) {
				jsonObject.put("audio_url", record_file_path);
			}
			// The string named mUrlAutoComplete is sent as audio_length, alongside audio_url from
			// record_file_path.
			if (!TextUtils.isEmpty(mUrlAutoComplete)) {
				jsonObject.put("audio_length", mUrlAutoComplete);
			}
			// Turning the id into a string and comparing with "0" is the same as testing
			// star_goodsId != 0: for 0 neither gift key is sent, for 25 both gift_goodsid 25 and
			// is_anonymous are sent, so is_anonymous only ever travels together with a gift id.
			if (!TextUtils.equals(star_goodsId + "", "0")) {
				jsonObject.put("gift_goodsid", star_goodsId);
				jsonObject.put("is_anonymous", is_anonymous);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/add_reply",
				jsonObject.toString());
	}

	/**
	 * Builds a multipart upload instead of a signed JSON body: the file goes in a FileParams entry
	 * under myFile, and the ver, plat, appid and fromchannel fields ride alongside with no key
	 * signature.
	 */
	public static HttpRequest uploadAudio(File file) {
		HttpRequest request = new HttpRequest("http://api.dating.example:9800/uploadAudio");
		FileParams param = new FileParams();
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			if (MyApplication.getLoginUserId() != null) {
				params.put("user_id", MyApplication.getLoginUserId());
				params.put("token", MyApplication.getLoginToken());
			}
			// addFile throws FileNotFoundException before myFile and the fixed fields are put, so
			// for an unreadable file the request still gets a multipart map holding at most
			// user_id and token, with the upload callback class set.
			param.addFile("myFile", file);
			params.put("myFile", param);
			params.put("ver", "2.8");
			params.put("plat", "android");
			params.put("appid", "1");
			params.put("fromchannel", AppConstants.channel);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		request.setMultipartParams(params);
		request.setCallbackClass(uploadCallbackClass);

		return request;
	}

	/**
	 * 上传头像
	 */
	public static HttpRequest uploadHeadPortrait(File mYourHeadImage, long userId,
			String token) {
		// Credentials come from the arguments, not the login state. setMultipartParams and the
		// callback class are inside the try, so when the file cannot be opened the returned
		// request carries only its URL, with no parameters and no callback class set by this
		// method.
		HttpRequest request = new HttpRequest("http://api.dating.example:9800/uploadHeadPortrait");
		FileParams param = new FileParams();
		try {
			param.addFile("myFile", mYourHeadImage);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", userId);
			params.put("token", token);
			params.put("myFile", param);
			// outputQuality is the constant 1 here, as in uploadImage, independent of any caller
			// input.
			params.put("outputQuality", 1);
			params.put("ver", "2.8");
			params.put("plat", "android");
			params.put("appid", "1");
			params.put("fromchannel", AppConstants.channel);
			request.setMultipartParams(params);
			request.setCallbackClass(uploadCallbackClass);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * Sends only the comment id beyond the login fields; a null commentId leaves the body with the
	 * login fields alone.
	 */
	public static HttpRequest zanDateComment(Long commentId) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("comment_id", commentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/zan", jsonObject.toString());
	}

	/**
	 * @param content
	 */
	public static HttpRequest sendFeedback(String content) {

		// content is passed through as given, with no length or emptiness check in this method.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("content", content);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/system/feedback",
				jsonObject.toString());

	}

	/**
	 * @param origin
	 * @param newPass
	 */
	public static HttpRequest changePassword(String origin, String newPass) {

		// The current password goes under password and the new one under new_password, both as
		// given; fixPassword and fixPasswordFromLocal change the password through a code instead.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("password", origin);
			jsonObject.put("new_password", newPass);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/newpassword",
				jsonObject.toString());

	}

	/**
	 * pageNo is sent as pic_page, unlike the page key most list calls use, and id selects the
	 * person under person_id.
	 */
	public static HttpRequest myPhotoAndVideo(Long id, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
			jsonObject.put("pic_page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myPhotoAndVideo", jsonObject.toString());

	}

	/**
	 * id names the viewed person and goes as person_id, while user_id stays the viewer's own id
	 * when someone is logged in.
	 */
	public static HttpRequest viewUserInfo(Long id) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/viewUserInfo",
				jsonObject.toString());
	}

	/**
	 * @param mainSex
	 */
	public static HttpRequest activePeople(long timeMark, int mainSex, int city) {
		// The parameter named city is sent under time, while the city key gets the located city
		// and query_city the filter city from MyApplication, so the city queried can differ from
		// where the device is.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("time_mark", timeMark);
			jsonObject.put("sex", mainSex);
			jsonObject.put("time", city);
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("query_city", MyApplication.getJmFilterCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/activeperson",
				jsonObject.toString());
	}

	/**
	 * @param pageNo
	 * @param mainSex
	 */
	public static HttpRequest newPeople(String pageNo, int mainSex, int flag) {
		// flag goes under time and pageNo under page; the filter city from MyApplication is sent
		// as query_city, and no located city key is included, unlike activePeople.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("page", pageNo);
			jsonObject.put("sex", mainSex);
			jsonObject.put("time", flag);
			jsonObject.put("query_city", MyApplication.getJmFilterCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/newpeople", jsonObject.toString());
	}

	/**
	 * The string named pageNo is sent as last_id and the long named timestamp as dynamic_id.
	 */
	public static HttpRequest dynamicZanList(String pageNo, long timestamp) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("last_id", pageNo);
			jsonObject.put("dynamic_id", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_zanlist",
				jsonObject.toString());
	}

	/**
	 * @param mainSex
	 */
	public static HttpRequest searchUsers(Long est_id, int mainSex, int flag,
			String searchKey) {
		// est_id is sent as last_id and a null value removes it; flag goes as time and searchKey
		// as key_word, after the located coordinates.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("last_id", est_id);
			jsonObject.put("sex", mainSex);
			jsonObject.put("time", flag);
			jsonObject.put("key_word", searchKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/search", jsonObject.toString());
	}

	/**
	 * 购物信息
	 */
	public static HttpRequest mallHome() {
		// The body holds only the login fields, or is the empty object when nobody is logged in;
		// the signature is still computed over that text.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/home", jsonObject.toString());

	}

	/**
	 * @param videoList
	 * @param originList
	 */
	public static HttpRequest deleteVideoOrPhoto(List<String> videoList,
			List<String> originList) {
		// Both lists must be non-null, since size() is called on each; empty lists still produce
		// video_id and pic_id keys holding empty arrays. Element order is kept, so the list a, b
		// becomes the JSON array ["a","b"].
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {

				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < videoList.size(); i++) {
				array.put(videoList.get(i));
			}
			JSONArray object1 = new JSONArray();
			for (int i = 0; i < originList.size(); i++) {
				object1.put(originList.get(i));
			}
			jsonObject.put("video_id", array);
			jsonObject.put("pic_id", object1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/delVideoOrPhoto",
				jsonObject.toString());

	}

	/**
	 * 被访者
	 *
	 * @param pageNo
	 */
	public static HttpRequest interviewee(String pageNo) {
		// Same body as visitor, the located coordinates plus page, sent to a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/interviewee", jsonObject.toString());

	}

	/**
	 * 访客
	 *
	 * @param pageNo
	 */
	public static HttpRequest visitor(String pageNo) {
		// Same keys as interviewee; only the endpoint differs.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/visitor", jsonObject.toString());

	}

	/**
	 * Sends only the login fields, so the body is empty when no user is logged in.
	 */
	public static HttpRequest myFriends() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myFriends", jsonObject.toString());

	}

	/**
	 * userId is the friend to remove and goes under person_id, not user_id, which stays the
	 * logged-in user's own id.
	 */
	public static HttpRequest deleteFriend(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/delfriend", jsonObject.toString());

	}

	/**
	 * Sends only the login fields.
	 */
	public static HttpRequest payTagConfig() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/pay/payTagConfig",
				jsonObject.toString());

	}

	/**
	 * isClientPay is always 1 from this method; tagId and type pass through as pay_tag_id and
	 * way_to_pay, and buyVip sends the same keys plus phone_num.
	 */
	public static HttpRequest rechargeTag(long tagId, int type) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("isClientPay", 1);
			jsonObject.put("pay_tag_id", tagId);
			jsonObject.put("way_to_pay", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/pay/recharge",
				jsonObject.toString());

	}

	/**
	 * 购买vip
	 *
	 * @param payId
	 * @param payType
	 * @param phoneNo
	 */
	public static HttpRequest buyVip(long payId, int payType, String phoneNo) {
		// Identical to rechargeTag apart from the added phone_num and the endpoint it targets.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("isClientPay", 1);
			jsonObject.put("pay_tag_id", payId);
			jsonObject.put("way_to_pay", payType);
			jsonObject.put("phone_num", phoneNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/pay/buyvip", jsonObject.toString());

	}

	/**
	 * 购买商品
	 */
	public static HttpRequest buyGoods(long goodsId, int payType, int ano, long personId,
			int op, long replyId) {
		// Sends every purchase field unconditionally except reply_id, which is left out when
		// replyId is 0, so 0 can never be sent as a reply id; ano goes as is_anonymous and op
		// first.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("op", op);
			jsonObject.put("goods_id", goodsId);
			jsonObject.put("pay_type", payType);
			jsonObject.put("person_id", personId);
			jsonObject.put("is_anonymous", ano);
			if (replyId != 0) {
				jsonObject.put("reply_id", replyId);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/buyGoods", jsonObject.toString());

	}

	/**
	 * Argument names and keys differ: deal goes as cointype, timeAxis as type, type as pay_type
	 * and the string month2 as dir, while year and month keep their own names.
	 */
	public static HttpRequest myDealDetail(int year, int month, int deal, int timeAxis,
			int type, String month2) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("year", year);
			jsonObject.put("month", month);
			jsonObject.put("cointype", deal);
			jsonObject.put("type", timeAxis);
			jsonObject.put("dir", month2);
			jsonObject.put("pay_type", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mydealdetail", jsonObject.toString());

	}

	/**
	 * Only step is sent besides the login fields.
	 */
	public static HttpRequest coffers(int step) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("step", step);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/coffers", jsonObject.toString());

	}

	/**
	 * @param dateId
	 */
	public static HttpRequest reportDateAt(Long dateId) {
		// A null dateId leaves only the login fields in the body.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("date_id", dateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/reportAT", jsonObject.toString());
	}

	/**
	 * 关注
	 */
	public static HttpRequest addIdol(long id) {
		// deleteIdol sends the same body, just person_id after the login fields, to a different
		// endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/addIdol", jsonObject.toString());

	}

	/**
	 * 我的黑名单
	 */
	public static HttpRequest myBlacklist() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myblacklist", jsonObject.toString());

	}

	/**
	 * 拉入黑名单
	 */
	public static HttpRequest blockUser(long id) {
		// blockUser and unblockUser post to the same endpoint with identical bodies except type, 0
		// here and 1 in unblockUser, so that value alone tells the two calls apart.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
			jsonObject.put("type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/blackcontrol", jsonObject.toString());

	}

	/**
	 * 拉出黑名单
	 */
	public static HttpRequest unblockUser(long id) {
		// Same as blockUser with type 1.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
			jsonObject.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/blackcontrol", jsonObject.toString());
	}

	/**
	 * 举报
	 *
	 * @param id
	 */
	public static HttpRequest impeach(long id) {
		// Sends only person_id beyond the login fields; no reason or text travels with it.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/impeach", jsonObject.toString());
	}

	/**
	 * @param id
	 */
	public static HttpRequest deleteIdol(long id) {
		// Same body as addIdol, targeting a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/delIdol", jsonObject.toString());
	}

	/**
	 * @param id2
	 * @param tradeRecord
	 */
	public static HttpRequest myContacts(Long id2, String pageNo,
			TradeRecord2 tradeRecord) {
		// Three factories share this endpoint and differ mainly in follow_status: 0 here, 1 in
		// followContact and 2 in myContactsOfStatusTwo. tradeRecord is optional; when null, sex
		// and lesslevel are left out, and when present getLevel() is sent as lesslevel.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id2);
			jsonObject.put("follow_status", 0);
			jsonObject.put("page", pageNo);
			if (tradeRecord != null) {
				jsonObject.put("sex", tradeRecord.getSex());
				jsonObject.put("lesslevel", tradeRecord.getLevel());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/my_contacts", jsonObject.toString());
	}

	/**
	 * 联系人列表（follow_status 为 1）
	 * @param pageNo
	 */
	public static HttpRequest followContact(Long userId, String pageNo) {
		// Same as myContacts with follow_status 1 and no sex or level filter.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", userId);
			jsonObject.put("follow_status", 1);
			jsonObject.put("page", pageNo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/my_contacts", jsonObject.toString());
	}

	/**
	 * 联系人列表（follow_status 为 2）
	 */
	public static HttpRequest myContactsOfStatusTwo(int pageNo) {
		// Sends no person_id, so only the login fields, follow_status 2 and the int page make up
		// the body.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("follow_status", 2);
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/my_contacts", jsonObject.toString());
	}

	/**
	 * personId, coinCategory and pageNo go as person_id, category and page; myStoreList builds the
	 * same three keys for the same endpoint with its arguments in another order.
	 */
	public static HttpRequest myStore(Long personId, int coinCategory, int pageNo) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", personId);
			jsonObject.put("category", coinCategory);
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myStore", jsonObject.toString());
	}

	/**
	 * 我的收藏
	 *
	 * @param pageNo
	 * @param store
	 */
	public static HttpRequest myStoreList(int pageNo, Long lastId,
			int store) {
		// The Long named lastId is sent as person_id and store as category, so this and myStore
		// build equal bodies when given matching values.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", lastId);
			jsonObject.put("category", store);
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myStore", jsonObject.toString());
	}

	/**
	 * @param pageNo
	 * @param lastId
	 */
	public static HttpRequest myGift(int pageNo, Long userId, int lastId) {
		// userId becomes person_id and the int named lastId becomes category, with pageNo as page.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", userId);
			jsonObject.put("category", lastId);
			jsonObject.put("page", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myGift", jsonObject.toString());
	}

	/**
	 * @param clothesId
	 * @param typeId
	 */
	public static HttpRequest wearClothes(Long clothesId, int typeId) {
		// clothesId and typeId go as clothes_id and type_id; a null clothesId drops its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("clothes_id", clothesId);
			jsonObject.put("type_id", typeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/wear", jsonObject.toString());
	}

	/**
	 * 赠送礼物
	 *
	 * @param clothesId
	 * @param i
	 * @param userId
	 */
	public static HttpRequest giveGift(Long clothesId, int i, Long userId) {
		// The int i is sent as is_anonymous and userId as person_id after clothes_id; a null Long
		// removes its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("clothes_id", clothesId);
			jsonObject.put("person_id", userId);
			jsonObject.put("is_anonymous", i);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/give", jsonObject.toString());
	}

	/**
	 * @param mYourHeadImage
	 * @throws FileNotFoundException
	 */
	public static HttpRequest uploadImage(File mYourHeadImage) throws FileNotFoundException {
		// Unlike the other upload builders, an unreadable file propagates as FileNotFoundException
		// to the caller, and user_id and token are put without a login check. ver and plat are
		// written through getParams() after the multipart map is set, rather than into that map.
		HttpRequest request = new HttpRequest("http://api.dating.example:9800/uploadIMG");
		FileParams param = new FileParams();
		param.addFile("myFile", mYourHeadImage);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", MyApplication.getLoginUserId());
		params.put("token", MyApplication.getLoginToken());
		params.put("myFile", param);
		params.put("outputQuality", 1);
		params.put("appid", "1");
		params.put("fromchannel", AppConstants.channel);
		request.setMultipartParams(params);
		request.setCallbackClass(uploadCallbackClass);
		request.getParams().put("ver", "2.8");
		request.getParams().put("plat", "android");

		return request;
	}

	// 获取手机号码对应验证码
	public static HttpRequest retrieveCheckCode(String phoneCode) {
		// retrieveCheckCode, recheckCode and fixPassword share login_name as key and carry no
		// login fields; each one adds one more field, the code and then the new password.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_name", phoneCode);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/retrieveCheckCode",
				jsonObject.toString());
	}

	// 验证验证码
	public static HttpRequest recheckCode(String phoneCode, String code) {
		// Sends login_name with code.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_name", phoneCode);
			jsonObject.put("code", code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/reCheckCode",
				jsonObject.toString());
	}

	// 修改密码
	public static HttpRequest fixPassword(String phoneCode, String code, String password) {
		// Sends login_name, code and the new password, with no login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("login_name", phoneCode);
			jsonObject.put("code", code);
			jsonObject.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/fixPWD",
				jsonObject.toString());
	}

	// 约会评分
	public static HttpRequest scoreDate(int rating, Long losId, Long moreId) {
		// rating goes as score, losId as person_id and moreId as date_id; null ids drop their
		// keys.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("score", rating);
			jsonObject.put("person_id", losId);
			jsonObject.put("date_id", moreId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/date/scoreDate", jsonObject.toString());
	}

	// 刷新钱包
	public static HttpRequest refreshMoney() {
		// refreshMoneyAgain builds an identical request to the same endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/refreshMoney",
				jsonObject.toString());
	}

	// 获取融云用户信息
	public static HttpRequest getRongUserInfo(String id) {
		// id is passed as a string under person_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/getRongUserInfo",
				jsonObject.toString());
	}

	// 分享奖励
	public static HttpRequest shareReward(String from) {
		// from is sent as whereshare; shareHtmlReward uses the same key together with id and type.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("whereshare", from);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/shareReward",
				jsonObject.toString());
	}

	// 红点信息
	public static HttpRequest redPoint() {
		// Adds the located city alongside the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("city", MyApplication.getJmCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/redpoint", jsonObject.toString());
	}

	/**
	 * @param mYourHeadImage
	 * @throws FileNotFoundException
	 */
	public static HttpRequest uploadDynamicPov(File mYourHeadImage,
									 int type, Double rotate, String cutPo, ProgressListener process,
									 int quality,
									 double width,
									 double height) throws FileNotFoundException {
		// Multipart upload that attaches the caller's ProgressListener to the request; an
		// unreadable file throws FileNotFoundException to the caller before any parameter is set,
		// so no half-built request is returned.
		HttpRequest request = new HttpRequest("http://api.dating.example:9800/dynamic/dynamic_POV");
		FileParams param = new FileParams();
		request.progressListener = process;
		param.addFile("myFile", mYourHeadImage);
		HashMap<String, Object> params = new HashMap<String, Object>();

		// user_id and token are put without a login check, as in uploadImage.
		params.put("user_id", MyApplication.getLoginUserId());
		params.put("token", MyApplication.getLoginToken());
		params.put("myFile", param);
		params.put("type", type);
		params.put("rotate", rotate);
		params.put("cutposition", cutPo);

		// Any positive quality only switches outputQuality on with the constant 1; the quality
		// number itself is not sent, and 0 or a negative value leaves the key out.
		if (quality > 0) {
			params.put("outputQuality", 1);
		}
		// Both dimensions must be nonzero: width 720 with height 1280 sends both, while 720 with 0
		// sends neither, so the pair is never sent half-filled.
		if (0 != width && 0 != height) {
			params.put("img_width", width);
			params.put("img_height", height);
		}
		params.put("ver", "2.8");
		params.put("plat", "android");
		params.put("appid", "1");
		params.put("fromchannel", AppConstants.channel);
		request.setMultipartParams(params);
		request.setCallbackClass(dynamicCallbackClass);

		return request;
	}

	public static HttpRequest publishDynamic(String content, Integer type,
								   String file_name, Integer anonymous, List<String> list, double width,
								   double height, List<String> comprise,
								   List<DynamicImageInfo> flist) {
		// list must be non-null because its size is read, and it always becomes topic_content,
		// possibly an empty array; anonymous is sent under the key sync, and img_width and
		// img_height are always sent, even as 0.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("content", content);
			jsonObject.put("type", type);
			jsonObject.put("file_name", file_name);
			jsonObject.put("sync", anonymous);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				jsonArray.put(list.get(i));
			}
			jsonObject.put("topic_content", jsonArray);
			// A NaN or infinite width makes put throw, which skips img_height and the whole image
			// list below.
			jsonObject.put("img_width", width);
			jsonObject.put("img_height", height);

			// 多图文件列表
			if (flist != null && !flist.isEmpty()) {
				JSONArray jsonArray1 = new JSONArray();
				for (int i = 0; i < flist.size(); i++) {
					JSONObject objs = new JSONObject();
					objs.put("file_name", flist.get(i).getFileName());
					objs.put("img_width", flist.get(i).getImgWidth());
					objs.put("img_height", flist.get(i).getImgHeight());
					jsonArray1.put(objs);
				}
				jsonObject.put("img_file_list", jsonArray1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_publish",
				jsonObject.toString());
	}

	/**
	 * filterCity is sent as query_city beside the located city, so the city queried can differ
	 * from the device's; a null sex drops its key.
	 */
	public static HttpRequest dynamicSameCity(String page, String filterCity,
									Integer sex) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("query_city", filterCity);
			jsonObject.put("sex", sex);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_samecity", jsonObject.toString());
	}

	/**
	 * The string named page is sent as dynamic_id after the located coordinates.
	 */
	public static HttpRequest dynamicMyIdol(String page) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("dynamic_id", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_myidol", jsonObject.toString());
	}

	/**
	 * 评论动态
	 *
	 * @param dynamicID
	 * @param comment
	 * @param replyID
	 */
	public static HttpRequest commentDynamic(Long dynamicID, String comment,
								   String replyID) {
		// replyID is sent as back_user_id; a null value removes that key, leaving dynamic_id and
		// content.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("dynamic_id", dynamicID);
			jsonObject.put("content", comment);
			jsonObject.put("back_user_id", replyID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_comment", jsonObject.toString());
	}

	/**
	 * 点赞动态
	 *
	 * @param dynamicID
	 * @param type
	 */
	public static HttpRequest zanDynamic(Long dynamicID, int type) {// 动态id,点赞状态
		// Sends type before dynamic_id; both pass through unchanged.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("type", type);
			jsonObject.put("dynamic_id", dynamicID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_zan", jsonObject.toString());
	}

	/**
	 * 举报
	 *
	 * @param dynamicID
	 */
	public static HttpRequest impeachDynamic(Long dynamicID) {// 动态id
		// Sends only dynamic_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("dynamic_id", dynamicID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_impeach", jsonObject.toString());
	}

	/**
	 * 删除动态
	 *
	 * @param dynamicID
	 */
	public static HttpRequest deleteDynamic(Long dynamicID, int type) {// 动态id
		// type is sent under sync, the same key publishDynamic uses for its anonymous argument.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("dynamic_id", dynamicID);
			jsonObject.put("sync", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/delete_dynamic", jsonObject.toString());
	}

	/**
	 * 获取动态详情
	 *
	 * @param dynamicID
	 * @param timestamp
	 * @param isDetail
	 */
	public static HttpRequest dynamicDetail(Long dynamicID, Long timestamp,
								  Boolean isDetail, Long userid, Integer type) {// 动态id
		// isDetail is boxed, so null removes is_detail; timestamp goes as last_id, userid as
		// linked_id and type as linked_type.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("is_detail", isDetail);
			// dynamic_id is sent only for a positive id, so null, 0 or a negative id all request
			// without it.
			if (dynamicID != null && dynamicID > 0) {
				jsonObject.put("dynamic_id", dynamicID);
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("last_id", timestamp);
			jsonObject.put("linked_id", userid);
			jsonObject.put("linked_type", type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_detail", jsonObject.toString());
	}

	public static HttpRequest dynamicMyself(String dynamicID, Long person_id) { // 动态id
		// dynamicID is a string here, unlike the Long in dynamicDetail, and is sent as dynamic_id
		// with person_id and the located province, city and coordinates.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("dynamic_id", dynamicID);
			jsonObject.put("person_id", person_id);
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_myself", jsonObject.toString());
	}

	// 删除动态评论
	public static HttpRequest deleteDynamicComment(Long comment_id) {
		// Sends only comment_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("comment_id", comment_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/dynamic_deleteComment",
				jsonObject.toString());
	}

	public static HttpRequest topicDynamic(String page, Long topic_id) {
		// Sends the located coordinates and city with the topic id and page; a null topic_id drops
		// its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("topic_id", topic_id);
			jsonObject.put("page", page);
			jsonObject.put("city", MyApplication.getJmCity());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/dynamic/topic_dynamic", jsonObject.toString());
	}

	public static HttpRequest sameCityDates(String page, Integer mainSex,
								  Integer timeAxis, Integer way, Integer payWay,
								  String queryCity, String currentCity, String currentDistrict) {
		// The caller supplies the query city and the current city and district, while province and
		// coordinates still come from MyApplication; way goes as money, payWay as date_type_id,
		// timeAxis as time, and each null boxed filter removes its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("page", page);
			jsonObject.put("query_city", queryCity);
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", currentCity);
			jsonObject.put("district", currentDistrict);
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("sex", mainSex);
			jsonObject.put("time", timeAxis);
			jsonObject.put("money", way);
			jsonObject.put("date_type_id", payWay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/date/samecity",
				jsonObject.toString());
	}

	public static HttpRequest rankingList() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/ranking/list", jsonObject.toString());
	}

	/**
	 * 排行榜分页
	 *
	 * @param lastId
	 * @param rankUrl
	 */
	public static HttpRequest rankingPage(Long lastId, int id, String rankUrl) {
		// The endpoint comes from the caller as rankUrl, so this is the only factory whose target
		// is not fixed here; the concatenation logs the text null instead of failing when rankUrl
		// is null.
		LogUtil.logError("rankUrl",rankUrl+"");
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}

			// id picks the paging key: 1 sends lastId as page, 2 sends it as last_id, and any
			// other id sends neither. For 1 or 2 lastId must be non-null, because longValue() on
			// null throws a NullPointerException that the JSONException catch does not handle.
			if (id == 1) {
				jsonObject.put("page", lastId.longValue());
			} else if (id == 2) {
				jsonObject.put("last_id", lastId.longValue());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest(rankUrl, jsonObject.toString());
	}

	public static HttpRequest myTaskStatus() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/mytaskstatus", jsonObject.toString());
	}

	/**
	 * 获取手机号码
	 */
	public static HttpRequest cashoutMyMobile() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/mymobile",
				jsonObject.toString());
	}

	/**
	 * 添加银行卡
	 */
	public static HttpRequest addBankCard(PlaceInfo2 place, String code) {
		// place must be non-null; its getters map to bank_name, card_num, card_username, newmobile
		// from getPhone and bank_subbranch from getDetail, followed by the code as checkcode.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("bank_name", place.getBankName());
			jsonObject.put("card_num", place.getCardNum());
			jsonObject.put("card_username", place.getCardUsername());
			jsonObject.put("newmobile", place.getPhone());
			jsonObject.put("bank_subbranch", place.getDetail());
			jsonObject.put("checkcode", code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/addcard",
				jsonObject.toString());
	}

	/**
	 * 获取验证码
	 */
	public static HttpRequest checkCodeBind(int type, String location) {
		// location is sent as phone_no and type passes through unchanged.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("phone_no", location);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/checkcode_bind",
				jsonObject.toString());
	}

	/**
	 * 获取验证码 添加银行卡用
	 */
	public static HttpRequest checkCodeAddCard() {
		// Sends only the login fields; checkCodeDeleteCard has the same body for a different
		// endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/checkcode_addcard",
				jsonObject.toString());
	}

	/**
	 * 获取银行列表
	 */
	public static HttpRequest bankList() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/banklist", jsonObject.toString());
	}

	/**
	 * 我的银行卡
	 */
	public static HttpRequest cardList() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/cardlist", jsonObject.toString());
	}

	/**
	 * 手续费
	 */
	public static HttpRequest cashoutTaxRate() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/cashout_taxrate",
				jsonObject.toString());
	}

	/**
	 * 申请提现
	 *
	 * @param taxRate
	 * @param Id
	 */
	public static HttpRequest cashoutRegister(double taxRate, long Id) {
		// The double named taxRate is sent as coin and Id as card_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("coin", taxRate);
			jsonObject.put("card_id", Id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/cashout_regist",
				jsonObject.toString());
	}

	/**
	 * 获取移除银行卡验证码
	 */
	public static HttpRequest checkCodeDeleteCard() {
		// Same body as checkCodeAddCard, sent to a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/checkcode_deletecard",
				jsonObject.toString());
	}

	/**
	 * 解绑验证
	 */
	public static HttpRequest unbindCheck(String code) {
		// Sends the code as checkcode.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("checkcode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/unbindcheck", jsonObject.toString());
	}

	/**
	 * 修改绑定手机号
	 *
	 * @param nPhone
	 * @param ncCode
	 * @param olPhone
	 * @param olCode
	 */
	public static HttpRequest bindingMobile(String nPhone, String ncCode,
								  String olPhone, String olCode) {
		// Carries both the new and the old number, each with its own code; all four strings pass
		// through unchecked, and a null one drops its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("newmobile", nPhone);
			jsonObject.put("newcheckcode", ncCode);
			jsonObject.put("oldmobile", olPhone);
			jsonObject.put("oldcheckcode", olCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/bindingmobile", jsonObject.toString());
	}

	/**
	 * 删除银行卡
	 *
	 * @param cardId
	 * @param code
	 */
	public static HttpRequest removeCard(Long cardId, String code) {
		// cardId and code go as card_id and checkcode; a null cardId drops its key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("card_id", cardId);
			jsonObject.put("checkcode", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/cashout/removecard", jsonObject.toString());
	}

	/**
	 * 商品列表
	 *
	 * @param ranking
	 * @param pageNo
	 * @param sort
	 */
	public static HttpRequest marketAll(int ranking, int pageNo, long sort) {
		// ranking is sent as category, the long named sort as page and the int named pageNo as
		// sort.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("category", ranking);
			jsonObject.put("page", sort);
			jsonObject.put("sort", pageNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/all", jsonObject.toString());
	}

	/**
	 * 我寄卖中的商品列表
	 */
	public static HttpRequest marketMySellingGoods(long id) {
		// id is sent as last_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("last_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/mysellinggoods",
				jsonObject.toString());
	}

	/**
	 * 获取额外费用
	 */
	public static HttpRequest marketExtraPay() {
		// marketExtraPayAlt builds the identical request to the same endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/extrapay", jsonObject.toString());
	}

	/**
	 * 取消寄卖
	 *
	 * @param marketId
	 */
	public static HttpRequest cancelMarketCell(long marketId) {
		// Sends only market_id beyond the login fields; marketBuy has the same body for a
		// different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("market_id", marketId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/cancel_cell",
				jsonObject.toString());
	}

	/**
	 * 回收商品
	 *
	 * @param clothesId
	 */
	public static HttpRequest marketRecycle(long clothesId) {
		// Sends only clothes_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("clothes_id", clothesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/recycle", jsonObject.toString());
	}

	/**
	 * 获取额外费用
	 */
	public static HttpRequest marketExtraPayAlt() {
		// Same request as marketExtraPay.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/extrapay", jsonObject.toString());
	}

	/**
	 * 商品寄卖
	 *
	 * @param goodsId
	 * @param num
	 * @param price
	 * @param type
	 */
	public static HttpRequest marketSell(long goodsId, String num, double price, int type) {
		// num is optional: empty or null leaves num out; otherwise it is parsed with
		// Long.parseLong, so "3" sends 3, while "3.5" or "abc" throw a NumberFormatException that
		// escapes the JSONException catch and reaches the caller.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("clothes_id", goodsId);
			if (!TextUtils.isEmpty(num)) {
				jsonObject.put("num", Long.parseLong(num));
			}
			jsonObject.put("total_price", price);
			jsonObject.put("pay_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/sell", jsonObject.toString());
	}

	/**
	 * 刷新钱包
	 */
	public static HttpRequest refreshMoneyAgain() {
		// Same request as refreshMoney.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/refreshMoney",
				jsonObject.toString());
	}

	/**
	 * 商品购买
	 *
	 * @param marketId
	 */
	public static HttpRequest marketBuy(long marketId) {
		// Sends only market_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("market_id", marketId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/market/buy", jsonObject.toString());
	}

	/**
	 * 获取约会币价格
	 */
	public static HttpRequest mallFcoin() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/fcoin", jsonObject.toString());
	}

	/**
	 * 购买约会币
	 *
	 * @param goodsId
	 */
	public static HttpRequest mallBuyFcoin(long goodsId) {
		// Sends only goods_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("goods_id", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/buyFcoin",
				jsonObject.toString());
	}

	/**
	 * 签到日志
	 */
	public static HttpRequest dailySignLog() {
		// Sends only the login fields; dailySign has the same body for a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/daysignlog", jsonObject.toString());
	}

	/**
	 * 签到
	 */
	public static HttpRequest dailySign() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/daysign", jsonObject.toString());
	}

	/**
	 * 话题列表
	 *
	 * @param page
	 */
	public static HttpRequest topicList(int page) {
		// Sends only page beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/dynamic/topic_list",
				jsonObject.toString());
	}

	/**
	 * 首页动态
	 *
	 * @param page
	 * @param sex
	 */
	public static HttpRequest homeDynamic(int page, int sex) {
		// Sends the full located position, province through coordinates, plus page.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/home_dynamic", jsonObject.toString());
	}

	/**
	 * 主题列表
	 *
	 * @param page
	 */
	public static HttpRequest themeList(int page) {
		// Uses the filter city from MyApplication as city, whereas themeNodes puts the located
		// city under the same key.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("city", MyApplication.getJmFilterCity());
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/list", jsonObject.toString());
	}

	/**
	 * 某主题的节点
	 *
	 * @param themeId
	 * @param page
	 */
	public static HttpRequest themeNodes(long themeId, int page) {
		// Sends the located city, page and theme_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("page", page);
			jsonObject.put("theme_id", themeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/nodes", jsonObject.toString());
	}

	/**
	 * 某一主题的信息
	 *
	 * @param themeId
	 */
	public static HttpRequest themeDetail(long themeId) {
		// Sends only theme_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("theme_id", themeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/detail",
				jsonObject.toString());
	}

	/**
	 * 获取系统当前时间
	 */
	public static HttpRequest systemNowTime() {
		// Sends an empty JSON object, so the signature is taken over {} followed by the app key,
		// and no login fields are included even when a user is logged in.
		return buildRequest("http://api.dating.example:9800/system/nowtime",
				new JSONObject().toString());
	}

	/**
	 * 主题感兴趣
	 *
	 * @param themeId
	 * @param step
	 */
	public static HttpRequest themeInterest(long themeId, int step) {
		// step is sent under type together with theme_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("theme_id", themeId);
			jsonObject.put("type", step);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/interest",
				jsonObject.toString());
	}

	/**
	 * 我的等级详情
	 */
	public static HttpRequest myLevelDetail() {
		// No login check here: with no user, a null from getLoginUserId() makes JSONObject.put
		// remove user_id, so the key is absent rather than null; buyWc and finishTask behave the
		// same way.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.getLoginUserId());
			jsonObject.put("token", MyApplication.getLoginToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/myleveldetail",
				jsonObject.toString());
	}

	/**
	 * 购买 WC
	 *
	 * @param wc
	 */
	public static HttpRequest buyWc(int wc) {
		// wc is sent as wc with the unconditional login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.getLoginUserId());
			jsonObject.put("token", MyApplication.getLoginToken());
			jsonObject.put("wc", wc);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/buyWC", jsonObject.toString());
	}

	/**
	 * 完成任务
	 *
	 * @param taskId
	 */
	public static HttpRequest finishTask(long taskId) {
		// taskId goes as tasks_id with the unconditional login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", MyApplication.getLoginUserId());
			jsonObject.put("token", MyApplication.getLoginToken());
			jsonObject.put("tasks_id", taskId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/finishtask", jsonObject.toString());
	}

	/**
	 * 对某主题感兴趣的用户列表
	 *
	 * @param themeId
	 * @param lastId
	 * @param sorts
	 */
	public static HttpRequest themeInterestList(long themeId, long lastId, int sorts) {
		// sorts is sent as sex and lastId as last_id beside theme_id.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("theme_id", themeId);
			jsonObject.put("last_id", lastId);
			jsonObject.put("sex", sorts);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/theme_interestlist",
				jsonObject.toString());
	}

	/**
	 * 某一用户感兴趣的主题列表
	 *
	 * @param userId
	 * @param page
	 */
	public static HttpRequest userInterestThemeList(long userId, int page) {
		// userId is sent as person_id and page as page.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("person_id", userId);
			jsonObject.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/userinterestthemelist",
				jsonObject.toString());
	}

	/**
	 * 累计回收
	 */
	public static HttpRequest recycleTotal() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/recycle_total", jsonObject.toString());
	}

	/**
	 * 分享内容
	 */
	public static HttpRequest shareContent() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/system/sharecontent",
				jsonObject.toString());
	}

	/**
	 * @param themeId
	 * @param sort
	 * @param page
	 */
	public static HttpRequest themeDateList(String themeId, int sort, int page) {
		// themeId arrives as a string and is parsed with Integer.parseInt, so a non-numeric or
		// out-of-int-range id throws NumberFormatException to the caller; it is put last, after
		// the location, sex and page.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("province", MyApplication.getJmProvince());
			jsonObject.put("city", MyApplication.getJmCity());
			jsonObject.put("district", MyApplication.getJmDistrict());
			jsonObject.put("longitude", MyApplication.getJmLongitude());
			jsonObject.put("latitude", MyApplication.getJmLatitude());
			jsonObject.put("sex", sort);
			jsonObject.put("page", page);
			jsonObject.put("theme_id", Integer.parseInt(themeId));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/theme/theme_datelist",
				jsonObject.toString());
	}

	/**
	 * 获取分享信息
	 */
	public static HttpRequest dataForShare(long id, int type) {
		// id and type pass through unchanged; shareHtmlReward sends the same two keys plus
		// whereshare.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("id", id);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/dataforshare",
				jsonObject.toString());
	}

	/**
	 * 分享奖励
	 *
	 * @param linkedId
	 * @param linkedType
	 * @param shareTo
	 */
	public static HttpRequest shareHtmlReward(String linkedId, int linkedType,
			String shareTo) {
		// linkedId is a string here, whereas dataForShare sends id as a number.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("id", linkedId);
			jsonObject.put("type", linkedType);
			jsonObject.put("whereshare", shareTo);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/sharehtmlreward",
				jsonObject.toString());
	}

	/**
	 * 约会消息
	 *
	 * @param timestamp
	 */
	public static HttpRequest dateNotice(long timestamp) {
		// timestamp is sent as is; dynamicNotice builds the same body for a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/datenotic",
				jsonObject.toString());
	}

	/**
	 * @param noticeId
	 */
	public static HttpRequest dateHesitate(long noticeId) {
		// Sends only notice_id beyond the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("notice_id", noticeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/datehesitate",
				jsonObject.toString());
	}

	/**
	 * 动态消息
	 *
	 * @param timestamp
	 */
	public static HttpRequest dynamicNotice(long timestamp) {
		// Same body as dateNotice, sent to a different endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/dynamicnotic",
				jsonObject.toString());
	}

	/**
	 * 约会延期
	 *
	 * @param datetime
	 * @param isLimit
	 */
	public static HttpRequest delayDate(String datetime, int isLimit, long dateId) {
		// datetime is a string passed through unchanged; isLimit goes as is_limit, the key
		// createDate uses for timeType.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("datetime", datetime);
			jsonObject.put("is_limit", isLimit);
			jsonObject.put("date_id", dateId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/delay", jsonObject.toString());
	}

	/**
	 * 推荐主题
	 *
	 * @param city
	 */
	public static HttpRequest recommendTheme(String city, int type) {
		// Sends no login fields; city comes from the caller and type goes as date_type_id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("city", city);
			jsonObject.put("date_type_id", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/recommendtheme",
				jsonObject.toString());
	}

	/**
	 * 打招呼
	 *
	 * @param userId
	 * @param sex
	 * @param whichHello
	 */
	public static HttpRequest sayHello(String userId, String sex, int whichHello) {
		// Requires MyApplication.loginUser and its sex to be non-null, since intValue() is called
		// on it, and a NullPointerException there is not caught by the JSONException handler. The
		// sender's own sex goes as sex, the target's as the string hello_usersex.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("sex", MyApplication.loginUser.getSex()
					.intValue());
			jsonObject.put("hello_userid", userId);
			jsonObject.put("hello_usersex", sex);
			jsonObject.put("hello_step", whichHello);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/sayhello", jsonObject.toString());
	}

	/**
	 * @param userId2
	 * @param status
	 * @param isfreechat
	 */
	public static HttpRequest contact(String userId2, int status, String isfreechat) {
		// status -1 leaves status out and an empty or null isfreechat leaves that key out, so
		// contact("7", -1, null) sends only the login fields and user2_id "7".
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("user2_id", userId2);
			if (status != -1) {
				jsonObject.put("status", status);
			}
			if (!TextUtils.isEmpty(isfreechat)) {
				jsonObject.put("isfreechat", isfreechat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/contact", jsonObject.toString());
	}

	/**
	 * 推荐礼物
	 *
	 * @param userId
	 */
	public static HttpRequest recommendGifts(long userId) {
		// Sends no login fields, only the receiver id and an isvip flag of 1 or 0 from
		// MyApplication.isVipUser().
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("received_user_id", userId);
			jsonObject.put("isvip", (MyApplication.isVipUser()) ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mall/recommendgifts",
				jsonObject.toString());
	}

	/**
	 * 是否同意接受礼物
	 *
	 * @param id
	 * @param isAgree
	 */
	public static HttpRequest checkGift(long id, boolean isAgree) {
		// isAgree maps to op: true sends 1, false sends 2, so op is always present.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("gift_id", id);
			if (isAgree) {
				jsonObject.put("op", 1);
			} else {
				jsonObject.put("op", 2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/checkgift", jsonObject.toString());
	}

	/**
	 * 会员价格信息
	 *
	 * @param showPri
	 */
	public static HttpRequest vipPriceConfig(int showPri) {
		// showPri goes as showpri.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("showpri", showPri);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/pay/vipPriceConfig",
				jsonObject.toString());
	}

	/**
	 * 完善约会资料
	 *
	 * @param dateMotifyType
	 */
	public static HttpRequest myDataConfig(Integer dateMotifyType, int complete) {
		// Each extra key depends on separate state: because_who_user_id and type need both a
		// non-empty MyApplication.pendingText and a non-null dateMotifyType, sendcomplete needs
		// dataConfig present with getSendComplete() of 1, and isopter needs complete of 1. With
		// none met the body holds only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			if (!TextUtils.isEmpty(MyApplication.pendingText)
					&& dateMotifyType != null) {
				jsonObject.put("because_who_user_id", MyApplication.pendingText);
				jsonObject.put("type", dateMotifyType);
			}
			if (MyApplication.dataConfig != null
					&& MyApplication.dataConfig.getSendComplete() == 1) {
				jsonObject.put("sendcomplete", 1);
			}
			if (complete == 1) {
				jsonObject.put("isopter", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/mydataconfig",
				jsonObject.toString());
	}

	/**
	 * 单次购买特权
	 *
	 * @param opType
	 * @param dateId
	 * @param coin
	 * @param fcoin
	 */
	public static HttpRequest buyPrivilegeForOne(int opType, long dateId, double coin,
			double fcoin) {
		// coin and fcoin are primitive doubles and always sent, 0.0 included; a NaN or infinite
		// coin makes put throw and drops fcoin too.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("op_type", opType);
			jsonObject.put("date_id", dateId);
			jsonObject.put("coin", coin);
			jsonObject.put("fcoin", fcoin);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/buy_privilege_for_one",
				jsonObject.toString());
	}

	/**
	 * 确认回复
	 *
	 * @param replyId
	 * @param op
	 */
	public static HttpRequest confirmReply(String replyId, int op) {
		// replyId and op pass through unchanged.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
			jsonObject.put("reply_id", replyId);
			jsonObject.put("op", op);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return buildRequest("http://api.dating.example:9800/date/confirm", jsonObject.toString());
	}

	/**
	 * 获取手机号码对应验证码
	 *
	 * @param code
	 */
	public static HttpRequest checkCode(String code) {
		// op_type is fixed at 2 here and in fixPasswordFromLocal; code is sent as phone_no.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());

			}
			jsonObject.put("op_type", 2);
			jsonObject.put("phone_no", code);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/checkcode", jsonObject.toString());
	}

	/**
	 * 重置密码
	 *
	 * @param code
	 * @param str
	 * @param code2
	 */
	public static HttpRequest fixPasswordFromLocal(String code, String str, String code2) {
		// Reaches the same endpoint as fixPassword but adds the login fields and op_type 2, and
		// sends code as phone_no, str as code and code2 as password.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());

			}
			jsonObject.put("op_type", 2);
			jsonObject.put("login_name", "从本地去取");
			jsonObject.put("phone_no", code);
			jsonObject.put("code", str);
			jsonObject.put("password", code2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/fixPWD",
				jsonObject.toString());
	}

	/**
	 * 话费返还状态
	 */
	public static HttpRequest returnPhoneBillStatus() {
		// Sends only the login fields; returnPhoneBillReceive has the same body for a different
		// endpoint.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/return_phone_bill/status",
				jsonObject.toString());
	}

	/**
	 * 领取话费
	 */
	public static HttpRequest returnPhoneBillReceive() {
		// Sends only the login fields.
		JSONObject jsonObject = new JSONObject();
		try {
			if (MyApplication.getLoginUserId() != null) {
				jsonObject.put("user_id", MyApplication.getLoginUserId());
				jsonObject.put("token", MyApplication.getLoginToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/return_phone_bill/receive",
				jsonObject.toString());
	}

	//激活
	public static HttpRequest activate(String imei){
		// Sends only the imei passed in, with no login or location fields.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("imei",imei);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return buildRequest("http://api.dating.example:9800/activate", jsonObject.toString());
	}

}
