/*
 * Sets up global app state when the app starts and holds it in static fields that the other
 * screens read and write. In the main process, onCreate restores the cached login user, measures
 * the screen, builds drawable lookup tables and sends broadcasts to Receiver. In the main process
 * and in the "io.rong.push" process it initialises RongIM, and when a user is logged in it
 * connects and installs the message, click and user-info listeners. The static helpers that read
 * assets or package data go through getInstance2, so they need the main-process onCreate to have
 * run first. Activities register themselves in two lists so that exitApp and finishTempActivities
 * can finish them together.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.db.UserInfoDao;
import cn.pelderix.meetoftuhao.model.Appointment2;
import cn.pelderix.meetoftuhao.model.BadgeState;
import cn.pelderix.meetoftuhao.model.ChatConfig;
import cn.pelderix.meetoftuhao.model.DataConfig;
import cn.pelderix.meetoftuhao.model.GiftItem;
import cn.pelderix.meetoftuhao.model.LoggedUser;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserBundle;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.module.message.span.HighlightTextMessageProvider;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;

import com.umeng.analytics.MobclickAgent;

import frame.base.FrameApplication;
import frame.image.ImageUtils;
import frame.net.JsonHttpClient;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;
import frame.util.StreamUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyApplication extends FrameApplication {

	/**
	 * Filled lazily by getUmengChannel; it stays null until a lookup succeeds.
	 */
	private static String umengChannel;

	public static String imageCachePath;
	public static String audioCachePath;
	public static String videoCachePath;
	public static UserInfo2 userSettings;
	public static UserInfo2 userProfile;
	public static UserInfo3 currentUserRecord;
	public static UserInfo3 secondaryUserRecord;
	public static ConcurrentHashMap<Long, UserInfo3> userMap;
	public static String cachedValue = null;

	/**
	 * Each label map goes from a level number to a drawable resource id, and the interest maps go
	 * from an interest id to a drawable resource id; onCreate fills them all.
	 */
	public static HashMap<Integer, Integer> manLabelIcons;
	public static HashMap<Integer, Integer> womanLabelIcons;
	public static HashMap<Integer, Integer> generalLabelIcons;
	public static HashMap<Integer, Integer> asexualLabelIcons;
	public static HashMap<Integer, Integer> manLabelCopy;
	public static HashMap<Integer, Integer> womanLabelCopy;
	public static HashMap<Integer, Integer> interestIcons;
	public static HashMap<Integer, Integer> interestIconsCopy;
	public static HashMap<Integer, Integer> interestPressedIcons;
	public static HashMap<Integer, Integer> interestPicIcons;
	public static HashMap<Integer, Integer> giftPicIcons;
	/**
	 * Built on first call to loadCitiesMap, then returned as is on later calls.
	 */
	public static HashMap<String, String[]> citiesMap;
	public static HashMap<String, String[]> filterCitiesMap;
	public static HashMap<String, String[]> provinceCoordinatesMap;
	public static String[] garmentCategories = {"全部", "头部", "包包", "上装", "手部",
			"鞋子", "下装", "颈部", "美妆", "宠物", "房产", "代步", "其他" };
	public static String[] personalityTags = { "", "嫩萝莉", "成熟女人", "青春靓丽", "阳光女孩",
			"文艺少女", "温柔典雅", "小正太", "成熟大叔", "帅气少年", "时尚潮男 ", "忧郁少年",
			"阳光男孩" };
	public static String[] hobbyTags = { "其他", "美食", "电影", "唱歌", "运动", "游戏",
			"泡吧", "旅行", "兴趣", "演出展览", "学习", "技能", "购物", "逛街", "游玩", "度假",
			"美容养生", "刺激冒险" };
	public static String[] provinces = { "直辖市", "特别行政区", "河北", "山西", "内蒙古", "辽宁",
			"吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南",
			"广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏",
			"新疆", "台湾" };
	public static String[] cities = { "北京", "上海", "天津", "重庆", "香港", "澳门", "河北",
			"山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东",
			"河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏", "陕西",
			"甘肃", "青海", "宁夏", "新疆", "台湾" };
	// 融云saveUserInfo
	public static ConcurrentHashMap<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();

	/**
	 * Kept in memory and also written to the cache under "jumpMall" by setMallJumpParam.
	 */
	public static MallConfig mallJumpParam;
	public static boolean enabled = true;
	/**
	 * Built once in onCreate by initDeviceInfo; width always holds the shorter screen side.
	 */
	public static ScreenInfo deviceInfo;
	/**
	 * The logged-in user; null means no one is logged in. onCreate restores it from the "user"
	 * cache entry, saveLoginUser writes it back and logout clears it.
	 */
	public static UserInfo2 loginUser;
	@SuppressWarnings("rawtypes")
	public static Vector<GiftItem> garmentIcons = new Vector();
	/**
	 * Set only in the main-process branch of onCreate, so it stays null in any other process.
	 */
	private static MyApplication instance;
	// The user MyBackService reports in the device log.
	public LoggedUser loggedUser;
	public static Boolean flagTrue = true;
	/**
	 * saveLoginUser sets its profile-complete flag from loginUser's job and hobby.
	 */
	public static BadgeState configHolder = new BadgeState();
	public static Vector<TradeRecord2> giftList = new Vector<TradeRecord2>();
	/**
	 * Activities added with addActivity; exitApp drains it and finishes each one that is not
	 * already finishing.
	 */
	private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
	/**
	 * A separate list drained by finishTempActivities, so a group of screens can be closed without
	 * ending the app.
	 */
	private static LinkedList<Activity> tempActivityStack = new LinkedList<Activity>();
	/**
	 * Saved and restored together with loginUser in one UserBundle under the cache key "user".
	 */
	public static ChatConfig userBundle = new ChatConfig();
	public static DataConfig dataConfig = null;
	private static Appointment2 cacheB = null;
	public static Class classA = null;
	public static Class classB = null;
	public static boolean enabledFlag;
	public static String pendingText;

	/**
	 * Returns null before onCreate has run in the main process, and always returns null in other
	 * processes.
	 */
	public static MyApplication getInstance2() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each path is the external files directory plus a subfolder. If getExternalFilesDir
		// returns null, string concatenation turns it into "null/imgCache" and the same for the
		// other two.
		imageCachePath = getExternalFilesDir(null) + "/imgCache";
		audioCachePath = getExternalFilesDir(null) + "/audioCache";
		videoCachePath = getExternalFilesDir(null) + "/videoCache";
		// Both process names come from the same lookup. They are null when no running-process
		// entry matches, and the literal-first equals checks below then simply fail.
		String curMainProcess = getProcessName(getApplicationContext());
		String curRongPushProcess = getProcessName(getApplicationContext());
		// Only the main process restores the user, builds the tables and sends the startup
		// broadcasts. Other processes skip this block, so loginUser and every lookup map stay null
		// there.
		if ("cn.pelderix.meetoftuhao".equals(curMainProcess)) {
			long startTime = System.currentTimeMillis();
			PrefUtils.putString("this_time_start_up", startTime + "");
			instance = this;
			// 获取本地账号缓存文件对象
			Cache<UserBundle> localUserCache = new Cache<UserBundle>();

			// 获取本地账号缓存
			UserBundle localUserBundle = localUserCache.read("user");

			// With no cached bundle, loginUser keeps its default of null and userBundle keeps its
			// fresh ChatConfig.
			if (localUserBundle != null) {
				loginUser = localUserBundle.userInfo;
				// This replaces the default ChatConfig even when the cached bundle holds null.
				userBundle = localUserBundle.chatConfig;
			}

			initDeviceInfo();

			// initManLabels and initWomanLabels must run before copyManLabels and copyWomanLabels,
			// because those two only take the existing map reference; in the opposite order they
			// would store null.
			initGeneralLabels();
			initManLabels();
			initWomanLabels();
			initInterestIcons();
			initAsexualLabels();
			copyManLabels();
			copyWomanLabels();
			copyInterestIcons();
			initInterestPressedIcons();
			initInterestPicIcons();
			initGiftPicIcons();
			initGarmentIcons();
			// Startup time is logged in milliseconds. For example, startTime=1000 and endTime=1250 logs "250".
			long endTime = System.currentTimeMillis();
			LogUtil.logError("MyAoolication", (endTime - startTime) + "");

			// The data-config broadcast is sent only when a user was restored from the cache.
			if (loginUser != null) {
				// 发送  请求 运营配置 广播
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction("startDataConfigService");
				sendBroadcast(intent);
				LogUtil.logError("xxx", "应用启动  发送请求运营配置数据广播");
			}
			// An unset flag reads as true, so the activation broadcast goes out on every start
			// until something stores false under "isFirstStartUp".
			boolean isFirstStartUp = PrefUtils.getBoolean("isFirstStartUp", true);
			if (isFirstStartUp) {
				// 发送 记录下载激活数据接口
				Intent intent = new Intent(this, Receiver.class);
				intent.setAction("startAppActivateService");
				sendBroadcast(intent);
				LogUtil.logError("xxx", "应用启动  发送记录下载激活数据接口");
			}
		}
		String curProcess = getProcessName(getApplicationContext());
		LogUtil.logError("xxx", "当前进程       " + curProcess);
		// RongIM is initialised in both the main and the push process. loginUser is restored only
		// in the main-process branch, so in the push process it is still null at this point and
		// the listeners are not set.
		if ("cn.pelderix.meetoftuhao".equals(curMainProcess) || "io.rong.push".equals(curRongPushProcess)) {
			// 初始化融云
			RongIM.init(this.getApplicationContext());

			if (loginUser != null) {
				LogUtil.logError("调用连接", "调用连接");
				setRongListeners();
			}
		}
	}

	/**
	 * Matches this process's pid against the running app processes and returns the first matching
	 * name, or null when there is no match.
	 */
	public static String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	/**
	 * Loads once and caches the result. A failed load returns an empty map, which is non-null, so
	 * it is cached and never retried.
	 */
	public static HashMap<String, String[]> getFilterCities() {
		if (filterCitiesMap != null) {
			return filterCitiesMap;
		}
		filterCitiesMap = loadFilterCities("filter_cities.txt");
		return filterCitiesMap;
	}

	/**
	 * Same lazy caching as getFilterCities. An empty map from a failed parse is kept for the rest
	 * of the process.
	 */
	public static HashMap<String, String[]> getProvinceCoordinates() {
		if (provinceCoordinatesMap != null) {
			return provinceCoordinatesMap;
		}
		provinceCoordinatesMap = loadProvinceCoordinates("province_longi_latitude.txt");
		return provinceCoordinatesMap;
	}

	/**
	 * Reads the UMENG_CHANNEL meta-data value through the main-process instance. On
	 * NameNotFoundException the field stays null, so the next call tries again.
	 */
	public static String getUmengChannel() {
		if (umengChannel != null) {
			return umengChannel;
		}
		ApplicationInfo appInfo;
		try {
			appInfo = getInstance2().getPackageManager().getApplicationInfo(
					getInstance2().getPackageName(),
					PackageManager.GET_META_DATA);
			umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return umengChannel;
	}

	/**
	 * Fills a new Vector and assigns it only at the end, so readers of garmentIcons see either the
	 * old list or the complete new one. The second GiftItem argument is passed exactly as listed,
	 * not in ascending order.
	 */
	private void initGarmentIcons() {
		Vector<GiftItem> temp = new Vector<GiftItem>();
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_head, 1));
		temp
				.add(new GiftItem(
						R.drawable.btn_profile_garment_icon_shoulder, 6));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_coat, 3));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_car, 11));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_hand, 7));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_foot, 5));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_leg, 4));
		temp.add(new GiftItem(R.drawable.btn_profile_garment_icon_house, 10));
		garmentIcons = temp;
	}

	/**
	 * Null when no user is logged in, otherwise loginUser's user number.
	 */
	public static Long getLoginUserId() {
		return (loginUser == null) ? null : loginUser.getUserNo();
	}

	/**
	 * These location getters only read string preferences that are written elsewhere; none of them
	 * touches loginUser.
	 */
	public static String getJmLatitude() {
		return PrefUtils.getString("jm_latitude");
	}

	public static String getJmLongitude() {
		return PrefUtils.getString("jm_longitude");
	}

	public static String getJmProvince() {
		return PrefUtils.getString("jm_province");
	}

	public static String getJmCity() {
		return PrefUtils.getString("jm_city");
	}

	public static String getJmFilterCity() {
		return PrefUtils.getString("jm_filter_city");
	}

	public static String getJmDistrict() {
		return PrefUtils.getString("jm_district");
	}

	/**
	 * Reads the long preference "editUserId"; setEditUserId writes it.
	 */
	public static long getEditUserId() {
		return PrefUtils.getLong("editUserId");
	}

	/**
	 * A null value throws NullPointerException when it is unboxed by longValue().
	 */
	public static void setEditUserId(Long value) {
		PrefUtils.putLong("editUserId", value.longValue());
	}

	public static String getEditUserToken() {
		return PrefUtils.getString("editUserToken");
	}

	public static void setEditUserToken(String key) {
		PrefUtils.putString("editUserToken", key);
	}

	/**
	 * If the caller is already the loading screen, the whole app is shut down. Otherwise the
	 * loading screen is brought up with a close request and the caller finishes.
	 */
	public static void relaunchLoading(Activity context) {
		if (context instanceof LoadingActivity) {
			context.finish();
			// exitApp kills the process, so nothing after this call runs.
			MyApplication.exitApp(context);
		} else {
			// exitApp sets doClose back to false, so true marks that a close through the loading
			// screen is under way.
			PrefUtils.putBoolean("doClose", true);
			Intent intent = new Intent(context, LoadingActivity.class);
			// 关闭整个应用
			intent.putExtra("close", true);
			// CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity and finishes the
			// activities above it, instead of stacking a new loading screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
			context.finish();
		}
	}

	/**
	 * The login token is read from getToken. It is null when no user is logged in.
	 */
	public static String getLoginToken() {
		return (loginUser == null) ? null : loginUser.getToken();
	}

	/**
	 * The RongIM token is loginUser.getRcToken(), so loginUser must be non-null; setRongListeners
	 * checks this before calling. Exceptions thrown by connect are logged and swallowed. The
	 * receive listener is only installed after a successful connect.
	 */
	public static void connectRongIM() {
		try {

			// connect returns at once and reports through the callback. A null loginUser throws
			// here, and the catch below logs it.
			RongIM.connect(loginUser.getRcToken(),
					new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(Object o) {
							// The success payload is cast to String and handed to onConnected.
							onConnected((String) o);
						}

						public void onConnected(String userId) {
							LogUtil.logError("连接融云服务器", "连接成功");
							RongIM
									.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
										@Override
										public boolean onReceived(Message message,
												int left) {

											// The sender id is compared with the logged-in user
											// number as a decimal string; for example, user 12345
											// matches sender "12345". Only messages from other
											// users have their extra dispatched.
											if (!TextUtils
													.equals(message
															.getSenderUserId(), String.valueOf(loginUser.getUserNo()
															.longValue()))) {
												LogUtil.logError("xxx", "text   "
														+ message
																.getSenderUserId());
												ImMessageUtils
														.dispatchMessageExtra(message);
											}

											// A "redPointNews" broadcast is sent for every
											// received message, including the user's own.
											Intent i = new Intent(
													"redPointNews");
											getInstance2().sendBroadcast(i);
											return false;
										}
									});
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							// Errors and a bad token are only logged; nothing here retries the
							// connection.
							LogUtil.logError("连接融云服务器", "连接出错");
						}

						@Override
						public void onTokenIncorrect() {
							LogUtil.logError("连接融云服务器", "Token不正确");
						}
					});
		} catch (Exception e) {
			LogUtil.logError("连接产生异常", "连接产生异常");
			e.printStackTrace();
		}
	}

	public static void setRongListeners() {
		// Returns without connecting or registering anything when there is no user or the RongIM
		// token is null or empty; for example, an empty token "" has length 0 and stops here.
		if (loginUser == null || loginUser.getRcToken() == null
				|| loginUser.getRcToken().length() <= 0) {
			return;
		}
		// The connect runs asynchronously, and the behaviour listeners below are registered
		// straight away without waiting for it.
		connectRongIM();
		RongIM
				.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
					@Override
					public boolean onMessageClick(Context context,
							View view,
							Message message) {
						String content = null;
						// The extra string is read from text, image, voice and rich-content
						// messages; for any other message type content stays null.
						MessageContent messageContent = message
								.getContent();
						Boolean.valueOf(false);
						if ((messageContent instanceof TextMessage)) {
							content = ((TextMessage) messageContent)
									.getExtra();
						} else if ((messageContent instanceof ImageMessage)) {
							content = ((ImageMessage) messageContent)
									.getExtra();
						} else if ((messageContent instanceof VoiceMessage)) {
							content = ((VoiceMessage) messageContent)
									.getExtra();
						} else if ((messageContent instanceof RichContentMessage)) {
							content = ((RichContentMessage) messageContent)
									.getExtra();
						}
						// The click counts as handled only when the extra is non-empty and
						// handleMessageJump returns true.
						return (content != null)
								&& (content.length() > 0)
								&& ImMessageUtils.handleMessageJump(
										context, content,
										message);
					}

					@Override
					public boolean onMessageLinkClick(Context context,
							String link) {
						return false;
					}

					@Override
					public boolean onMessageLongClick(Context context,
							View view,
							Message message) {
						return false;
					}

					@Override
					public boolean onUserPortraitClick(Context context,
							Conversation.ConversationType conversationType,
							UserInfo userInfo) {
						try {
							// Ids of 10000 or below and ids that are not numbers open nothing. For
							// example, "10000" is ignored and "10001" opens a home page.
							if (Long.parseLong(userInfo.getUserId()) <= 10000L) {
								return false;
							}
						} catch (Exception e) {
							return false;
						}

						Intent intent = new Intent();
						// The user's own id opens MeHomeActivity. Any other id is written to the
						// "othersHome_userId" preference and then OthersHomeActivity is opened.
						if (Long.parseLong(userInfo.getUserId()) == loginUser
								.getUserNo().longValue()) {
							intent.setClass(context,
									MeHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						} else {
							PrefUtils.putLong("othersHome_userId",
									Long.parseLong(userInfo.getUserId()));
							intent.setClass(context,
									OthersHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						}
						// Returns false even after starting an activity.
						return false;
					}

					@Override
					public boolean onUserPortraitLongClick(Context context,
							Conversation.ConversationType conversationType,
							UserInfo userInfo) {
						return false;
					}

				});
		RongIM
				.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
					@Override
					public boolean onConversationClick(
							Context context, View view,
							UIConversation conversation) {
						return false;
					}

					@Override
					public boolean onConversationLongClick(
							Context context, View view,
							UIConversation conversation) {
						return false;
					}

					@Override
					public boolean onConversationPortraitClick(
							Context context,
							Conversation.ConversationType conversationType,
							String targetId) {
						try {
							// The same id rules as the message portrait click apply: ids of 10000
							// or below and non-numeric ids open nothing.
							if (Long.parseLong(targetId) <= 10000L) {
								return false;
							}
						} catch (Exception e) {
							return false;
						}
						Intent intent = new Intent();
						if (Long.parseLong(targetId) == loginUser
								.getUserNo().longValue()) {
							intent.setClass(context,
									MeHomeActivity.class);
							// FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity
							// context. setFlags replaces any flags the intent already had.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						} else {
							PrefUtils.putLong("othersHome_userId",
									Long.parseLong(targetId));
							intent.setClass(context,
									OthersHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
							context.startActivity(intent);
						}
						return false;
					}

					@Override
					public boolean onConversationPortraitLongClick(
							Context context,
							Conversation.ConversationType conversationType,
							String targetId) {
						return false;
					}
				});
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userid) {
				// The lookup tries, in order, the logged-in user, the in-memory cache, the local
				// database and finally a network request, and stops at the first hit.
				UserInfo userInfo = null;
				// The logged-in user's info is built fresh from loginUser each time and is never
				// cached.
				if (getLoginUserId() != null
						&& ("" + getLoginUserId()).equals(userid)) {

					userInfo = new UserInfo(loginUser.getUserNo() + "",
							loginUser.getNickname(), Uri.parse(loginUser
									.getHeadUrl()));

				} else {
					if (userInfoCache.containsKey(userid)) {
						userInfo = userInfoCache.get(userid);
					} else {
						// A database hit is copied into the memory cache, so later lookups for
						// that id skip the database.
						userInfo = UserInfoDao.findUserInfo(userid);
						if (userInfo != null) {
							userInfoCache.put(userid, userInfo);
						} else {
							// The HTTP post runs synchronously on whatever thread RongIM calls the
							// provider from.
							JSONObject jObject = new JsonHttpClient().post(ApiRequests
									.getRongUserInfo(userid).getUrl(), ApiRequests
									.getRongUserInfo(userid).getParams()).getJson();
							// When the response is null or has no "person" object, the result is
							// null and nothing is cached, so the next lookup for that id asks the
							// network again.
							if (jObject != null && !jObject.isNull("person")) {
								JSONObject iObject = jObject
										.optJSONObject("person");

								String head_url = iObject
										.optString("head_url");
								String name = iObject.optString("name");

								userInfo = new UserInfo(userid, name,
										Uri.parse(head_url));
								// A network result is written to both the database and the memory
								// cache.
								UserInfoDao.saveUserInfo(userInfo);
								userInfoCache.put(userid, userInfo);
							}
						}
					}

				}

				return userInfo;
			}
		}, true);
		// The outgoing message passes through unchanged. buriedPoint runs for every sent
		// message whatever the error code.
		RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() { // 发送消息的回调

			@Override
			public Message onSend(Message message) {
				return message;
			}

			@Override
			public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
				LogUtil.logError("xxx", "onSent");
				ImMessageUtils.buriedPoint(message);

				return true;
			}

		});
		RongIM
				.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
					@Override
					public boolean onReceivePushMessage(
							PushNotificationMessage pushMessage) {
						return false;
					}
				});
		// Adds the highlight-text message provider to RongIM's message templates.
		RongIM.registerMessageTemplate(new HighlightTextMessageProvider());
	}

	/**
	 * Writes loginUser and userBundle under the same "user" key that onCreate reads at startup.
	 */
	public static void saveLoginUser() {
		UserBundle ub = new UserBundle();
		ub.userInfo = loginUser;
		ub.chatConfig = userBundle;
		Cache.save("user", ub);
		// The profile counts as complete only with a logged-in user whose job and hobby are both
		// non-empty; for example, a job with an empty hobby gives false.
		configHolder.setProfileComplete(loginUser != null && !TextUtils.isEmpty(loginUser.getJob()) && !TextUtils.isEmpty(loginUser.getHobby()));
	}

	/**
	 * Clears the user in memory, replaces the cached bundle with a fresh UserBundle and
	 * disconnects RongIM. userBundle itself is left unchanged.
	 */
	public static void logout() {
		loginUser = null;
		Cache.save("user", new UserBundle());
		try {
			RongIM.getInstance().disconnect();
		} catch (Exception e) {
			// A failed disconnect is logged and does not stop the logout.
			LogUtil.logError("loginOut:", "loginOut:" + e.getMessage());
		}
	}

	/**
	 * Every activity that should close on exitApp has to register here, and it should call
	 * removeActivity when it is destroyed.
	 */
	public static void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public static void exitApp(Context context) {
		// Resets the flag that relaunchLoading set before routing here through the loading screen.
		PrefUtils.putBoolean("doClose", false);
		// poll takes activities from the head, so they finish in the order they were added.
		while (activityStack.size() != 0) {
			Activity activity = activityStack.poll();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}

		LogUtil.logError("xxx", "断开连接(默认断开后接收 Push 消息)");
		RongIM.getInstance().disconnect();
		MobclickAgent.onKillProcess(context);
		// The process ends here, so the analytics call and the disconnect above have to come
		// first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the VM for a garbage collection when the system reports low memory.
		System.gc();
	}

	/**
	 * Updates the in-memory value and the "jumpMall" cache entry together.
	 */
	public static void setMallJumpParam(MallConfig param) {
		mallJumpParam = param;
		Cache.save("jumpMall", param);
	}

	/**
	 * Records the density, the screen size with the shorter side as width, the phone device id and
	 * the image config into deviceInfo.
	 */
	private void initDeviceInfo() {
		ScreenInfo info = new ScreenInfo();
		DisplayMetrics metric = getResources().getDisplayMetrics();
		info.density = metric.density;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Sizes are stored in portrait order whatever the current rotation; for example, a
		// 1920x1080 landscape display is stored as width 1080 and height 1920.
		if (width < height) {
			info.width = width;
			info.height = height;
		} else {
			info.width = height;
			info.height = width;
		}
		info.screenWidth = info.width;
		info.screenHeight = info.height;
		LogUtil.logError("", "width:" + width + "  height:" + height + "  "
				+ metric.density);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission.
		info.deviceId = tm.getDeviceId();
		info.imageConfig = ImageUtils.getImageConfig();
		deviceInfo = info;
	}

	/**
	 * Level 0 shares the level 1 image, levels 11 to 15 share the level 10 image, and keys above
	 * 15 have no entry. For example, level 13 gives label_asexual_lv10 and level 16 gives null.
	 * The man, woman and general maps follow the same layout.
	 */
	private void initAsexualLabels() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.label_asexual_lv1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.label_asexual_lv1));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.label_asexual_lv2));
		temp.put(Integer.valueOf(3),
				Integer.valueOf(R.drawable.label_asexual_lv3));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.label_asexual_lv4));
		temp.put(Integer.valueOf(5),
				Integer.valueOf(R.drawable.label_asexual_lv5));
		temp.put(Integer.valueOf(6),
				Integer.valueOf(R.drawable.label_asexual_lv6));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.label_asexual_lv7));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.label_asexual_lv8));
		temp.put(Integer.valueOf(9),
				Integer.valueOf(R.drawable.label_asexual_lv9));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		temp.put(Integer.valueOf(12),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.label_asexual_lv10));
		asexualLabelIcons = temp;
	}

	private void initManLabels() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.label_man_lv1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.label_man_lv1));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.label_man_lv2));
		temp.put(Integer.valueOf(3),
				Integer.valueOf(R.drawable.label_man_lv3));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.label_man_lv4));
		temp.put(Integer.valueOf(5),
				Integer.valueOf(R.drawable.label_man_lv5));
		temp.put(Integer.valueOf(6),
				Integer.valueOf(R.drawable.label_man_lv6));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.label_man_lv7));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.label_man_lv8));
		temp.put(Integer.valueOf(9),
				Integer.valueOf(R.drawable.label_man_lv9));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.label_man_lv10));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.label_man_lv10));
		temp.put(Integer.valueOf(12),
				Integer.valueOf(R.drawable.label_man_lv10));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.label_man_lv10));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.label_man_lv10));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.label_man_lv10));
		manLabelIcons = temp;
	}

	/**
	 * This copies only the reference, so manLabelCopy and manLabelIcons are the same map and a
	 * change through one shows in the other. copyWomanLabels does the same.
	 */
	private void copyManLabels() {
		manLabelCopy = manLabelIcons;
	}

	private void copyWomanLabels() {
		womanLabelCopy = womanLabelIcons;
	}

	private void initGeneralLabels() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.label_general_lv1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.label_general_lv1));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.label_general_lv2));
		temp.put(Integer.valueOf(3),
				Integer.valueOf(R.drawable.label_general_lv3));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.label_general_lv4));
		temp.put(Integer.valueOf(5),
				Integer.valueOf(R.drawable.label_general_lv5));
		temp.put(Integer.valueOf(6),
				Integer.valueOf(R.drawable.label_general_lv6));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.label_general_lv7));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.label_general_lv8));
		temp.put(Integer.valueOf(9),
				Integer.valueOf(R.drawable.label_general_lv9));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.label_general_lv10));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.label_general_lv10));
		temp.put(Integer.valueOf(12),
				Integer.valueOf(R.drawable.label_general_lv10));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.label_general_lv10));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.label_general_lv10));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.label_general_lv10));
		generalLabelIcons = temp;
	}

	private void initWomanLabels() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.label_woman_lv1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.label_woman_lv1));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.label_woman_lv2));
		temp.put(Integer.valueOf(3),
				Integer.valueOf(R.drawable.label_woman_lv3));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.label_woman_lv4));
		temp.put(Integer.valueOf(5),
				Integer.valueOf(R.drawable.label_woman_lv5));
		temp.put(Integer.valueOf(6),
				Integer.valueOf(R.drawable.label_woman_lv6));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.label_woman_lv7));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.label_woman_lv8));
		temp.put(Integer.valueOf(9),
				Integer.valueOf(R.drawable.label_woman_lv9));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.label_woman_lv10));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.label_woman_lv10));
		temp.put(Integer.valueOf(12),
				Integer.valueOf(R.drawable.label_woman_lv10));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.label_woman_lv10));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.label_woman_lv10));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.label_woman_lv10));
		womanLabelIcons = temp;
	}

	/**
	 * Parses the cities asset as {"data":[{"name":..., "cities":[...]}]} into a map from name to
	 * city array. The result is cached, and on any failure an empty map is cached instead.
	 */
	public static HashMap<String, String[]> loadCitiesMap() {
		if (citiesMap != null) {
			return citiesMap;
		}
		try {
			InputStream is = getInstance2().getAssets().open("cities.txt");
			String str = StreamUtils.readString(is);
			JSONObject jObject = new JSONObject(str);
			HashMap<String, String[]> map = new HashMap<String, String[]>();
			JSONArray dataArray = jObject.optJSONArray("data");

			// When a name appears twice, the later entry replaces the earlier one. A missing
			// "data" or "cities" array throws, and the catch turns the whole load into an empty
			// map.
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject cityObject = dataArray.optJSONObject(i);
				JSONArray cityArray = cityObject.optJSONArray("cities");
				String[] cities = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					cities[j] = cityArray.optString(j);
				}
				map.put(cityObject.optString("name"), cities);
			}

			citiesMap = map;
		} catch (Exception e) {
			LogUtil.logError("hhyy", "gg");
			citiesMap = new HashMap<String, String[]>();
		}
		return citiesMap;
	}

	/**
	 * Same JSON shape and parsing as loadCitiesMap but reads the named asset and caches nothing;
	 * callers such as getFilterCities keep the result themselves.
	 */
	public static HashMap<String, String[]> loadFilterCities(String assetName) {
		try {
			InputStream is = getInstance2().getAssets().open(assetName);
			String str = StreamUtils.readString(is);
			JSONObject jObject = new JSONObject(str);
			HashMap<String, String[]> map = new HashMap<String, String[]>();
			JSONArray dataArray = jObject.optJSONArray("data");

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject cityObject = dataArray.optJSONObject(i);
				JSONArray cityArray = cityObject.optJSONArray("cities");
				String[] cities = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					cities[j] = cityArray.optString(j);
				}
				map.put(cityObject.optString("name"), cities);
			}
			return map;
		} catch (Exception e) {
			return new HashMap<String, String[]>();
		}
	}

	/**
	 * Reads entries keyed by "province" with a "longi_latitude" string array. Any parse failure
	 * gives an empty map, not a partial one.
	 */
	public static HashMap<String, String[]> loadProvinceCoordinates(
			String assetName) {
		try {
			InputStream is = getInstance2().getAssets().open(assetName);
			String str = StreamUtils.readString(is);
			JSONObject jObject = new JSONObject(str);
			HashMap<String, String[]> map = new HashMap<String, String[]>();
			JSONArray dataArray = jObject.optJSONArray("data");

			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject cityObject = dataArray.optJSONObject(i);
				JSONArray cityArray = cityObject.optJSONArray("longi_latitude");
				String[] cities = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					cities[j] = cityArray.optString(j);
				}
				map.put(cityObject.optString("province"), cities);
			}
			return map;
		} catch (Exception e) {
			return new HashMap<String, String[]>();
		}
	}

	/**
	 * Keys run from 0 to 17 except 12, so looking up interest 12 returns null.
	 */
	private void initInterestIcons() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.icon_custom));
		map.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.icon_dining));
		map.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.icon_movie));
		map.put(Integer.valueOf(3), Integer.valueOf(R.drawable.icon_ktv));
		map.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.icon_sport));
		map.put(Integer.valueOf(5), Integer.valueOf(R.drawable.icon_game));
		map.put(Integer.valueOf(6), Integer.valueOf(R.drawable.icon_bar));
		map.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.icon_travel));
		map.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.icon_savor));
		map.put(Integer.valueOf(9), Integer.valueOf(R.drawable.icon_show));
		map.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.icon_study));
		map.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.icon_skill));
		map.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.icon_shopping));
		map.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.icon_play));
		map.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.icon_holiday));
		map.put(Integer.valueOf(16),
				Integer.valueOf(R.drawable.icon_beauty_health));
		map.put(Integer.valueOf(17),
				Integer.valueOf(R.drawable.icon_adventure));
		interestIcons = map;
	}

	/**
	 * Builds a second map with the same entries as interestIcons. Unlike the label copies, it is a
	 * separate map, so changing one leaves the other as it was.
	 */
	private void copyInterestIcons() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.icon_custom));
		map.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.icon_dining));
		map.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.icon_movie));
		map.put(Integer.valueOf(3), Integer.valueOf(R.drawable.icon_ktv));
		map.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.icon_sport));
		map.put(Integer.valueOf(5), Integer.valueOf(R.drawable.icon_game));
		map.put(Integer.valueOf(6), Integer.valueOf(R.drawable.icon_bar));
		map.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.icon_travel));
		map.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.icon_savor));
		map.put(Integer.valueOf(9), Integer.valueOf(R.drawable.icon_show));
		map.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.icon_study));
		map.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.icon_skill));
		map.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.icon_shopping));
		map.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.icon_play));
		map.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.icon_holiday));
		map.put(Integer.valueOf(16),
				Integer.valueOf(R.drawable.icon_beauty_health));
		map.put(Integer.valueOf(17),
				Integer.valueOf(R.drawable.icon_adventure));
		interestIconsCopy = map;
	}

	/**
	 * Uses the same keys as interestIcons, again without 12. Keys 13 to 17 take images from the
	 * icon_state_date set instead of the pressed button set.
	 */
	private void initInterestPressedIcons() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.btn_class_icon_custom_pressed));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.btn_class_icon_dining_pressed));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.btn_class_icon_movie_pressed));
		temp.put(Integer.valueOf(3),
				Integer.valueOf(R.drawable.btn_class_icon_ktv_pressed));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.btn_class_icon_sport_pressed));
		temp.put(Integer.valueOf(5),
				Integer.valueOf(R.drawable.btn_class_icon_game_pressed));
		temp.put(Integer.valueOf(6),
				Integer.valueOf(R.drawable.btn_class_icon_bar_pressed));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.btn_class_icon_travel_pressed));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.btn_class_icon_savor_pressed));
		temp.put(Integer.valueOf(9),
				Integer.valueOf(R.drawable.btn_class_icon_show_pressed));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.btn_class_icon_study_pressed));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.btn_class_icon_skill_pressed));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.icon_state_date_shopping));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.icon_state_date_play));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.icon_state_date_holiday));
		temp.put(Integer.valueOf(16),
				Integer.valueOf(R.drawable.icon_state_date_beauty_health));
		temp.put(Integer.valueOf(17),
				Integer.valueOf(R.drawable.icon_state_date_adventure));
		interestPressedIcons = temp;
	}

	/**
	 * Same keys as interestIcons, with 12 absent. Key 0 uses the same image as key 0 of
	 * giftPicIcons.
	 */
	private void initInterestPicIcons() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.pic_custom1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.pic_dining));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.pic_movie));
		temp.put(Integer.valueOf(3), Integer.valueOf(R.drawable.pic_ktv));
		temp.put(Integer.valueOf(4),
				Integer.valueOf(R.drawable.pic_sport));
		temp.put(Integer.valueOf(5), Integer.valueOf(R.drawable.pic_game));
		temp.put(Integer.valueOf(6), Integer.valueOf(R.drawable.pic_bar));
		temp.put(Integer.valueOf(7),
				Integer.valueOf(R.drawable.pic_travel));
		temp.put(Integer.valueOf(8),
				Integer.valueOf(R.drawable.pic_savor));
		temp.put(Integer.valueOf(9), Integer.valueOf(R.drawable.pic_show));
		temp.put(Integer.valueOf(10),
				Integer.valueOf(R.drawable.pic_study));
		temp.put(Integer.valueOf(11),
				Integer.valueOf(R.drawable.pic_skill));
		temp.put(Integer.valueOf(13),
				Integer.valueOf(R.drawable.pic_shopping));
		temp.put(Integer.valueOf(14),
				Integer.valueOf(R.drawable.pic_play));
		temp.put(Integer.valueOf(15),
				Integer.valueOf(R.drawable.pic_holiday));
		temp.put(Integer.valueOf(16),
				Integer.valueOf(R.drawable.pic_beauty_health));
		temp.put(Integer.valueOf(17),
				Integer.valueOf(R.drawable.pic_adventure));
		interestPicIcons = temp;
	}

	/**
	 * Only keys 0 to 2 exist; any other key returns null.
	 */
	private void initGiftPicIcons() {
		HashMap<Integer, Integer> temp = new HashMap<Integer, Integer>();
		temp.put(Integer.valueOf(0),
				Integer.valueOf(R.drawable.pic_custom1));
		temp.put(Integer.valueOf(1),
				Integer.valueOf(R.drawable.pic_custom2));
		temp.put(Integer.valueOf(2),
				Integer.valueOf(R.drawable.pic_custom3));
		giftPicIcons = temp;
	}

	/**
	 * Returns null when the package info cannot be read.
	 */
	public Long getVersionCode() {
		Long code = null;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			code = Long.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * Returns an empty string when the package info cannot be read.
	 */
	public String getVersionName() {
		String name = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			name = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public static void addTempActivity(Activity activity) {
		tempActivityStack.add(activity);
	}

	/**
	 * Drains the temporary list from the head and finishes each activity that is not already
	 * finishing; the main activityStack is left as it is.
	 */
	public static void finishTempActivities() {
		while (tempActivityStack.size() != 0) {
			Activity activity = tempActivityStack.poll();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Requires a non-null loginUser. The result is true when sex is 0 or the VIP level is above
	 * 0. For example, sex 1 with VIP level 3 gives true. Every user for whom
	 * hasPositiveBalance is true is therefore also a VIP user here.
	 */
	public static boolean isVipUser() {
		boolean value = ((loginUser.getSex() != null) && (loginUser
				.getSex().intValue() == 0))
				|| ((loginUser.getVipLevel() != null) && (loginUser.getVipLevel()
						.intValue() > 0));
		return value;
	}

	/**
	 * Requires a non-null loginUser. The result is true only when the VIP level is present and greater than
	 * 0.
	 */
	public static boolean hasPositiveBalance() {
		boolean value = (loginUser.getVipLevel() != null)
				&& (loginUser.getVipLevel().intValue() > 0);
		return value;
	}

	/**
	 * Requires a non-null loginUser. Latitude is stored through setCoin and longitude through
	 * setFcoin. Each coordinate is skipped on its own if it is null or NaN. The user
	 * is saved even when neither value changed.
	 */
	public static void updateLocation(Double lat, Double lng) {
		if ((lat != null) && (!Double.isNaN(lat.doubleValue()))) {
			loginUser.setCoin(lat);
		}

		if ((lng != null) && (!Double.isNaN(lng.doubleValue()))) {
			loginUser.setFcoin(lng);
		}

		// Saving also recomputes the profile-complete flag in configHolder.
		saveLoginUser();
	}

	/**
	 * Only a non-empty value is set to null; a null or empty value is left unchanged.
	 */
	public static void clearPendingText() {
		if (!TextUtils.isEmpty(pendingText)) {
			pendingText = null;
		}
	}
}
