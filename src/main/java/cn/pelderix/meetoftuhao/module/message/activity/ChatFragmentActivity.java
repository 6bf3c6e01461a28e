/*
 * Drives the bottom panel of a one-to-one chat screen that wraps the IM library's conversation
 * fragment, choosing among prompts such as buy-VIP, free chat, greeting options, gift sending,
 * gift acceptance and date replies. Each message key arrives through onResult, from the dispatcher
 * listener, from the cached preference on resume or after the contact refresh. It is posted as
 * handler message 11, which reads the stored relation map and the cached MessageExtra and calls
 * switchMode. switchMode shows one of three bottom containers and then the layouts for the chosen
 * state, inflating view stubs on first use. Clicks start API requests or IM sends whose results
 * return to onResponse by integer tag or to send callbacks, which update relation state through
 * ImMessageUtils and switch mode again. readIntentData must set targetId before the conversation
 * URI, the relation lookups and any request use it.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.callback.OnStringResult;
import cn.pelderix.meetoftuhao.manager.MessageDispatcher;
import cn.pelderix.meetoftuhao.model.ConfigItem;
import cn.pelderix.meetoftuhao.model.MessageExtra;
import cn.pelderix.meetoftuhao.model.OptionItem;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.module.date.view.HorizontalListView;
import cn.pelderix.meetoftuhao.module.mall.activity.FcoinDetailActivity;
import cn.pelderix.meetoftuhao.module.message.adapter.GiftAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.OptionAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.ReplyUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import frame.base.BaseActivity;
import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, stub-inflate listener and OnStringResult; the last role is
 * registered with MessageDispatcher in onCreate and cleared in onDestroy.
 */
