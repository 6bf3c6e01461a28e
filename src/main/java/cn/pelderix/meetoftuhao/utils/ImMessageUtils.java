/*
 * Acts as the RongIM message helper for chats between the logged-in user and another user.
 * Incoming messages have their JSON "extra" string pulled out by content type. Extras that carry
 * extratype but no jumptype are parsed and cached under a key made of a type prefix, the logged-in
 * user number and the sender ID, and the chat screen is told when it is on top. Per-peer relation
 * state lives in a map stored in a cache, and the synchronized methods share the static
 * relationMap field while they update it. Tapped extras become screen navigation, and the
 * remaining methods record reply analytics and send rich-content or text messages.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.model.MessageExtra;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.manager.MessageDispatcher;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.InterestListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyDateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.ReplyListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.BillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.GiftActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MyFollowsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;

import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.Random;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息辅助类
 * 
 */
public class ImMessageUtils {

	/**
	 * Relation maps are read through this instance's get, while every write in this class goes
	 * through the static Cache.put with the same key format: "jm_relation_map" plus the login user
	 * ID plus the target ID.
	 */
	private static Cache<ConcurrentHashMap<String, Object>> relationCache = new Cache<ConcurrentHashMap<String, Object>>();
	/**
	 * Overwritten by each synchronized relation method, so between calls it only holds the map for
	 * whichever target was touched last; callers get the map they need from the method's return
	 * value.
	 */
	private static ConcurrentHashMap<String, Object> relationMap ;
	/**
	 * 消息分配和类型转换,存入缓存
	 * 
	 * @param msg
	 */
	public static synchronized void dispatchMessageExtra(Message msg) {
		// Returns null for content types other than text, image, voice and rich content, and
		// TextUtils.isEmpty treats null as empty, so those messages stop at the first branch.
		String msgExtra = getMessageExtra(msg);

		if (TextUtils.isEmpty(msgExtra)) {
			Log.e("xxx", "isEmpty");
		}
		else if (CommonUtils.isValidJson(msgExtra)) {
			JSONObject msgJson = null;
			try {
				msgJson = new JSONObject(msgExtra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only extras with an extratype and no jumptype are cached; jumptype extras are
			// navigation-only and are handled on tap by handleMessageJump. The sender's ID becomes
			// the peer part of the cache key.
			if (msgJson.isNull("jumptype") && !msgJson.isNull("extratype")) {
				Log.e("xxx", "extra    " + msgJson.toString());
				LogUtil.logErrorToFile("targetID  " + msg.getSenderUserId()+"   extra", msgJson.toString());

				cacheMessageExtra(msgJson, msg.getSenderUserId());
			}
		}
	}


	/**
	 * Maps extratype to a key prefix, and an unlisted type leaves the prefix empty. For example,
	 * extratype "sayhello" with login user 1001 and sender "2002" gives the key
	 * "jm_say_hello_message_extra10012002". That key is also saved in prefs under
	 * "jm_message_extra_cache_10012002", so only the latest extra per peer can be found through
	 * prefs.
	 */
	private static synchronized void cacheMessageExtra(JSONObject msgJson, String msgtargetID) {
		MessageExtra msgE = JsonParser.parseHelloDetail(msgJson);

		// 创建缓存key
		String keyName = "";
		String extraType = msgE.getExtraType();
		if (TextUtils.equals(extraType, "sayhello")) {
			keyName = "jm_say_hello_message_extra";
		} else if (TextUtils.equals(extraType, "replayhello")) {
			keyName = "jm_reply_hello_message_extra";
		} else if (TextUtils.equals(extraType, "hello_gift")) {
			keyName = "jm_gift_message_extra";
			Log.e("xxx", "礼物礼物");
		} else if (TextUtils.equals(extraType, "agreereply")) {
			// 同意回复之后
			keyName = "jm_agree_reply_message_extra";
		} else if (TextUtils.equals(extraType, "addreply")) {
			// An incoming "addreply" also merges reply_statu=true and agree_statu=false into the
			// relation map for this sender before the extra is cached.
			saveRelationReply(msgtargetID, null, true, false, null);
			keyName = "jm_add_reply_message_extra";
		} else if (TextUtils.equals(extraType, "add_gift_reply_date")) {
			keyName = "jm_add_gift_reply_message_extra";
		} else if (TextUtils.equals(extraType, "invitedate")) {
			keyName = "jm_invite_date_message_extra";
		}
		else if (TextUtils.equals(extraType, "invitetheme")) {
			keyName = "jm_invite_theme_message_extra";
		} else if (TextUtils.equals(extraType, "response_invitetheme")) {
			keyName = "jm_response_invitetheme_message_extra";
		}

		// MyApplication.loginUser and its user number must be set here, or key building fails.
		String value = keyName + MyApplication.loginUser.getUserNo().longValue() + msgtargetID;
		Cache.put(value, msgE);
		Log.e("xxx", ""+CommonUtils.getTopActivityName(MyApplication.getInstance2()));
		PrefUtils.putString("jm_message_extra_cache_" + MyApplication.loginUser.getUserNo().longValue() + msgtargetID, value);
		LogUtil.logErrorToFile("targetID  " + msgtargetID+"  key", value);
		// 通知聊天界面
		if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()), ChatFragmentActivity.class.getCanonicalName())) {
			// Dispatch happens only when the chat activity is the top activity; otherwise the
			// extra stays only in the cache and behind the prefs pointer.
			MessageDispatcher.getInstance().dispatchMessage(value);
		}
	}



	// ///////////////////////////////////////
	// //////用户关系发生变化/////////
	// ///////////////////////////////////////

	public static synchronized void saveRelationState(String targetID, String contactState,
			String nextStep, Boolean isActive, String otherUserOnLine,
			String otherUserSex, Boolean replyStatu, Boolean agreeStatu,
			String dateID) {
		// Loads the stored map for this pair, or starts an empty one, then merges in the
		// arguments. A null Boolean or an empty string leaves the existing entry alone, so this
		// method can add or overwrite values but never remove them.
		relationMap = relationCache.get("jm_relation_map"
				+ MyApplication.getLoginUserId().longValue() + targetID);
		if (relationMap == null) {
			relationMap = new ConcurrentHashMap<String, Object>();
		}
		if (!TextUtils.isEmpty(contactState)) {
			relationMap.put("contact_state", contactState);
		}
		if (!TextUtils.isEmpty(nextStep)) {
			relationMap.put("next_step", nextStep);
		}

		if (isActive != null) {
			relationMap.put("is_active", isActive);
		}
		if (!TextUtils.isEmpty(otherUserOnLine)) {
			relationMap.put("other_user_online", otherUserOnLine);
		}
		if (!TextUtils.isEmpty(otherUserSex)) {
			relationMap.put("other_user_sex", otherUserSex);
		}
		if (replyStatu != null) {

			relationMap.put("reply_statu", replyStatu);
		}
		if (agreeStatu != null) {
			relationMap.put("agree_statu", agreeStatu);
		}
		if(!TextUtils.isEmpty(dateID)){
			relationMap.put("date_id", dateID);
		}
		// The write-back is required because a freshly created map exists only locally until it is
		// stored under the pair's key.
		Cache.put("jm_relation_map" + MyApplication.getLoginUserId().longValue()
				+ targetID, relationMap);
	}

	/**
	 * Narrow form of saveRelationState that touches only contact state, reply and agree flags and
	 * the date ID.
	 */
	public static void saveRelationReply(String targetID, String contactState,
			Boolean replyStatu, Boolean agreeStatu, String dateID) {
		saveRelationState(targetID, contactState, null, null, null, null,
				replyStatu, agreeStatu, dateID);
	}

	/**
	 * Uses the same load, merge and store steps as saveRelationState, but for theme_id,
	 * response_theme and contact_state; null or empty arguments keep the current values.
	 */
	public static synchronized void saveThemeRelation(String targetID, String contactState,String themeID,Boolean responseTheme) {
		relationMap = relationCache.get("jm_relation_map"
				+ MyApplication.getLoginUserId().longValue() + targetID);
		if (relationMap == null) {
			relationMap = new ConcurrentHashMap<String, Object>();
		}
	
		if (!TextUtils.isEmpty(themeID)) {
			relationMap.put("theme_id",themeID);
		}
		if (responseTheme != null) {
			relationMap.put("response_theme",responseTheme);
		}
		
		if(!TextUtils.isEmpty(contactState)){
			relationMap.put("contact_state", contactState);
		}
	
		Cache.put("jm_relation_map" + MyApplication.getLoginUserId().longValue()
				+ targetID, relationMap);
	
	}
	/**
	 * Yields null when nothing has been stored for this pair; otherwise it returns what
	 * relationCache.get hands back.
	 */
	public static synchronized ConcurrentHashMap<String, Object> getRelationMap(String targetID) {

		relationMap = relationCache.get("jm_relation_map"
				+ MyApplication.getLoginUserId().longValue() + targetID);
		if (relationMap == null) {
			return null;
		} else {
			return relationMap;
		}
	}

	/**
	 * 保存与对方的关系数据
	 * 
	 * @param targetID
	 * @param map
	 */
	public static void putRelationMap(String targetID,
			ConcurrentHashMap<String, Object> map) {
		// Replaces the whole map for the pair, unlike the merge methods, so any key missing from
		// map is gone afterwards.
		Cache.put("jm_relation_map" + MyApplication.getLoginUserId().longValue()
				+ targetID, map);
	}

	// ///////////////////////////////////////
	// //////处理拿去跳转/////////
	// ///////////////////////////////////////
	public static boolean handleMessageJump(Context context, String extra,
			Message message) {
		// Returns false for an empty extra, for JSON that fails to parse, for any exception the
		// jump code throws, and for JSON with neither key. When both keys are present, jumptype
		// wins.
		boolean hasJump = false;
		if (!TextUtils.isEmpty(extra)) {

			try {
				JSONObject json = new JSONObject(extra);
				if (json != null) {
					if (!json.isNull("jumptype")) {
						// 根据type判断处理
						hasJump = jumpByType(context, json);
					}
					// 根据extraType判断处理
					else if (!json.isNull("extratype")) {
						hasJump = jumpByExtraType(context, json, message);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hasJump;
	}

	/**
	 * 根据jumptype跳转
	 * 
	 * @param json
	 */
	private static boolean jumpByType(Context context, JSONObject json) {
		// Starts as true, so any jumptype counts as handled, including "noop", the empty notice
		// types and unknown types. linked_id comes from optLong and becomes 0 when it is missing
		// or not numeric.
		boolean hasJump = true;
		if (json != null && !json.isNull("jumptype")) {
			Intent intent = new Intent();
			String type = json.optString("jumptype");
			long linkedID = json.optLong("linked_id");

			if (TextUtils.equals(type, "noop")) {

			} else if (TextUtils.equals(type, "giftjump")) {// 礼物列表
				// Target screens get their arguments through PrefUtils keys written just before
				// startActivity, not through intent extras; the same pattern holds for the date,
				// reply-list and other-user branches below.
				PrefUtils.putLong("gift_userId",
						MyApplication.getLoginUserId().longValue());
				intent.setClass(context, GiftActivity.class);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "datejump")) { // 约会详情

				PrefUtils.putLong("appointmentID", linkedID);

				PrefUtils.putString("pageTag", "");
				intent.setClass(context, DetailTestActivitiy.class);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "cofferjump")) { // 金币详情
				intent.setClass(context, BillActivity.class);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "dynamicjump")) { // 动态详情
				intent.setClass(context, DynamicDetailActivity.class);
				// The dynamic detail screen receives a one-element list whose single UserInfo3
				// carries only the linked ID, together with position 0.
				ArrayList<UserInfo3> vistors = new ArrayList<UserInfo3>();
				UserInfo3 user = new UserInfo3();
				user.setId(linkedID);
				vistors.add(user);
				intent.putExtra("dynamic", vistors);
				intent.putExtra("p", 0);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "invitatedlistjump")) { // 回复列表
				PrefUtils.putLong("replyList_dateId", linkedID);


				intent.setClass(context, ReplyListActivity.class);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "fanlistjump")) { // 我的粉丝列表
				Log.e("xxx", "跳我的粉丝列表");
				intent.setClass(context, MyFollowsActivity.class);
				intent.putExtra("isFans", true);
				context.startActivity(intent);
			} else if (TextUtils.equals(type, "selfinfojump")) { // 个人信息
				intent.setClass(context, MeHomeActivity.class);
				context.startActivity(intent);

			} else if (TextUtils.equals(type, "userinfojump")) { // 他人信息
				// Compares the IDs as strings. A link to the logged-in user opens their own home
				// screen instead of the other-user screen.
				if (TextUtils.equals(linkedID + "", MyApplication.getLoginUserId().longValue() + "")) {
					intent.setClass(context, MeHomeActivity.class);
					context.startActivity(intent);
				} else {
					PrefUtils.putLong("othersHome_userId", linkedID);

					intent.setClass(context, OthersHomeActivity.class);
					context.startActivity(intent);
				}

			} else if (TextUtils.equals(type, "datenoticejump")) {

			} else if (TextUtils.equals(type, "dynamicnoticejump")) {


			} else if (TextUtils.equals(type, "datethemejump")) { // 约会详情

				PrefUtils.putLong("appointmentID", linkedID);

				PrefUtils.putString("pageTag", "");
				intent.setClass(context, DetailTestActivitiy.class);
				context.startActivity(intent);

			}
			// 参与邀请
			else if (TextUtils.equals(type, "myinvitatedlistjump")) {
				// Resets the shared page index to 0 before opening the list; the "mydatelistjump"
				// branch does the same.
				MyApplication.configHolder.setPageIndex(0);
				intent.setClass(context, ReplyDateListActivity.class);
				context.startActivity(intent);
			}
			// 我发布,我收到
			else if (TextUtils.equals(type, "mydatelistjump")) {
				MyApplication.configHolder.setPageIndex(0);

				intent.setClass(context, CreateDateListActivity.class);
				context.startActivity(intent);
			}
			else if (TextUtils.equals(type, "themeinterestlistjump")) {
				// A missing linked_id yields 0 here, so nothing opens, yet the method still
				// returns true.
				if (linkedID != 0) {
					PrefUtils.putString("interestlist_theme_id", linkedID + "");
					intent.setClass(context, InterestListActivity.class);
					context.startActivity(intent);
				}
			}
			// 修改个人信息
			else if (TextUtils.equals(type, "persondetailjump")) {
				intent.setClass(context, PersonalDetailsEditorActivity.class);
				context.startActivity(intent);
			}
			// toast提示

			else {
				// Unknown jumptypes show a long toast and are still reported as handled.
				Toast.makeText(context, "客户端版本过低", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			hasJump = false;
		}

		return hasJump;
	}

	/**
	 * 根据extratype处理跳转
	 * 
	 */
	private static boolean jumpByExtraType(Context context, JSONObject json,
			Message msg) {
		// Becomes true whenever extratype is present, even if the type matches no branch or a
		// branch's guard skips navigation. An empty date_id in the "addreply" or "invitedate"
		// branch makes Long.parseLong throw, and handleMessageJump's catch then turns the result
		// into false.
		boolean hasJump = false;
		if (json != null) {
			if (!json.isNull("extratype")) {
				hasJump = true;
				String extraType = json.optString("extratype");
				// 同意回复
				if (TextUtils.equals(extraType, "agreereply")) {
					// "agreereply" opens the date detail only when date_id is non-empty.
					String dateID = json.optString("date_id");
					if (!TextUtils.isEmpty(dateID)) {
						PrefUtils.putLong("appointmentID", Long.parseLong(dateID));


						context.startActivity(new Intent(context,
								DetailTestActivitiy.class));

					}
				}
				// 收到邀请
				else if (TextUtils.equals(extraType, "addreply")) {
					String sendUserID = json.optString("send_user_id");
					String dateID = json.optString("date_id");

					PrefUtils.putLong("appointmentID", Long.parseLong(dateID));

					PrefUtils.putString("pageTag", "");
					context.startActivity(new Intent(context,
							DetailTestActivitiy.class));
				}
				// 收到送礼并且回复约会
				else if (TextUtils.equals(extraType, "add_gift_reply_date")) {
					String dateID = json.optString("date_id");
					String sendID = json.optString("send_user_id");

					// "add_gift_reply_date" opens the reply list only when a date ID exists and
					// the sender is not the logged-in user.
					if (!TextUtils.isEmpty(dateID)
							&& !TextUtils.equals(
									sendID,
									MyApplication.getLoginUserId().longValue() + "")) {
						PrefUtils.putLong("replyList_dateId", Long.parseLong(dateID));


						context.startActivity(new Intent(context,
								ReplyListActivity.class));
					}
				}
				 else if (TextUtils.equals(extraType, "invitetheme")) {
				 
				 // The theme ID is passed as an intent extra, unlike the date screens, which read
				 // it from prefs.
				 String linkedID = json.optString("themeid");
				 if (!TextUtils.isEmpty(linkedID)) {
				 Intent intent = new Intent(context, DateThemeDetailActivity.class);
					intent.putExtra("theme_id", linkedID);
					context.startActivity(intent);
				
				}
				
				}
				else if (TextUtils.equals(extraType, "invitedate")) {
					String dateID = json.optString("date_id");
					String sendUserID = msg.getSenderUserId();
					PrefUtils.putLong("appointmentID", Long.parseLong(dateID));


					PrefUtils.putString("pageTag", "");
					context.startActivity(new Intent(context,
							DetailTestActivitiy.class));
				
				} 
				else if (TextUtils.equals(extraType, "invitedate")) {
					String dateID = json.optString("date_id");
					if (!TextUtils.isEmpty(dateID)) {
						PrefUtils.putLong("appointmentID", Long.parseLong(dateID));

						PrefUtils.putString("pageTag", "");
						context.startActivity(new Intent(context,
								DetailTestActivitiy.class));
					}
				} else if (TextUtils.equals(extraType, "vip7day")) {
					// Builds the payment request from the extra and turns the numbers into
					// strings. A missing price_rmb gives optDouble's NaN, so the price becomes
					// "NaN", and a missing pay_type becomes "0". The PayInfo is passed as a
					// Serializable under "PayTag".
					PayInfo payInfo = new PayInfo();
					payInfo.setId(json.optLong("id"));
					payInfo.setPayType(json.optInt("pay_type") + "");
					payInfo.setPrice(json.optDouble("price_rmb") + "");
					payInfo.setText(json.optString("text") + "");
					payInfo.setType("Vip");
					AnalyticsEvents.track3311();
					Intent i = new Intent(context, PayActivity1.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("PayTag", payInfo);
					i.putExtras(mBundle);
					context.startActivity(i);
				}
			}
		}
		return hasJump;
	}

	/**
	 * 进入聊天界面,判断回复数 进行统计
	 */
	public static void buriedPoint(Message msg) {

		Log.e("xxx", "buriedPoint     " + msg.getTargetId());
		getMessageExtra(msg);
		// Fetches the two latest messages of the private conversation asynchronously, so the
		// analytics below run later in the callback, not before this method returns.
		RongIM.getInstance().getRongIMClient().getLatestMessages(
				Conversation.ConversationType.PRIVATE, msg.getTargetId(), 2,
				new RongIMClient.ResultCallback<List<Message>>() {

					@Override
					public void onSuccess(List<Message> list) {
						Log.e("xxx", "onSuccess");
						if (list != null && list.size() > 0) {

							String extra = getMessageExtra(list.get(0));
							// track355 needs at least two messages, no extra on the second one,
							// and a first message sent by someone other than the logged-in user.
							if (list.size() > 1
									&& TextUtils.isEmpty(getMessageExtra(list.get(1)))
									&& !TextUtils.equals(
											list.get(0).getSenderUserId(),
											MyApplication.loginUser
													.getUserNo().longValue() + "")) {
								AnalyticsEvents.track355();
								Log.e("xxx", "总手动回复统计");
							}
							// parseJson returns null when extra is empty, because new
							// JSONObject("") throws, so messages without an extra skip both checks
							// below.
							if (parseJson(extra) != null) {

								JSONObject json = parseJson(extra);
								// Counts a sayhello extra with no replycontent that came from the
								// other user.
								if (json != null
										&& TextUtils.equals(
												json.optString("extratype"),
												"sayhello")
										&& json.isNull("replycontent")
										&& !TextUtils.equals(list.get(0)
												.getSenderUserId(),
												MyApplication.loginUser
														.getUserNo().longValue() + "")) {
									AnalyticsEvents.track3341();
									Log.e("xxx", "回复二次QA");
								}
								// Counts a hello_gift extra that came from the other user.
								if (json != null
										&& TextUtils.equals(
												json.optString("extratype"),
												"hello_gift")
										&& !TextUtils.equals(list.get(0)
												.getSenderUserId(),
												MyApplication.loginUser
														.getUserNo().longValue() + "")) {
									AnalyticsEvents.track3231();
									Log.e("xxx", "回复送礼消息");
								}
							}

						} else {

							Log.e("xxx", "null  onsucess");
						}

					}

					// A failed fetch is ignored, and no analytics events are recorded.
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
	}

	/**
	 * Returns null for null, empty or malformed input instead of throwing.
	 */
	protected static JSONObject parseJson(String jsonString) {
		JSONObject json = null;
		try {
			json = new JSONObject(TextUtils.isEmpty(jsonString) ? ""
					: jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 取出消息的附加字段
	 * 
	 * @param msg
	 * @return
	 */
	public static String getMessageExtra(Message msg) {
		// Only text, image, voice and rich-content messages are read, and any other type yields
		// null. For text messages the content and extra are also written to the file log.
		MessageContent msgcontent = msg.getContent();
		String extraStr = null;
		if (msgcontent instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) msgcontent;
			extraStr = textMessage.getExtra();

			Log.e("xxx", "text    " + textMessage.getContent());
			LogUtil.logErrorToFile("targetID   " + msg.getSenderUserId(), "content:     "+textMessage.getContent() +"    extra:"+ extraStr);
			
		} else if (msgcontent instanceof ImageMessage) {
			ImageMessage imageMessage = (ImageMessage) msgcontent;
			extraStr = imageMessage.getExtra();
			Log.e("xxx", "image");
		} else if (msgcontent instanceof VoiceMessage) {
			VoiceMessage voiceMessage = (VoiceMessage) msgcontent;
			extraStr = voiceMessage.getExtra();
		} else if (msgcontent instanceof RichContentMessage) {
			RichContentMessage richTextMessage = (RichContentMessage) msgcontent;
			extraStr = richTextMessage.getExtra();
			Log.e("xxx", "rich");

		}
		return extraStr;
	}

	public static void sendRichContentMessage(Context context, String title,
			String content, String url, UserInfo2 sendUser, String msgExtra,
			boolean needChatPage, final Handler mHandler,
			final int sendDateMsgWhat)
	{
		// Returns without any signal when the user, the RongIM instance, the title, the content or
		// the url is missing, so the Handler is never notified in those cases.
		if (sendUser == null || RongIM.getInstance() == null
				|| TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
				|| TextUtils.isEmpty(url))
		{
			return;
		}

		long sendUserNo = sendUser.getUserNo();
		if (needChatPage)
		{
			// When requested, the private chat screen with the recipient opens before the message
			// is sent.
			RongIM.getInstance().startPrivateChat(context,
					sendUserNo + "", sendUser.getName() + "");
		}

		// The extra is attached only when it is non-empty, so receivers see a null extra
		// otherwise.
		RichContentMessage richContentMessage = RichContentMessage.obtain(
				title,
				TextUtils.isEmpty(content) ? "" : content,
				url);
		if (!TextUtils.isEmpty(msgExtra))
		{
			richContentMessage.setExtra(msgExtra);
		}

		// Sends to the recipient's user number as a private conversation, with empty push content
		// and push data.
		RongIM.getInstance().getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE,
						sendUserNo + "", richContentMessage, "", "",
						new RongIMClient.SendMessageCallback()
				{
					@Override
					public void onSuccess(Integer arg0) {
						notifySent(arg0);
					}

					/**
					 * 发送成功回调
					 */
					public void notifySent(Integer msgId)
					{
						// The Handler gets only the sendDateMsgWhat code with no message ID, and
						// only on success. On failure the error is just logged, so a UI waiting on
						// the Handler hears nothing.
						if (mHandler != null)
						{
							// 通知界面
							mHandler.obtainMessage(sendDateMsgWhat)
									.sendToTarget();
						}
					}

					@Override
					public void onError(Integer arg0,
							RongIMClient.ErrorCode errorCode) {
						Log.e("xxx", "error     " + errorCode.toString());
					}
				}, null);
	}

	/**
	 * Follows the same send-and-notify pattern as sendRichContentMessage but checks no arguments,
	 * and a null RongIM instance or client would fail here.
	 */
	public static void sendTextMessage(String content, String sendUserNo,
			String extra,final Handler mHandler, final int sendDateMsgWhat) {
		TextMessage textMsg = TextMessage.obtain(
				content);

		if (!TextUtils.isEmpty(extra)) {
			textMsg.setExtra(extra);
			Log.e("xxx", "sendCommonMessage");
		}
		RongIM.getInstance().getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE, sendUserNo,textMsg, "", "",new RongIMClient.SendMessageCallback() {
			
			@Override
			public void onSuccess(Integer arg0) {notifySent(arg0);
			}

			/**
			 * 发送成功回调
			 */
			public void notifySent(Integer msgId)
			{
				if (mHandler != null)
				{
					// 通知界面
					
					mHandler.obtainMessage(sendDateMsgWhat)
							.sendToTarget();
				}
			}

			@Override
			public void onError(Integer arg0,
					RongIMClient.ErrorCode errorCode) {
				Log.e("xxx", "error     " + errorCode.toString());	
			}
		}, null);
	}

	/**
	 * 随机返回聊天时的短语
	 */
	public static String randomGreeting()
	{
		String[] greetings = {"你去吗？",
				"能请我吗？",
				"AA怎么样？",
				"一块儿去吗？",
				"周末有空吗？",
				"晚上有时间吗？"};
		// nextInt(6) picks each of the six phrases with equal chance; a new Random is created on
		// every call.
		Random random = new Random();
		int index = random.nextInt(greetings.length);

		return greetings[index];
	}

}
