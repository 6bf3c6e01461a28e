/*
 * Shows a goods list titled from MyApplication.mallJumpParam, with sort and sex filters, and
 * drives buying or gifting an item. Sort and filter clicks set sortType or sexFilter, then rebuild
 * a ProductListFragment that shares one adapter. The adapter and the buy/gift dialog report user
 * actions back through the handler by message code. Buy requests answer under tag 411, and
 * onResponse adjusts the stored balances, refreshes the list and, for a gift, sends a rich IM
 * message carrying a JSON extra. The gift recipient arrives through onActivityResult and must be
 * set before that message can be sent.
 */
package cn.pelderix.meetoftuhao.module.mall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.mall.adapter.MallDetailAdapter;
import cn.pelderix.meetoftuhao.module.mall.product.ProductListFragment;
import cn.pelderix.meetoftuhao.module.mall.widget.MallTopBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoadingDialog;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.view.MallGiveBuyDialog;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品的详细版
 * 
 * 
 */
public class MallDetailActivity extends BaseActivity {

	// 头部UI
	private int sortType;// 排序方式 0默认 1最新 2、3价格
	/**
	 * Passed to every new ProductListFragment; the sex popup's option handlers set it to 0, 1 or 2
	 * before rebuilding the list.
	 */
	private int sexFilter = 2;// 性别排序 0女 1男 2所有

	// 导航
	private ImageView		 packageImage;
	private MallTopBar 		 mallHead;
	
	private TextView 		 defaultSortText, newSortText;
	private TextView 		 priceText, sexText;
	private ImageView 		 priceArrow, sexArrow;
	private LinearLayout 	 defaultSortLayout, newSortLayout;
	private LinearLayout 	 priceLayout, sexLayout;
	
	// 商品列表
	private Long 			 targetUserId;// 赠送/购买对象
	private FragmentTransaction 		fragmentTransaction;
	/**
	 * Created anew each time an item is tapped (messages 111 and 112); onResponse and
	 * onActivityResult read its payMode and targetId, so a dialog must have been shown first.
	 */
	private MallGiveBuyDialog   		buyDialog;
	/**
	 * Recipient picked in ChoiceFollowActivity; sendGiftMessage sends nothing while it is null.
	 */
	private UserInfo2 			 		chatUser;
	private ProductListFragment 		goodsFragment;
	private MallDetailAdapter   		goodsAdapter;
	/**
	 * Created once and shared through the adapter by every fragment that refreshGoodsFragment
	 * builds.
	 */
	private ListCache<TradeRecord2> 	goodsList;
	/**
	 * Item the last dialog was opened for; the buy request, balance update, gift list and gift
	 * message all read it.
	 */
	private TradeRecord2		 		selectedGood;
	private LoadingDialog 				giftDialog;
	private RelativeLayout 				guidanceLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Without a logged-in user the screen sends the user to login, naming this class, and
		// finishes without inflating a layout, so none of the view fields are set.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), MallDetailActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_mall_detail);
			
			mallHead 		 	= new MallTopBar(getSelf(), findViewById(R.id.mall_head));
			defaultSortText 	= (TextView) findViewById(R.id.mall_detail_default_tx);
			newSortText 		= (TextView) findViewById(R.id.mall_detail_new_tx);
			priceText 			= (TextView) findViewById(R.id.mall_detail_price_tx);
			sexText 			= (TextView) findViewById(R.id.mall_detail_sex_tx);
			defaultSortLayout 	= (LinearLayout) findViewById(R.id.mall_detail_default_ly);
			newSortLayout 		= (LinearLayout) findViewById(R.id.mall_detail_new_ly);
			priceLayout 		= (LinearLayout) findViewById(R.id.mall_detail_price_ly);
			sexLayout 			= (LinearLayout) findViewById(R.id.mall_detail_sex_ly);
			priceArrow 			= (ImageView) findViewById(R.id.mall_detail_price_img);
			sexArrow 			= (ImageView) findViewById(R.id.mall_detail_sex_img);
			
			
			