public class ChatFragmentActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener, OnStringResult {
	private RelativeLayout quickReplyLayout;// 快速回复布局
	/**
	 * Relation map for targetId from ImMessageUtils.getRelationMap; it is reloaded before most
	 * decisions instead of being kept in sync, and keys read here include contact_state,
	 * is_active, next_step, other_user_online, agree_statu, reply_statu, date_id, response_theme,
	 * theme_id and other_user_sex.
	 */
	private ConcurrentHashMap<String, Object> contactInfo;// 联系人信息
	/**
	 * Holds isContacted(contact state), so it is true only when the state is "2"; message 11 uses
	 * it to decide whether the message type must be examined.
	 */
	private boolean isOtherOnline;// 对方是否在线
	private Button giftCancelButton;// 礼物关闭按钮
	private Button giftGiveButton;// 礼物赠送按钮
	private GiftAdapter giftAdapter;// 礼物适配器
	/**
	 * Set from the tag 101 response; the quick-reply click reads its subtitle and title, and
	 * quick-reply mode is entered only from that response.
	 */
	private ConfigItem replyInfo;// 消息中招呼配置信息
	private ViewStub acceptGiftStub;// 接收礼物懒加载布局
	private Button acceptGiftCancelButton;// 接受礼物关闭订单按钮
	private Button acceptGiftConfirmButton;// 接受礼物按钮
	private SimpleDraweeView acceptGiftImage;// 接受礼物图片
	private TextView acceptGiftCoinText;// 接受礼物价格文本
	private TextView acceptGiftNameText;// 接受礼物名称文本
	private TextView acceptGiftDescText;// 接受礼物描述文本
	private TextView rechargeText;// 充值文本
	private TextView balanceText;// 余额文本
	private String chatTitle;// 聊天标题
	private LinearLayout buyVipPromptLayout;// 购买vip提示布局
	private TextView quickReplyContentText;// 快速回复内容文本
	private LinearLayout giftPromptLayout;// 发起礼物布局
	/**
	 * Key of the MessageExtra in Cache, taken from the message 11 payload; Cache.remove drops it
	 * after a gift accept or decline succeeds, or after a quick reply is sent.
	 */
	private String cacheKey;// 消息标记
	/**
	 * Gift being sent or received: taken from the recommended list, from a message 12 payload, or
	 * from messageExtra when accepting; response 203 may overwrite its id.
	 */
	private TradeRecord2 currentGift;// 当前礼物
	public String targetId;// 聊天对方userId
	/**
	 * Set by the message 12 balance check; the give button buys the gift only when it is true and
	 * otherwise opens a recharge page.
	 */
	private boolean canGive;// 是否可赠送
	/**
	 * Set in message 3 when a contact request is issued, so response 200 can fall back to the
	 * theme-invite buy-VIP prompt if the returned status does not allow chat.
	 */
	private boolean pendingStateSwitch;// 等待状态切换标志
	private RelativeLayout acceptGiftMainLayout;// 接受礼物布局
	private TextView optionHelloText;// 招呼文本
	private LinearLayout freeChatLayout;// 免费聊天布局
	/**
	 * Set by the free-chat click so that the next successful tag 200 response adds one to the used
	 * free-chat counter, and does so only once.
	 */
	private boolean freeChatRequested;// 请求免费聊天标志
	private TextView freeChatPromptText;// 免费聊天提示文本
	private RelativeLayout sayHelloBottomLayout;// 招呼底部布局
	private RelativeLayout dateOperationBottomLayout;// 约会操作底部布局
	private LinearLayout replyDatePromptLayout;// 应约提示布局
	private LinearLayout agreeDatePromptLayout;// 同意约会提示布局
	private RelativeLayout commonBottomLayout;// 普通底部布局
	private LinearLayout tempPromptLayout;// 通用提示布局
	private TextView giftPromptText;// 礼物提示文本
	private TextView buyVipPromptText;// 购买vip提示文本
	private TextView replyDatePromptText;// 应约提示文本
	private TextView agreeDatePromptText;// 同意约会提示文本
	private TextView tempPromptText;// 通用提示文本
	private TextView chatNameText;// 聊天标题文本
	private LinearLayout backLayout;// 返回布局
	private ViewStub giftViewStub;// 礼物viewStub
	private HorizontalListView giftListView;// 礼物列表
	private ViewStub optionGroupStub;// 选项懒加载布局
	private RelativeLayout optionGroupLayout;// 选项布局
	private LinearLayoutForListView optionListView;// 选项ListView
	private RelativeLayout bottomCoverLayout;// 底部覆盖界面
	/**
	 * Created lazily in message 11; lookups go through this instance, while removal uses the
	 * static Cache.remove.
	 */
	private Cache<MessageExtra> extraCache;// 会话消息配置
	/**
	 * Extra of the message being handled; set only in message 11 and read later by responses 204,
	 * 401 and 402, by the date clicks and by the gift and option views.
	 */
	private MessageExtra messageExtra;// 消息标志
	/**
	 * These values equal the mode numbers in the switchMode javadoc and the literal case labels in
	 * showCommonBottom, showDateOperationBottom and showSayHelloBottom, so a value changed here
	 * must also change there.
	 */
	private int stateIdle = 0;
	private int stateChat = 1;
	private int stateFreeChat = 2;
	private int stateBuyVip = 3;
	private int stateQuickReply = 4;
	private int stateOptionGroup = 5;
	private int stateAcceptGift = 6;
	private int stateFreeChatPrompt = 7;
	private int stateReplyDate = 8;
	private int stateAgreeDate = 9;
	private int stateTempPrompt = 10;
	/**
	 * When true, onResume replays the cached extra through onResult; onCreate and onNewIntent
	 * clear it while a contact refresh is pending, because response 100 replays the cache itself,
	 * and onPause sets it again.
	 */
	private boolean loadCachedMessage = true;// 缓存
	/**
	 * A ViewStub can be inflated only once, so these flags, set in onInflate, choose between
	 * setVisibility on the stub and the first-time show methods that inflate and bind.
	 */
	private boolean optionGroupInflated = false;// 选项组布局是否加载完成
	private boolean giftViewInflated = false;// 礼物布局是否加载完成
	private boolean acceptGiftInflated = false;// 接收礼物布局是否加载完成
	String giftCurrencyTag = "";// 货币类型标记
	/**
	 * Created during activity construction on the main thread, so every case runs on the UI
	 * thread; callers from adapters, IM helpers and onResult post here rather than touching views
	 * directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Case 3 expects a completed theme-invite response message sent via
			// ImMessageUtils.sendTextMessage with this handler; 10 carries an OptionItem, 11 a
			// cache key string and 12 a TradeRecord2.
			switch (msg.what) {
			case 3:
				pendingStateSwitch = false;
				contactInfo = ImMessageUtils.getRelationMap(targetId);
				String contactStatu = (String) contactInfo.get("contact_state");
				// Marks the theme of the current messageExtra as responded; messageExtra must be
				// set, since it is dereferenced here.
				ImMessageUtils.saveThemeRelation(targetId, null, messageExtra.getThemeId() + "", true);
				if (!TextUtils.equals(contactStatu, "1") || !TextUtils.equals(contactStatu, "2")) {
					ImMessageUtils.saveThemeRelation(targetId, "1", null, null);
					// A contact request is now outstanding, so the UI choice below is skipped and
					// left to the tag 200 response.
					pendingStateSwitch = true;
					requestContact(1, 200, null);
				}
				if (!pendingStateSwitch) {
					// 是VIP用户 并且联系人状态为1
					if (MyApplication.isVipUser() && TextUtils.equals(contactStatu, "1")
							// 联系人状态为2
							|| TextUtils.equals(contactStatu, "2")) {
						switchMode(stateChat, null);
					} else {
						switchMode(stateBuyVip, MyApplication.userBundle.getThemeInvitePrompt());
					}
				}
				break;
			// OptionItem comes from the option list; its text is sent with the greeting extra JSON
			// in sendQuickReply mode 1, whose success saves state "1" and refreshes the contact.
			case 10:
				// 选择招呼配置
				OptionItem optionItem = (OptionItem) msg.obj;
				sendQuickReply(optionItem.getText(), messageExtra.getExtraJson(), 1);
				break;
			// Main state decision. Example: a non-VIP user with contact state "1" and extra type
			// "replayhello" carrying next step 2 goes to requestSayHelloConfig(2), and response
			// 101 then picks quick reply or buy-VIP.
			case 11:
				LogUtil.logError("xxx", "handler  start");
				LogUtil.logError("xxx", targetId + "");
				cacheKey = (String) msg.obj;
				LogUtil.logErrorToFile("targetID   " + targetId + "   11   key", cacheKey);
				contactInfo = ImMessageUtils.getRelationMap(targetId);
				// An empty map makes every get below return null instead of failing on a missing
				// relation.
				if (contactInfo == null) {
					contactInfo = new ConcurrentHashMap<String, Object>();
				}

				String contactState = (String) contactInfo.get("contact_state");
				Boolean isActive = (Boolean) contactInfo.get("is_active");
				String nextStep = (String) contactInfo.get("next_step");
				String online = (String) contactInfo.get("other_user_online");
				LogUtil.logError("xxx", "状态们" + "    contactState   " + contactState + "   isActive   " + isActive + "    nextStep   " + nextStep + "   online   " + online);
				isOtherOnline = isContacted(contactState);
				// 存储会话配置
				if (extraCache == null) {
					extraCache = new Cache<MessageExtra>();
				}
				LogUtil.logError("xxx", "handler    key=  " + cacheKey);
				// Yields null when nothing is stored under the key, and then type stays null.
				messageExtra = extraCache.get(cacheKey);
				String type = null;
				if (messageExtra != null) {
					type = messageExtra.getExtraType();
				}

				// 未建立联系的普通用户，或收到需要操作的消息时，按消息类型切换底部状态
				if (!isOtherOnline && Long.parseLong(targetId) > 10000L || !isCommonMessage(messageExtra, type)) {
					// Without an extra the decision comes only from relation fields; the break
					// skips the end-of-case log.
					if (messageExtra == null) {
						LogUtil.logError("xxx", "messageExtra==null");
						// Active relation: state "1" with next step "2" shows the free-chat
						// prompt, next step "0" gives chat for VIP users or the buy-VIP prompt,
						// and any other next step leaves the bottom as it was.
						if (isActive != null && isActive) {
							if (TextUtils.equals(contactState, "1")) {
								if (TextUtils.equals(nextStep, "2")) {
									switchMode(stateFreeChat, MyApplication.userBundle.getSayHelloPrompt());
								} else if (TextUtils.equals(nextStep, "0")) {
									if (MyApplication.isVipUser()) {
										switchMode(stateChat, null);
									} else {
										switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
									}
								}
							} else {
								// Relation state is not "1": the free-chat prompt appears only
								// when the other user's online flag is "1", otherwise the panel
								// stays idle.
								if (!TextUtils.isEmpty(online) && TextUtils.equals(online, "1")) {
									LogUtil.logError("xxx", "no    default");
									switchMode(stateFreeChat, MyApplication.userBundle.getSayHelloPrompt());
								} else {
									LogUtil.logError("xxx", "default");
									switchMode(stateIdle, null);
								}
							}
						}
						// An inactive relation changes the UI only when its state is "1"; a null
						// is_active changes nothing.
						if (isActive != null && !isActive) {
							// 联系人状态为1
							if (TextUtils.equals(contactState, "1")) {
								if (MyApplication.isVipUser()) {
									switchMode(stateChat, null);
								} else {
									switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
								}
							}
						}
						break;
					}
					// Greeting received: next_step is read from the extra JSON and saved, then the
					// option group is shown when options exist, or else chat for VIP users and the
					// buy-VIP prompt for others.
					if (messageExtra != null && TextUtils.equals(type, "sayhello")) {
						JSONObject json = null;
						try {
							json = new JSONObject(messageExtra.getExtraJson());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Example: extra {"next_step":"2"} saves "2"; a missing key or a parse
						// failure leaves "0".
						String nextStepCode = "0";
						if (json != null && !TextUtils.isEmpty(json.optString("next_step"))) {
							nextStepCode = json.optString("next_step");
						}
						ImMessageUtils.saveRelationState(targetId, null, nextStepCode, false, null, null, null, null, null);
						if (messageExtra.getOptions() != null) {
							LogUtil.logError("xxx", "notice   sayhello");
							switchMode(stateOptionGroup, null);
						} else {
							if (MyApplication.isVipUser()) {
								switchMode(stateChat, null);
							} else {
								switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
							}
						}
					} else if (messageExtra != null && TextUtils.equals(type, "replayhello")) {
						LogUtil.logError("xxx", "notice   replayhello");
						LogUtil.logError("xxx", messageExtra.getExtraJson() + "");
						String nextStepCode = "0";
						if (messageExtra.getExtraJson() != null && messageExtra.getNextStepCode() != null) {
							nextStepCode = messageExtra.getNextStepCode() + "";
						}
						if (MyApplication.isVipUser()) {
							ImMessageUtils.saveRelationState(targetId, "1", nextStepCode, true, null, null, null, null, null);
							switchMode(stateChat, null);
						} else {
							if (TextUtils.equals(nextStepCode, "2")) {
								LogUtil.logError("xxx", "replayhello   nextStep==2");
								requestSayHelloConfig(Integer.parseInt(nextStepCode));
							} else {
								ImMessageUtils.saveRelationState(targetId, "1", nextStepCode, true, null, null, null, null, null);
								requestContact(1, 200, null);
								switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
							}
						}
					} else if (messageExtra != null && TextUtils.equals(type, "hello_gift")) {
						LogUtil.logError("xxx", "hello_gift");
						requestServerTime();
					} else if (messageExtra != null && TextUtils.equals(type, "agreereply")) {
						if (!TextUtils.equals(contactState, "2")) {
							ImMessageUtils.saveRelationReply(targetId, "1", null, true, null);
							requestContact(1, 200, null);
						}
						// 联系人状态不是2，不是vip
						if (!TextUtils.equals(contactState, "2") && !MyApplication.isVipUser()) {
							switchMode(stateBuyVip, MyApplication.userBundle.getDateChargeVip());
						} else {
							switchMode(stateChat, null);
						}
					} else if (messageExtra != null && TextUtils.equals(type, "addreply")) {
						Boolean myAgreeStatus = (Boolean) contactInfo.get("agree_statu");
						Boolean otherReplyStatus = (Boolean) contactInfo.get("reply_statu");
						if (myAgreeStatus != null && myAgreeStatus == true) {
							if (MyApplication.isVipUser() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
								switchMode(stateChat, null);
							} else {
								switchMode(stateBuyVip, MyApplication.userBundle.getDateChargeVip());
							}
						} else if (otherReplyStatus != null && otherReplyStatus == false) {
							if (TextUtils.equals(contactState, "2") || MyApplication.isVipUser() && TextUtils.equals(contactState, "1")) {
								switchMode(stateChat, null);
							} else {
								switchMode(stateIdle, null);
							}
						} else if (otherReplyStatus != null && otherReplyStatus == true) {
							switchMode(stateAgreeDate, MyApplication.userBundle.getAgreeDatePrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(type, "add_gift_reply_date")) {
						ImMessageUtils.saveRelationState(targetId, "2", null, null, null, null, null, null, null);
						switchMode(stateChat, null);
					} else if (messageExtra != null && TextUtils.equals(type, "invitedate")) {
						Boolean myReplyStatus = (Boolean) contactInfo.get("reply_statu");
						String myReplyId = (String) contactInfo.get("date_id");
						String otherDateId = null;
						if (messageExtra.getDateId() != 0L) {
							otherDateId = messageExtra.getDateId() + "";
						}
						if (TextUtils.equals(myReplyId, otherDateId)) {
							if (myReplyStatus != null && myReplyStatus == true) {
								if (MyApplication.isVipUser() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
									switchMode(stateChat, null);
								} else {
									switchMode(stateIdle, null);
								}
							} else {
								switchMode(stateReplyDate, MyApplication.userBundle.getReplyDatePrompt());
							}
						} else {
							ImMessageUtils.saveRelationReply(targetId, null, false, false, otherDateId);
							switchMode(stateReplyDate, MyApplication.userBundle.getReplyDatePrompt());
						}

					} else if (messageExtra != null && TextUtils.equals(type, "invitetheme")) {
						Boolean isReplayed = (Boolean) contactInfo.get("response_theme");
						String myThemeId = (String) contactInfo.get("theme_id");

						if (TextUtils.equals(myThemeId, messageExtra.getThemeId() + "")) {
							if (isReplayed) {
								if (MyApplication.isVipUser() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
									switchMode(stateChat, null);
								} else {
									switchMode(stateBuyVip, MyApplication.userBundle.getThemeInvitePrompt());
								}
							} else {
								switchMode(stateTempPrompt, MyApplication.userBundle.getTempPrompt());
							}
						} else {
							ImMessageUtils.saveThemeRelation(targetId, "1", messageExtra.getThemeId() + "", false);
							switchMode(stateTempPrompt, MyApplication.userBundle.getTempPrompt());
						}
					} else if (messageExtra != null && TextUtils.equals(type, "response_invitetheme")) {
						if (!TextUtils.equals(contactState, "1") || !TextUtils.equals(contactState, "2")) {
							ImMessageUtils.saveRelationReply(targetId, "1", null, null, null);
							requestContact(1, 200, null);
						}
						// Same readiness rule as elsewhere: VIP with state "1", or state "2", gets
						// chat; otherwise the theme-invite VIP prompt.
						if (MyApplication.isVipUser() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
							switchMode(stateChat, null);
						} else {
							switchMode(stateBuyVip, MyApplication.userBundle.getThemeInvitePrompt());
						}

					}
					LogUtil.logError("xxx", "handler  end");
				} else {
					// 直接进入聊天
					switchMode(stateChat, null);
				}
				break;
			// Runs on gift selection and on balance refresh; the gift views must already be
			// inflated. A nonzero price is checked against the coin balance, otherwise the
			// original price against the fcoin balance, with a null balance counted as 0.
			case 12:
				currentGift = (TradeRecord2) msg.obj;
				String balance = "";
				if (isCoinPrice(currentGift.getPrice(), currentGift.getOriginalPrice())) {
					giftCurrencyTag = "";
					balance = CommonUtils.formatDouble(MyApplication.loginUser.getCoinAmount()) + "";
					// Example: price 30 and coin balance 20 make compare return a positive value,
					// so the recharge text shows, the button is tagged "charge" and canGive
					// becomes false.
					if (Double.compare(currentGift.getPrice(), MyApplication.loginUser.getCoinAmount() == null ? 0 : MyApplication.loginUser.getCoinAmount()) > 0) {
						rechargeText.setVisibility(View.VISIBLE);
						giftGiveButton.setTag("charge");
						giftGiveButton.setText("");
						canGive = false;
					} else {
						rechargeText.setVisibility(View.GONE);
						giftGiveButton.setTag("give");
						giftGiveButton.setText("");
						canGive = true;
					}
				} else {
					giftCurrencyTag = "";
					balance = CommonUtils.formatDouble(MyApplication.loginUser.getFcoinAmount()) + "";
					if (Double.compare(currentGift.getOriginalPrice(), MyApplication.loginUser.getFcoinAmount() == null ? 0 : MyApplication.loginUser.getFcoinAmount()) > 0) {
						rechargeText.setVisibility(View.VISIBLE);
						canGive = false;
						giftGiveButton.setText("");
						giftGiveButton.setTag("charge");
					} else {
						rechargeText.setVisibility(View.GONE);
						giftGiveButton.setTag("give");
						giftGiveButton.setText("");
						canGive = true;
					}
				}
				balanceText.setText(balance + "");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 消息不是需要操作的类型时返回true
	 */
	protected boolean isCommonMessage(MessageExtra messageExtra, String type) {
		boolean reslut = messageExtra == null || !TextUtils.equals(type, "hello_gift");
		if (messageExtra != null && TextUtils.equals(type, "invitedate")) {
			reslut = false;
		}
		if (messageExtra != null && TextUtils.equals(type, "addreply")) {
			reslut = false;
		} else if (messageExtra != null && TextUtils.equals(type, "invitetheme")) {
			reslut = false;
		} else if (messageExtra != null && TextUtils.equals(type, "response_invitetheme")) {
			reslut = false;
		}
		return reslut;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AnalyticsEvents.track361();

		setContentView(R.layout.activity_test2_fragment);
		initViews();

		readIntentData();
		// With a refresh pending the cached replay is turned off, because response 100 saves the
		// fresh status and then replays the cache itself.
		if (needRefreshContact()) {
			loadCachedMessage = false;
			showCustomProgress(null);
			requestContact(-1, 100, null);
		}
		initConversation();
		registerMessageListener();
	}

	@Override
	protected void onDestroy() {
		// Dropping the listener stops the dispatcher from calling onResult on a destroyed
		// activity.
		super.onDestroy();
		// 注销接收器
		MessageDispatcher.getInstance().setListener(null);
	}

	/**
	 * Finds the fragment declared in the layout, limits the private-chat input extensions to image
	 * and camera, and points the fragment at a conversation URI that carries targetId.
	 */
	private void initConversation() {
		// 融云的ui的Fragment
		ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
		// 加载自定拍照 图片
		InputProvider.ExtendProvider[] provider = { new ImageInputProvider(RongContext.getInstance()), // 图片
				new CameraInputProvider(RongContext.getInstance()), // 相机
		};
		RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
		// 设置聊天的对象
		Uri uri = Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon().appendPath("conversation")
				.appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", chatNameText.toString()).build();
		fragment.setUri(uri);
	}

	/**
	 * The response arrives as tag 204 and requires messageExtra to hold a gift greeting.
	 */
	protected void requestServerTime() {
		showCustomProgress(null);
		ApiRequests.systemNowTime().send(getSelf(), 204);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "");
		LogUtil.logError("xxx", "chat  onresume   " + targetId);
		if (giftViewInflated) {
			LogUtil.logError("xxx", "notifyBalance");
			notifyBalance();
		}
		if (loadCachedMessage) {
			// The preference key joins the login user id and targetId; response 100 reads the same
			// key.
			onResult(PrefUtils.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId));
		}
		if (buyVipPromptLayout.getVisibility() == View.VISIBLE && MyApplication.isVipUser()) {
			requestContact(1, 200, null);
			ImMessageUtils.saveRelationState(targetId, "1", null, null, null, null, null, null, null);
			switchMode(stateChat, null);
		}
	}

	// 刷新礼物余额显示
	private void notifyBalance() {
		// Goes through message 12 so the balance check and button state logic stay in the handler.
		Message message = handler.obtainMessage(12, currentGift);
		message.sendToTarget();
	}

	/**
	 * Reads title and targetId from the intent's data URI query, keeping targetId in
	 * MyApplication.cachedValue and the title in preferences; without data only the title is
	 * restored and targetId keeps its previous value.
	 */
	private void readIntentData() {

		chatTitle = "";
		if (getIntent().getData() != null) {
			chatTitle = getIntent().getData().getQueryParameter("title");
			targetId = getIntent().getData().getQueryParameter("targetId");
			MyApplication.cachedValue = targetId;
			chatNameText.setText(chatTitle);
			PrefUtils.putString("ChatFragmentTitle", chatTitle);
		} else {
			chatTitle = PrefUtils.getString("ChatFragmentTitle");
			if (chatTitle == null) {
				chatTitle = "";
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentData();
		if (needRefreshContact()) {
			loadCachedMessage = false;
			showCustomProgress(null);
			requestContact(-1, 100, null);
		}
		initConversation();
	}

	/**
	 * Compares this target's stored last start time with the current startup time via
	 * CommonUtils.compareDate: empty stored value or an earlier one stores now and returns true,
	 * while an equal or later one returns false. The result applies only when the relation state
	 * is "2"; otherwise the method returns true.
	 */
	private boolean needRefreshContact() {
		boolean requestFlag = true;
		String old = PrefUtils.getString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId);
		String now = PrefUtils.getString("this_time_start_up");
		if (TextUtils.isEmpty(old)) {
			PrefUtils.putString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId, now);
			requestFlag = true;
		} else {
			long oldTime = Long.parseLong(old);
			long nowTime = Long.parseLong(now);
			Date d1 = new Date(oldTime);
			Date d2 = new Date(nowTime);
			int compare = CommonUtils.compareDate(d1, d2);
			if (compare == 0) {
				requestFlag = false;
			} else if (compare < 0) {
				PrefUtils.putString("last_time_start_up" + MyApplication.getLoginUserId().longValue() + targetId, now);
				requestFlag = true;
			} else {
				requestFlag = false;
			}
		}
		// 只有已建立联系时才按启动日期判断是否请求
		ConcurrentHashMap<String, Object> map = ImMessageUtils.getRelationMap(targetId);
		if (map != null && TextUtils.equals("2", (String) map.get("contact_state"))) {
			return requestFlag;
		}
		return true;
	}

	/**
	 * @param mode
	 * 0未操作,
	 * 1聊天状态,
	 * 2免费提示聊天状态,
	 * 3购买vip状态,
	 * 4招呼状态
	 * 5招呼选项状态
	 * 6对方赠送礼物状态
	 * 7免费聊天次数提示
	 * 8应约
	 * 9同意约会
	 * 10通用提示
	 * @param content
	 */
	private void switchMode(int mode, String content) {
		setPromptText(mode, content);
		if (mode == stateQuickReply || mode == stateFreeChat || mode == stateOptionGroup || mode == stateAcceptGift) {
			commonBottomLayout.setVisibility(View.GONE);
			dateOperationBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.VISIBLE);
			showSayHelloBottom(mode);
		} else if (mode == stateAgreeDate || mode == stateReplyDate) {
			commonBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.GONE);
			dateOperationBottomLayout.setVisibility(View.VISIBLE);
			showDateOperationBottom(mode);
		} else {
			dateOperationBottomLayout.setVisibility(View.GONE);
			sayHelloBottomLayout.setVisibility(View.GONE);
			commonBottomLayout.setVisibility(View.VISIBLE);
			showCommonBottom(mode);
		}

	}

	/**
	 * Null or empty content leaves the previous text; only modes 2, 3, 8, 9 and 10 have a text
	 * view, and mode 2 writes into the gift prompt.
	 */
	private void setPromptText(int mode, String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (mode == stateFreeChat) {
			giftPromptText.setText(content);
		} else if (mode == stateBuyVip) {
			buyVipPromptText.setText(content);
		} else if (mode == stateReplyDate) {
			replyDatePromptText.setText(content);
		} else if (mode == stateAgreeDate) {
			agreeDatePromptText.setText(content);
		} else if (mode == stateTempPrompt) {
			tempPromptText.setText(content);
		}
	}

	/**
	 * Handles modes 0, 1, 3, 7 and 10; other values change nothing inside the common container.
	 */
	private void showCommonBottom(int mode) {
		switch (mode) {
		// Idle shows the cover layout; its click reaches onClick, where no case handles it.
		case 0:
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			bottomCoverLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			if (acceptGiftInflated) {
				acceptGiftStub.setVisibility(View.GONE);
			}
			if (giftViewInflated) {
				giftViewStub.setVisibility(View.GONE);
			}

			break;
		// Buy-VIP mode leaves the buy-VIP and free-chat layouts to checkFreeChatCount, which may
		// move on to chat or to mode 7.
		case 3:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.GONE);
			checkFreeChatCount();
			if (giftViewInflated) {
				LogUtil.logError("xxx", "");
				giftViewStub.setVisibility(View.GONE);
			}
			break;

		case 7:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.VISIBLE);
			tempPromptLayout.setVisibility(View.GONE);
			// Remaining count is limit minus used; for example limit 5 and used 2 display 3 free
			// chances.
			freeChatPromptText.setText("" + (MyApplication.userBundle.getFreeChatLimit() - MyApplication.userBundle.getFreeChatUsed()) + "次免费聊天机会，立刻开启聊天");
			break;
		case 10:
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			bottomCoverLayout.setVisibility(View.GONE);
			tempPromptLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the reply-date layout for 8 or the agree-date layout for 9, hiding the other.
	 */
	private void showDateOperationBottom(int mode) {
		switch (mode) {
		case 8:
			agreeDatePromptLayout.setVisibility(View.GONE);
			replyDatePromptLayout.setVisibility(View.VISIBLE);
			break;
		case 9:
			replyDatePromptLayout.setVisibility(View.GONE);
			agreeDatePromptLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles modes 2, 4, 5 and 6 inside the greeting container.
	 */
	private void showSayHelloBottom(int mode) {
		switch (mode) {
		case 2:
			bottomCoverLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			if (giftViewInflated) {
				giftViewStub.setVisibility(View.GONE);
			}
			// With the hello-gift switch at 1 the gift prompt appears; otherwise the contact state
			// alone picks chat or idle.
			if (MyApplication.userBundle.getHelloGiftSwitch() == 1) {
				giftPromptLayout.setVisibility(View.VISIBLE);
			} else {
				updateChatStateByContact();
			}
			break;
		case 4:
			bottomCoverLayout.setVisibility(View.GONE);
			optionGroupStub.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.VISIBLE);
			if (giftViewInflated) {
				LogUtil.logError("xxx", "");
				giftViewStub.setVisibility(View.GONE);
			}
			break;
		// First use inflates and fills the list from messageExtra; later uses show the stub with
		// the list built at first inflation.
		case 5:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			if (optionGroupInflated) {
				optionGroupStub.setVisibility(View.VISIBLE);
			} else {
				showOptionGroup(messageExtra);
			}
			break;
		// Accept-gift mode rebinds the existing views when both currentGift and the message gift
		// are set, and otherwise inflates and binds them for the first time.
		case 6:
			bottomCoverLayout.setVisibility(View.GONE);
			giftPromptLayout.setVisibility(View.GONE);
			buyVipPromptLayout.setVisibility(View.GONE);
			freeChatLayout.setVisibility(View.GONE);
			quickReplyLayout.setVisibility(View.GONE);
			if (optionGroupInflated) {
				optionGroupStub.setVisibility(View.GONE);
			}
			if (acceptGiftInflated) {

				if (currentGift != null && messageExtra.getGift() != null) {

					bindAcceptGiftInfo(messageExtra.getSendUserName());
				}
				acceptGiftStub.setVisibility(View.VISIBLE);
			} else {
				showAcceptGift(messageExtra);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * VIP with state "1", or state "2", gets chat; otherwise idle; with no stored relation nothing
	 * changes.
	 */
	private void updateChatStateByContact() {
		contactInfo = ImMessageUtils.getRelationMap(targetId);
		if (contactInfo != null) {
			String contactState = (String) contactInfo.get("contact_state");
			if (MyApplication.isVipUser() && TextUtils.equals(contactState, "1") || TextUtils.equals(contactState, "2")) {
				switchMode(stateChat, null);
			} else {
				switchMode(stateIdle, null);
			}
		}
	}

	/**
	 * A limit of -1 means no limit, so chat opens; used at or above the limit (for example 3 of 3)
	 * shows the buy-VIP layout; otherwise mode 7 shows the remaining count.
	 */
	private void checkFreeChatCount() {
		if (MyApplication.userBundle.getFreeChatLimit() == -1) {
			switchMode(stateChat, null);
		} else if (MyApplication.userBundle.getFreeChatUsed() >= MyApplication.userBundle.getFreeChatLimit()) {
			AnalyticsEvents.track331();
			buyVipPromptLayout.setVisibility(View.VISIBLE);
			freeChatLayout.setVisibility(View.GONE);
		} else {
			switchMode(stateFreeChatPrompt, null);
		}

	}

	// 请求招呼配置数据
	private void requestSayHelloConfig(int nextStep) {
		String otherSex = null;
		showCustomProgress("obtain_sayHello_info");
		contactInfo = ImMessageUtils.getRelationMap(targetId);
		if (contactInfo != null) {
			otherSex = (String) contactInfo.get("other_user_sex");
			if (TextUtils.isEmpty(otherSex)) {
				otherSex = "";
			}
		}
		ApiRequests.sayHello(targetId, otherSex, nextStep).send(getSelf(), 101,
				"obtain_sayHello_info");
	}

	/**
	 * 回复服务器同意or拒绝礼物
	 *
	 * @param currentGift
	 * @param accept
	 */
	private void replyAcceptGift(TradeRecord2 currentGift, boolean accept) {
		showCustomProgress("message_accept_gift");
		ApiRequests.checkGift(currentGift.getId(), accept).send(getSelf(), 202, "message_accept_gift");
	}

	// 招呼推荐的礼物
	private void requestRecommendGifts() {
		showCustomProgress("obtain_recommend_gift");
		ApiRequests.recommendGifts(Long.parseLong(targetId)).send(getSelf(), 201,
				"obtain_recommend_gift");
	}

	/**
	 * The response returns as tag 203, which sends the gift message and updates balances.
	 */
	private void buyGoods(int serverId, long goodsId, int count, String userId, int typeClass) {
		showCustomProgress("jm_buy_good");
		ApiRequests.buyGoods(goodsId, count, typeClass, Long.parseLong(userId), serverId, 0L).send(getSelf(), 203,
				"jm_buy_good");

	}

	/**
	 * The first argument goes straight to ApiRequests.contact and the second is the response tag,
	 * 100 for the first refresh and 200 for later ones; exechange is "free" only from the
	 * free-chat click.
	 */
	private void requestContact(int i, int type, String exechange) {
		LogUtil.logError("xxx", targetId + "");
		showCustomProgress(null);
		ApiRequests.contact(targetId, i, exechange).send(this, type);
	}

	@Override
	public void onResponse(HttpResponse resp, int tag) {
		JSONObject jsonObject = resp.getJson();
		int cmd = jsonObject.optInt("");
		switch (tag) {
		// Saves the fresh status and online flag, then replays the cached extra so message 11
		// decides with current data.
		case 100:
			dismissProgress();
			if (cmd == 0) {
				int isonline = jsonObject.optInt("isonline");
				String status = jsonObject.optString("status");
				ImMessageUtils.saveRelationState(targetId, status, null, null, isonline + "", null, null, null, null);
				isOtherOnline = isContacted(status);
				String content = PrefUtils.getString("jm_message_extra_cache_" + MyApplication.getLoginUserId().longValue() + targetId);
				onResult(content);
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		case 101:
			dismissProgress();
			String contactState;
			if (cmd == 0) {
				// A non-empty subtitle enables quick reply; otherwise VIP users chat and others
				// see the buy-VIP prompt, and in both cases state "1" is saved with the reply
				// count (default "0") as the next step.
				replyInfo = JsonParser.parseHelloConfig(resp.getJson());
				if (!TextUtils.isEmpty(replyInfo.getSubtitle())) {
					quickReplyContentText.setText(replyInfo.getSubtitle());
					// 有快速回复标题，设置快速回复操作状态
					switchMode(stateQuickReply, null);
				} else {
					if (MyApplication.isVipUser()) {
						switchMode(stateChat, null);
					} else {
						switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
					}
				}
				requestContact(1, 200, null);
				ImMessageUtils.saveRelationState(targetId, "1", replyInfo != null && replyInfo.getCount() != null ? replyInfo.getCount() + "" : "0", true, null, null, null, null, null);
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// A status allowing chat opens it; otherwise only a pending message 3 request falls back
		// to the theme-invite prompt, and any other case leaves the UI as it was.
		case 200:
			dismissProgress();
			if (cmd == 0) {
				int isonline = jsonObject.optInt("isonline");
				String status = jsonObject.optString("status");
				isOtherOnline = isContacted(status);
				if (MyApplication.isVipUser() && TextUtils.equals(status, "1") || TextUtils.equals(status, "2")) {
					switchMode(stateChat, null);
				} else if (pendingStateSwitch) {
					pendingStateSwitch = false;
					switchMode(stateBuyVip, MyApplication.userBundle.getThemeInvitePrompt());
				}

				ImMessageUtils.saveRelationState(targetId, status, null, null, isonline + "", null, null, null, null);
				if (freeChatRequested) {
					freeChatRequested = false;
					MyApplication.userBundle.setFreeChatUsed(MyApplication.userBundle.getFreeChatUsed() + 1);
				}

			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// The first recommended gift becomes current, the prompt hides and the gift panel is
		// shown, inflating it on first use; an empty list changes nothing.
		case 201:
			dismissProgress();
			if (cmd == 0) {
				ArrayList<TradeRecord2> list = JsonParser.parseGiftList(jsonObject);
				if (list != null && list.size() > 0) {
					currentGift = list.get(0);
					giftPromptLayout.setVisibility(View.GONE);
					if (giftViewInflated) {
						giftAdapter.setGifts(list);
						giftViewStub.setVisibility(View.VISIBLE);
					} else {
						showGiftList(list);
					}
				}
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// Level and charm values from the server update the login user, with charm stored in one
		// of two fields according to worth level; then the user is persisted, the relation is
		// marked "2" and the cached extra is removed.
		case 202:
			dismissProgress();
			if (cmd == 0) {
				if (!jsonObject.isNull("user_level")) {
					MyApplication.loginUser.setLevel(jsonObject.optInt("user_level"));
				}
				if (!jsonObject.isNull("worthcharm")) {
					if (MyApplication.loginUser.getWorthLevel() == 0) {
						MyApplication.loginUser.setWorthCharm(jsonObject.optLong("worthcharm"));
					} else if (MyApplication.loginUser.getWorthLevel() == 1) {
						MyApplication.loginUser.setWorthCharmAlt(jsonObject.optLong("worthcharm"));
					}
				}
				MyApplication.saveLoginUser();
				ImMessageUtils.saveRelationState(targetId, "2", null, false, null, null, null, null, null);
				switchMode(stateChat, null);
				Cache.remove(cacheKey);
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// A nonzero end_timgstamp sends the gift message that carries it; gift_id replaces the
		// current gift id first so the message holds the server's id. optDouble yields NaN for a
		// missing coin or fcoin key.
		case 203:
			dismissProgress();
			if (cmd == 0) {
				AnalyticsEvents.track3232();
				if (!jsonObject.isNull("worth_level")) {
					int level = jsonObject.optInt("worth_level");
					MyApplication.loginUser.setLevel(level);
				}
				long instatus;
				if (!jsonObject.isNull("end_timgstamp")) {
					instatus = jsonObject.optLong("end_timgstamp");
				} else {
					instatus = 0;
				}
				if (!jsonObject.isNull("gift_id")) {
					currentGift.setId(jsonObject.optLong("gift_id"));
				}
				if (instatus != 0) {
					sendGiftMessage(currentGift, instatus);
				}
				double price1 = jsonObject.optDouble("coin");
				double price2 = jsonObject.optDouble("fcoin");

				MyApplication.updateLocation(Double.valueOf(price1), Double.valueOf(price2));
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// If the server time is before the gift's end timestamp the accept-gift panel opens;
		// otherwise the offer has expired, the active flag is cleared, and a VIP with state "1"
		// chats while everyone else goes idle.
		case 204:
			dismissProgress();
			if (cmd == 0) {
				String serverTime = jsonObject.optString("time1");
				long limitTime = messageExtra.getEndTimestamp();
				Date currentDate = CommonUtils.parseDate(serverTime, "yyyy-MM-dd HH:mm:ss");
				Date limitDate = new Date(limitTime);
				if (messageExtra.getGift() != null) {
					currentGift = messageExtra.getGift();
				}
				if (currentDate.before(limitDate)) {
					LogUtil.logError("xxx", "");
					switchMode(stateAcceptGift, null);
				} else {
					ConcurrentHashMap<String, Object> relation = ImMessageUtils.getRelationMap(targetId);
					String contactState1 = relation == null ? null : (String) relation.get("contact_state");

					ImMessageUtils.saveRelationState(targetId, null, null, false, null, null, null, null, null);
					if (TextUtils.equals(contactState1, "1")) {
						if (MyApplication.isVipUser()) {
							switchMode(stateChat, null);
						} else {
							switchMode(stateIdle, null);
						}
					} else {
						switchMode(stateIdle, null);
					}
				}

			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// Date reply succeeded: the reply is recorded against the date id, non-VIP users use one
		// of today's replies, the panel is chosen from contact state, and an addreply text message
		// carrying the date and reply ids is sent.
		case 401:
			dismissProgress();
			if (cmd == 0) {
				showToast("");
				ImMessageUtils.saveRelationReply(targetId, null, true, false, messageExtra.getDateId() + "");
				if (!MyApplication.isVipUser()) {
					MyApplication.userBundle.setTodayReplyCount(MyApplication.userBundle.getTodayReplyCount() + 1);
					LogUtil.logError("xxx", "今天已应约次数             " + MyApplication.userBundle.getTodayReplyCount());
				}

				contactInfo = ImMessageUtils.getRelationMap(targetId);
				if (contactInfo != null) {
					contactState = (String) contactInfo.get("contact_state");
					isOtherOnline = isContacted(contactState);
					if (TextUtils.equals(contactState, "2") || MyApplication.isVipUser() && TextUtils.equals(contactState, "1")) {
						switchMode(stateChat, null);
					} else {
						switchMode(stateIdle, null);
					}
				}
				String reply = ReplyUtils.buildReplyExtra("addreply", messageExtra.getDateId(), jsonObject.optLong("reply_id"), MyApplication.loginUser.getUserId(), "");
				ImMessageUtils.sendTextMessage("我对你发起的约会很感兴趣，可以让我陪你一起去吗~\n\n查看约会", targetId, reply, handler, 1);
				if (TextUtils.equals(PrefUtils.getString("charge_reply_date_success" + messageExtra.getDateId()), "yes")) {
					PrefUtils.putString("charge_reply_date_success" + messageExtra.getDateId(), null);
				}
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		// Agreement succeeded: the agree counter rises only when a limit exists, state "2" is kept
		// or else state "1" is set, and an agreereply message is sent to the other user.
		case 402:
			dismissProgress();
			if (cmd == 0) {
				showToast("同意约会成功");
				if (MyApplication.userBundle.getAgreeDateLimit() != -1) {
					MyApplication.userBundle.setAgreeDateCount(MyApplication.userBundle.getAgreeDateCount() + 1);
				}
				contactInfo = ImMessageUtils.getRelationMap(targetId);
				String contactState1 = (String) contactInfo.get("contact_state");
				if (TextUtils.equals(contactState1, "2")) {
					ImMessageUtils.saveRelationReply(targetId, null, null, true, null);
				} else {
					ImMessageUtils.saveRelationReply(targetId, "1", null, true, null);
				}
				if (TextUtils.equals(contactState1, "2") || MyApplication.isVipUser()) {
					switchMode(stateChat, null);
				} else {
					switchMode(stateBuyVip, MyApplication.userBundle.getDateChargeVip());
				}
				String flag = ReplyUtils.buildReplyExtra("agreereply", messageExtra.getDateId(), jsonObject.optLong("reply_id"), null, null);
				ImMessageUtils.sendTextMessage("", targetId, flag, handler, 2);
			} else {
				showToast(resp.getJson().optString("msg"));
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only state "2" counts as contacted; null or "1" give false.
	 */
	private boolean isContacted(String contactState) {
		return TextUtils.equals(contactState, "2");
	}

	/**
	 * 注册IM事件接收器
	 */
	private void registerMessageListener() {
		MessageDispatcher.getInstance().setListener(this);
	}

	/**
	 * Inflate listeners are set here, before any stub can be inflated, so onInflate always records
	 * the inflation flags.
	 */
	private void initViews() {
		tempPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
		tempPromptText = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);
		commonBottomLayout = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);
		replyDatePromptLayout = (LinearLayout) findViewById(R.id.yh_chat_replydate_prompt_ll);
		replyDatePromptText = (TextView) findViewById(R.id.yh_chat_replydate_prompt_tx);
		sayHelloBottomLayout = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);
		dateOperationBottomLayout = (RelativeLayout) findViewById(R.id.conversation_dateOperation_buttom_rl);
		freeChatPromptText = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
		agreeDatePromptLayout = (LinearLayout) findViewById(R.id.yh_chat_agreedate_prompt_ll);
		agreeDatePromptText = (TextView) findViewById(R.id.yh_chat_agreedate_prompt_tx);
		freeChatLayout = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);
		acceptGiftStub = (ViewStub) findViewById(R.id.yh_chat_accept_gift_viewstub);
		giftPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_gift_prompt_ll);
		giftPromptText = (TextView) findViewById(R.id.yh_chat_gift_prompt_tx);
		buyVipPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
		buyVipPromptText = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);
		optionGroupStub = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);
		giftViewStub = (ViewStub) findViewById(R.id.yh_chat_gift_viewstub);
		quickReplyLayout = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
		quickReplyContentText = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
		chatNameText = (TextView) findViewById(R.id.chat_name);
		backLayout = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
		bottomCoverLayout = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);
		backLayout.setOnClickListener(this);
		bottomCoverLayout.setOnClickListener(this);
		quickReplyLayout.setOnClickListener(this);
		// 当inflate标签
		optionGroupStub.setOnInflateListener(this);
		buyVipPromptLayout.setOnClickListener(this);
		giftPromptLayout.setOnClickListener(this);
		// 当inflate标签
		giftViewStub.setOnInflateListener(this);
		acceptGiftStub.setOnInflateListener(this);
		freeChatLayout.setOnClickListener(this);
		replyDatePromptLayout.setOnClickListener(this);
		agreeDatePromptLayout.setOnClickListener(this);
		tempPromptLayout.setOnClickListener(this);
	}

	/**
	 * Child views exist only after inflate, so they are looked up after it; bindAcceptGiftInfo
	 * needs currentGift set first.
	 */
	private void showAcceptGift(MessageExtra messageExtra) {
		currentGift = messageExtra.getGift();
		acceptGiftStub.inflate();

		// 展示礼物相关ui

		acceptGiftMainLayout = (RelativeLayout) findViewById(R.id.conversation_accept_gift_main_rl);
		acceptGiftCancelButton = (Button) findViewById(R.id.jm_conversation_accept_gift_cacle_btn);
		acceptGiftConfirmButton = (Button) findViewById(R.id.jm_conversation_accept_gift_accept_btn);
		acceptGiftImage = (SimpleDraweeView) findViewById(R.id.jm_conversation_accept_gift_img);
		acceptGiftCoinText = (TextView) findViewById(R.id.jm_conversation_accept_gift_coin_num_tx);
		acceptGiftNameText = (TextView) findViewById(R.id.jm_conversation_accept_gift_name_tx);
		acceptGiftDescText = (TextView) findViewById(R.id.conversation_accept_gift_desc_tx);
		acceptGiftCancelButton.setOnClickListener(this);
		acceptGiftConfirmButton.setOnClickListener(this);
		acceptGiftMainLayout.setOnClickListener(this);
		bindAcceptGiftInfo(messageExtra != null ? messageExtra.getSendUserName() : "");
	}

	/**
	 * A nonzero price is shown, otherwise the original price, each formatted by
	 * CommonUtils.formatDouble; str is the sender name placed in the description.
	 */
	private void bindAcceptGiftInfo(String str) {
		acceptGiftImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(currentGift.getImageUrl())));
		String unit;
		double price;
		if (currentGift.getPrice() != 0) {
			unit = "";
			price = currentGift.getPrice();
		} else {
			unit = "";
			price = currentGift.getOriginalPrice();
		}

		acceptGiftNameText.setText(currentGift.getTitle());
		acceptGiftCoinText.setText(CommonUtils.formatDouble(price) + unit);
		acceptGiftDescText.setText("" + str + "");

	}

	/**
	 * The hello text hides when empty; the adapter receives the handler, and handler case 10
	 * expects an OptionItem.
	 */
	private void showOptionGroup(MessageExtra messageExtra) {
		List<OptionItem> list = messageExtra.getOptions();

		optionGroupStub.inflate();
		// 招呼布局的listView
		optionListView = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
		optionGroupLayout = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
		optionHelloText = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
		if (TextUtils.isEmpty(messageExtra.getHelloText())) {
			optionHelloText.setVisibility(View.GONE);
		} else {
			optionHelloText.setText(messageExtra.getHelloText());
		}
		OptionAdapter optionAdapter = new OptionAdapter(this, handler, list);
		optionListView.setAdapter(optionAdapter);
		optionGroupLayout.setOnClickListener(this);
	}

	/**
	 * Posts message 12 with the first gift to set the balance and button state right after
	 * inflation; the caller ensures the list is non-empty.
	 */
	private void showGiftList(ArrayList<TradeRecord2> result) {
		giftViewStub.inflate();
		giftCancelButton = (Button) findViewById(R.id.jm_conversation_gifts_cancle_btn);
		giftGiveButton = (Button) findViewById(R.id.jm_conversation_gifts_give_btn);
		rechargeText = (TextView) findViewById(R.id.jm_conversation_gifts_recharge_tx);
		balanceText = (TextView) findViewById(R.id.jm_conversation_gifts_balance_tx);
		giftGiveButton.setOnClickListener(this);
		giftCancelButton.setOnClickListener(this);
		giftListView = (HorizontalListView) findViewById(R.id.jm_conversation_gifts_hlv);
		// 列表高度取屏幕宽度的三分之一
		giftListView.getLayoutParams().height = MyApplication.deviceInfo.screenWidth / 3;
		LinearLayout giftLayout = (LinearLayout) findViewById(R.id.jm_conversation_gift_ll);
		giftAdapter = new GiftAdapter(this, handler, result);
		giftListView.setAdapter(giftAdapter);
		Message message = handler.obtainMessage(12, result.get(0));
		message.sendToTarget();
		giftLayout.setOnClickListener(this);
	}

	/**
	 * True when the price is nonzero; message 12 then checks the coin balance instead of fcoin.
	 */
	private boolean isCoinPrice(double price, double originalPrice) {
		return price != 0.0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_back_ly:
			finish();
			break;
		case R.id.jm_conversation_accept_gift_cacle_btn:
			replyAcceptGift(currentGift, false);
			break;
		case R.id.jm_conversation_accept_gift_accept_btn:
			replyAcceptGift(currentGift, true);
			break;
		// Opens the VIP page with this activity as the return target and targetId as the user it
		// was opened for.
		case R.id.yh_chat_buyvip_prompt_ll:
			startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
			break;
		// The flag makes the tag 200 response count this free chat.
		case R.id.yh_chat_free_chat_ll:
			freeChatRequested = true;
			requestContact(2, 200, "free");
			break;
		// Sends a response_invitetheme message with handler code 3, which handler case 3 handles.
		case R.id.yh_chat_temp_prompt_ll:
			String message = ReplyUtils.buildReplyExtra("response_invitetheme", null, null, null, null);
			ImMessageUtils.sendTextMessage("", targetId, message, handler, 3);
			break;
		case R.id.yh_chat_replydate_prompt_ll:
			AnalyticsEvents.trackFreshType(2);
			// A limit of -1 means no limit; otherwise reaching today's count (for example 3 of 3)
			// opens the VIP page instead of sending the reply.
			if (MyApplication.userBundle.getReplyDateLimit() == -1) {
				showCustomProgress("addReply");
				ApiRequests.addDateReply(messageExtra.getDateId(), null, null, null, 0L, 0).send(getSelf(),
						401, "addReply");
			} else if (MyApplication.userBundle.getTodayReplyCount() >= MyApplication.userBundle.getReplyDateLimit()) {
				showToast("");
				startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
			} else {
				showCustomProgress("addReply");
				ApiRequests.addDateReply(messageExtra.getDateId(), null, null, null, 0L, 0).send(getSelf(),
						401, "addReply");
			}
			break;
		case R.id.yh_chat_agreedate_prompt_ll:
			AnalyticsEvents.trackPageType(2);
			// The VIP page opens only when a limit exists and today's agreements have reached it;
			// otherwise the agree request goes out as tag 402.
			if (MyApplication.userBundle.getAgreeDateLimit() != -1 && MyApplication.userBundle.getAgreeDateCount() >= MyApplication.userBundle.getAgreeDateLimit()) {
				showToast("");
				startPageWithExtras(VipActivity.class, "jump_class_after_openvip_success", ChatFragmentActivity.class, "because_who_user_id", targetId);
			} else {
				showCustomProgress("agree_am");
				ApiRequests.agreeDate(messageExtra.getReplyId() + "", messageExtra.getDateId(), null, null).send(
						getSelf(), 402, "agree_am");
			}
			break;
		case R.id.yh_chat_gift_prompt_ll:
			AnalyticsEvents.track32();
			// 请求推荐礼物
			requestRecommendGifts();
			break;
		case R.id.yh_chat_quick_reply_rl:
			AnalyticsEvents.track334();
			// Sends the config subtitle with the config title as extra in mode 2, which on success
			// picks chat or buy-VIP and removes the cached extra.
			sendQuickReply(replyInfo.getSubtitle(), replyInfo.getTitle(), 2);
			break;
		case R.id.jm_conversation_gifts_give_btn:
			AnalyticsEvents.track321();
			// Buys the gift only when the balance check passed; otherwise opens one of two
			// recharge pages chosen by giftCurrencyTag.
			if (canGive) {
				buyGoods(2, currentGift.getId(), !TextUtils.equals(giftCurrencyTag, "") ? 0 : 1,
						targetId, 0);
			} else {
				if (TextUtils.equals(giftCurrencyTag, "")) {
					AnalyticsEvents.track322();
					startPageWithClassExtra(RechargeActivity.class, "jump_class_after_openvip_success",
							ChatFragmentActivity.class);
				} else {
					startPageWithClassExtra(FcoinDetailActivity.class, "jump_class_after_openvip_success",
							ChatFragmentActivity.class);
				}
			}
			break;
		case R.id.jm_conversation_gifts_cancle_btn:
			// Hides the gift panel and returns to the free-chat greeting prompt.
			giftViewStub.setVisibility(View.GONE);
			switchMode(stateFreeChat, MyApplication.userBundle.getSayHelloPrompt());
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a rich message whose extra marks it as a gift greeting; on success the relation is
	 * saved as "2", the contact refreshed, the gift panel hidden and chat opened.
	 */
	private void sendGiftMessage(TradeRecord2 currentGift, long endTime) {
		String extra = buildGiftExtra(currentGift, endTime);
		RichContentMessage richContentMessage = RichContentMessage.obtain(currentGift.getTitle(), "我赠送了你一个礼物,希望你能喜欢", currentGift.getImageUrl());

		richContentMessage.setExtra(extra);
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, richContentMessage, "", "", new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer messageId) {
				showToast("赠送礼物成功");
				ImMessageUtils.saveRelationState(targetId, "2", null, true, null, null, null, null, null);
				requestContact(2, 200, null);
				giftViewStub.setVisibility(View.GONE);
				switchMode(stateChat, null);
			}

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode e) {

			}

		}, null);
	}

	/**
	 * extratype hello_gift makes the receiver's message 11 treat this as a gift to accept, and
	 * end_timgstamp uses the same key spelling as response 203.
	 */
	private String buildGiftExtra(TradeRecord2 currentGift, long timestamp) {
		JSONObject json = new JSONObject();
		try {
			json.put("extratype", "hello_gift");
			json.put("send_user_name", MyApplication.loginUser.getNickname());
			json.put("end_timgstamp", timestamp);
			json.put("", currentGift.getId());
			json.put("gift_name", currentGift.getTitle());
			json.put("gift_level", currentGift.getId());
			json.put("gift_img", currentGift.getImageUrl());
			json.put("price_coin", currentGift.getPrice());
			json.put("price_fcoin", currentGift.getOriginalPrice());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Restores cache replay so the next onResume applies the latest stored extra.
		if (!loadCachedMessage) {
			loadCachedMessage = true;
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Mode 1 comes from an option choice and also saves state "1" and refreshes the contact; mode
	 * 2 comes from the quick-reply click; both then choose chat or buy-VIP and remove the cached
	 * extra. The extra is attached only when non-empty.
	 */
	protected void sendQuickReply(String temp, String extra, final int mode) {

		TextMessage myMessage = TextMessage.obtain(temp);
		if (!TextUtils.isEmpty(extra)) {
			myMessage.setExtra(extra);
		}
		RongIM.getInstance().getRongIMClient()
				.sendMessage(Conversation.ConversationType.PRIVATE, targetId + "", myMessage, null, null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						switch (mode) {
						case 1:
							ImMessageUtils.saveRelationState(targetId, "1", null, false, null, null, null, null, null);
							requestContact(1, 200, null);
							if (MyApplication.isVipUser()) {
								switchMode(stateChat, null);
							} else {
								switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
							}
							// 成功之后把缓存删除
							Cache.remove(cacheKey);
							break;
						case 2:
							if (MyApplication.isVipUser()) {
								switchMode(stateChat, null);
							} else {
								switchMode(stateBuyVip, MyApplication.userBundle.getBuyVipPrompt());
							}
							// 成功之后把缓存删除
							Cache.remove(cacheKey);
							break;
						default:
							break;
						}
						LogUtil.logError("xxx", "");
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode e) {

					}

				}, null);
	}

	@Override
	public void onResult(String msg) {
		LogUtil.logError("xxx", "notice    ifififif");
		// Only an empty key or one ending with targetId is handled, so messages for other chats
		// are ignored; posting to the handler moves the work onto the UI thread.
		if (TextUtils.isEmpty(msg) || msg.endsWith(targetId)) {
			Message message = handler.obtainMessage(11, msg);
			message.sendToTarget();
			LogUtil.logError("xxx", "notice   end");
		}
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		switch (stub.getId()) {
		case R.id.yh_chat_gift_viewstub:
			LogUtil.logError("xxx", "");
			giftViewInflated = true;
			break;
		case R.id.yh_chat_option_group_viewstub:
			LogUtil.logError("xxx", "");
			optionGroupInflated = true;
			break;
		case R.id.yh_chat_accept_gift_viewstub:
			acceptGiftInflated = true;
			break;
		default:
			break;
		}
	}
}