			// 标题
			mallHead.titleText.setText(MyApplication.mallJumpParam.name + "");
			// 默认排序
			defaultSortLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Greys every sort label and resets the price arrow before highlighting this
					// one; sortType must be set before refreshGoodsFragment because the new
					// fragment takes its value when constructed.
					resetSortColors();
					defaultSortText.setTextColor(Color.parseColor("#3c3c3c"));
					sortType = 0;
					refreshGoodsFragment();
				}
			});
			
			// 最新
			newSortLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					resetSortColors();
					newSortText.setTextColor(Color.parseColor("#3c3c3c"));
					sortType = 1;
					refreshGoodsFragment();
				}
			});
			
			// 按价格排序
			priceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					int priceType;
					// The tag holds the next price order to apply. Trace: first tap, tag null →
					// priceType 1 → sortType 2, tag 2; next tap → priceType 2 → sortType 3, tag 1;
					// so repeated taps alternate between 2 and 3.
					if (priceText.getTag() == null) {
						
						priceText.setTag(1);
						priceType = 1;
						
					} else {
						priceType = (Integer) priceText.getTag();
					}
	
					// priceType is read before this reset sets the tag back to 1, so the toggle
					// still works; after choosing default or newest, the next price tap starts
					// again at sortType 2.
					resetSortColors();
					priceText.setTextColor(Color.parseColor("#3c3c3c"));
					if (priceType == 1) {
						
						priceArrow.setBackgroundResource(R.drawable.yh_mall_price2);
						priceText.setTag(2);
						sortType = 2;
						refreshGoodsFragment();
						
					} else if (priceType == 2) {
						
						priceArrow.setBackgroundResource(R.drawable.yh_mall_price3);
						priceText.setTag(1);
						sortType = 3;
						refreshGoodsFragment();
					}
				}
			});
			
			// 按性别排序
			sexLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					int sexType = 2;// 默认所有
					// The tag mirrors sexFilter so the popup can hide the option already in
					// effect; before the first choice it counts as 2.
					if (sexLayout.getTag() == null) {
						
						sexLayout.setTag(2);
					} else {
						
						sexType = (Integer) sexLayout.getTag();
					}
					
					showSexPopup(sexType).showAsDropDown(sexLayout);// 显示下拉框
				}
			});
			
			// 背包
			packageImage = (ImageView) findViewById(R.id.mall_detail_pag_img);
			packageImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					startPageWithExtra(PackageActivity.class, "fromTag", "mallDetailAc");
				}
			});

			// 商品
			goodsList = new ListCache<TradeRecord2>();
			// handler, although declared further down, is an instance field initialised at
			// construction, so it already exists here.
			goodsAdapter = new MallDetailAdapter(getSelf(), goodsList, handler);
			// sortType is still 0 and sexFilter 2 here, giving the default order across all sexes.
			goodsFragment = new ProductListFragment(goodsAdapter, sortType, sexFilter);
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.mall_detail_rl, goodsFragment);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	protected void onStart() {
		
		// The flag stays true until the guidance overlay is touched or this activity is destroyed,
		// so the overlay shows on each start until then.
		if (PrefUtils.getBoolean("mall_detail_isFirstLaunch", true))
			initViews();
		
		super.onStart();
	}
	
	/**
	 * 只在首次打开时显示引导提示
	 */
	private void initViews() {
		
		guidanceLayout = (RelativeLayout) findViewById(R.id.mall_detail_guidance_rl);
		guidanceLayout.setVisibility(View.VISIBLE);
		guidanceLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				guidanceLayout.setVisibility(View.GONE);
				PrefUtils.putBoolean("mall_detail_isFirstLaunch", false);
				// Returning true consumes the touch so it does not reach the views beneath the
				// overlay.
				return true;
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		
		// Clearing the flag here means the guidance shows only during the first instance of this
		// screen, even if the overlay was never touched.
		if (PrefUtils.getBoolean("mall_detail_isFirstLaunch", true)) PrefUtils.putBoolean("mall_detail_isFirstLaunch", false);
		super.onDestroy();
	}
	
	/**
	 * 刷新列表内容
	 */
	private void refreshGoodsFragment() {

		// Sort and filter values reach the fragment through its constructor, so each change
		// replaces the container's fragment with a new one built on the same adapter.
		goodsFragment = new ProductListFragment(goodsAdapter, sortType, sexFilter);
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.mall_detail_rl, goodsFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 重置排序状态
	 */
	private void resetSortColors() {

		defaultSortText.setTextColor(Color.parseColor("#a7a6a8"));
		newSortText.setTextColor(Color.parseColor("#a7a6a8"));
		priceText.setTextColor(Color.parseColor("#a7a6a8"));
		
		// Resetting the tag to 1 makes the next price tap start from sortType 2.
		priceText.setTag(1);
		priceArrow.setBackgroundResource(R.drawable.yh_mall_price1);
	}

	@Override
	public void onResponse(HttpResponse response, int tag) {
		
		// Every response, under any tag, dismisses the progress and shows the server msg when ret
		// is non-zero; only a successful 411 changes state.
		dismissProgress();
		
		JSONObject   result = response.getJson();
		int 		 ret 	= result.optInt("ret");
		if (ret != 0) {
			showToast(""+result.optString("msg"));
		}

		// 购买或者赠送
		if (tag == 411 && ret == 0) {
			
			// payMode 0 takes the original price from the silver coins and payMode 1 takes the price
			// from the coins. These are the same two fields buildGiftExtra writes as
			// price_fcoin and price_coin.
			if (buyDialog.payMode == 0) {
				
				MyApplication.loginUser.setFcoin(MyApplication.loginUser.getFcoin() - selectedGood.getOriginalPrice());
			} else if (buyDialog.payMode == 1) {
				
				MyApplication.loginUser.setCoin(MyApplication.loginUser.getCoin() - selectedGood.getPrice());
			}
			
			// targetId -1 marks a purchase for oneself; any other value is the recipient set in
			// onActivityResult.
			if (buyDialog.targetId == -1) {
				
				showToast("购买成功");
				goodsAdapter.clearAndRefresh();
				
			} else {
				
				// A gift whose recipient equals the number in userSettings is appended to the
				// shared giftList, which is created on first use.
				if (targetUserId != null && MyApplication.userSettings != null && targetUserId.longValue() == MyApplication.userSettings.getUserNo().longValue()) {
					
					if (MyApplication.giftList == null) {
						MyApplication.giftList = new Vector<TradeRecord2>();
					}
					MyApplication.giftList.add(selectedGood);
				}
				showToast("赠送成功");
				
				// end_timgstamp and gift_id from the response go into the message extra under the
				// end_timgstamp and id keys.
				sendGiftMessage(result.optLong("end_timgstamp"), result.optLong("gift_id"));
				goodsAdapter.clearAndRefresh();
			}
			
			// worth_level from the response replaces the stored level, then the login user, with
			// its adjusted balance, is saved.
			MyApplication.loginUser.setWorthLevel(result.optInt("worth_level"));// 经济等级
			MyApplication.saveLoginUser();
		}
	}

	protected void sendGiftMessage(long endTimestamp, long giftId) {
		
		// The extra and the message's title and image all come from selectedGood, so they describe
		// the item from the latest dialog.
		String content = buildGiftExtra(selectedGood, endTimestamp, giftId);
		RichContentMessage richContentMessage = RichContentMessage.obtain(selectedGood.getTitle(), 
																			"我赠送了你一个礼物,希望你能喜欢", selectedGood.getImageUrl());
		richContentMessage.setExtra(content);
		// Nothing is sent when the IM instance or chatUser is null; the purchase itself has
		// already succeeded by then.
		if (RongIM.getInstance() != null) {
			
			if (chatUser != null) {
				RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, 
						String.valueOf(chatUser.getUserNo().longValue()), richContentMessage, "", "", 
						new RongIMClient.SendMessageCallback() {
					
					@Override
					public void onSuccess(Object o) {
						
						onSendSuccess((Integer)o);
					}
					
					public void onSendSuccess(Integer integer) {
						
						showToast("赠送礼物成功");
						// On delivery the relation with the recipient is saved with state "2", and
						// every other field is passed as null.
						ImMessageUtils.saveRelationState(chatUser.getUserNo().longValue()+"", "2", null, null,null,null,null,null,null);
					}
					
					@Override
					public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
						
						showToast("赠送礼物失败");
					}
				}, null);
			}
			
		}
		
	
	}

	/**
	 * 礼物元素
	 * @param tr 礼物
	 * @param endTimestamp 结束时间戳
	 * @param giftId 礼物id
	 * @return 礼物消息的附加内容(JSON)
	 */
	private String buildGiftExtra(TradeRecord2 tr, long endTimestamp, long giftId) {
		



		JSONObject object = new JSONObject();
		
		try {
			
			// Key names, including end_timgstamp as spelled, are what the message extra carries.
			object.put("extratype", "hello_gift");
			object.put("send_user_name", MyApplication.loginUser.getNickname());
			object.put("end_timgstamp", endTimestamp);
			object.put("id", giftId);
			object.put("gift_name", tr.getTitle());
			object.put("gift_level", tr.getLevel());
			object.put("gift_img", tr.getImageUrl());
			object.put("price_coin", tr.getPrice());
			object.put("price_fcoin", tr.getOriginalPrice());
			
		} catch (JSONException e) {
			
			// On a JSONException the keys written so far are kept and the partial object is still
			// returned.
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
	/**
	 * 性别筛选popupwindow
	 * 
	 * @param sexType 性别筛选 0女 1男 2所有
	 */
	private PopupWindow showSexPopup(int sexType) {

		View sexView = LayoutInflater.from(getSelf()).inflate(R.layout.yh_mall_sex_pop, null, false);
		final PopupWindow pop = new PopupWindow(sexView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		LinearLayout manLayout 		= (LinearLayout) sexView.findViewById(R.id.sex_pop_man_rl);
		LinearLayout allLayout 		= (LinearLayout) sexView.findViewById(R.id.sex_pop_all_rl);
		LinearLayout womanLayout 	= (LinearLayout) sexView.findViewById(R.id.sex_pop_woman_rl);
		final View manLine 			= sexView.findViewById(R.id.sex_pop_man_line);

		// The option matching the current filter is hidden, so the popup lists only the other two;
		// hiding the woman row also hides manLine.
		if (sexType == 2) {
			
			allLayout.setVisibility(View.GONE);
		} else if (sexType == 1) {
			
			manLayout.setVisibility(View.GONE);
		} else if (sexType == 0) {
			
			womanLayout.setVisibility(View.GONE);
			manLine.setVisibility(View.GONE);
		}

		// The arrow shows the close icon while the popup is open, and the dismiss listener
		// restores the open icon however it closes.
		sexArrow.setImageResource(R.drawable.yh_img_close);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				
				sexArrow.setImageResource(R.drawable.yh_img_open);
			}
		});
		
		// 男
		manLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each option updates the tag, label and sexFilter, then rebuilds the list; the
				// tag must match sexFilter for the next popup to hide the right row.
				sexLayout.setTag(1);
				sexText.setText("男");
				pop.dismiss();
				sexFilter = 1;
				refreshGoodsFragment();
			}
		});
		
		// 女
		womanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				sexLayout.setTag(0);
				sexText.setText("女");
				pop.dismiss();
				sexFilter = 0;
				refreshGoodsFragment();
			}
		});
		
		// 所有
		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				sexLayout.setTag(2);
				sexText.setText("全部");
				pop.dismiss();
				sexFilter = 2;
				refreshGoodsFragment();
			}
		});

		// Giving a focusable PopupWindow a background lets outside touches and the back key
		// dismiss it on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		return pop;
	}
	
	private Handler handler = new Handler() {// 主线程Handler
		
		@Override
		public void handleMessage(Message msg) {
			
			// Message codes come from the adapter and MallGiveBuyDialog, both of which hold this
			// handler.
			switch (msg.what) {
			
			case 400:
				// 冲值
				if ((Integer)msg.obj == 1) {
					
					startPageWithClassExtra(RechargeActivity.class, "jump_class_after_openvip_success", MallDetailActivity.class);
				} else {
					
					startPage(FcoinDetailActivity.class);
				}
				break;
				
			case 235:
				
				// Request code 222 routes the chosen recipient back to onActivityResult.
				Intent intent = new Intent(getSelf(), ChoiceFollowActivity.class);
				intent.putExtra("good_object", selectedGood);
				startActivityForResult(intent, 222);
				break;
				
			case 411:
				showCustomProgress("buyGoods");
				
				// obj is the target user id, with -1 meaning no recipient, in which case
				// targetUserId is left unchanged.
				if ((Long)msg.obj != -1L) {
					targetUserId = (Long) msg.obj;
				}
				
				// arg1 and arg2 are passed straight through; 411 and 412 differ only in the fifth
				// argument, 1 or 2, and both answer under tag 411 so onResponse handles them
				// alike.
				ApiRequests.buyGoods(selectedGood.getId(), msg.arg1, msg.arg2, (Long)msg.obj, 1, 0L).send(getSelf(), 411, "buyGoods");
				break;
				
			case 412:
				showCustomProgress("buyGoods");
				
				if ((Long)msg.obj != -1L) {
					targetUserId = (Long) msg.obj;
				}
				
				ApiRequests.buyGoods(selectedGood.getId(), msg.arg1, msg.arg2, (Long)msg.obj, 2, 0L).send(getSelf(), 411, "buyGoods");
				break;
				
			case 234:
				
				giftDialog = new LoadingDialog(getSelf(), R.style.Dialog);
				giftDialog.show();
				break;
				
			case 111:
				
				// A logged-out user is sent to login and no dialog is opened.
				if (MyApplication.loginUser == null) {
					
					Navigator.toLogin(getSelf(), null);
					return;
				}
				
				selectedGood = (TradeRecord2) msg.obj;
				// The dialog mode, 1 here and 0 under 112, is the only difference between the two
				// cases.
				buyDialog = new MallGiveBuyDialog(getSelf(), R.style.Dialog, 1, selectedGood, handler);
				buyDialog.show();
				break;
				
			case 112:
				
				if (MyApplication.loginUser == null) {
					
					Navigator.toLogin(getSelf(), null);
					return;
				}
				
				selectedGood = (TradeRecord2) msg.obj;
				buyDialog = new MallGiveBuyDialog(getSelf(), R.style.Dialog, 0, selectedGood, handler);
				buyDialog.show();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * 赠送或者选择好友完成后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == RESULT_OK) {// 返回码等于-1
			switch (requestCode) {
				
				case 222:// 从选择赠送对象 返回
					
					// The picked UserInfo2 arrives under "user"; its number becomes the dialog's
					// targetId, which sends onResponse down the gift branch.
					chatUser = (UserInfo2) data.getSerializableExtra("user");
					buyDialog.targetId = chatUser.getUserNo();
					buyDialog.showGiveTarget(chatUser);
					break;
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		switch (event.getKeyCode()) {
		
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter and D-pad center events, both down and up, are consumed here and never reach
			// the views.
			return true;
		}
		return super.dispatchKeyEvent(event);// 这行是系统默认的，千万不能少
	}
}
