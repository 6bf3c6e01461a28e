/*
 * Shows either mall search results or a single product, and lets the user buy or gift an item from
 * that list. onCreate reads the "isId" extra: when true it shows a ProductDetailFragment for
 * "goodsId", otherwise a ProductSearchFragment built from the keyword, sortType and sexFilter.
 * Each tab or filter change rebuilds that fragment. The adapter and MallGiveBuyDialog are given
 * the handler, and its message codes open the dialog, the friend picker or the purchase request.
 * onResponse then updates the saved user's balances and refreshes the list. selectedGoods, dialog
 * and userId are shared across these steps, so a buy or gift needs 111 or 112 handled first.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.mall.adapter.MallDetailAdapter;
import cn.pelderix.meetoftuhao.module.mall.product.ProductDetailFragment;
import cn.pelderix.meetoftuhao.module.mall.product.ProductSearchFragment;
import cn.pelderix.meetoftuhao.module.mall.widget.MallTopBar;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.ChoiceFollowActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PackageActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoadingDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.view.MallGiveBuyDialog;
import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

import java.util.Vector;

import org.json.JSONObject;

public class MallSearchActivity extends BaseActivity {

	private MallTopBar headView;
	/**
	 * Reassigned on every fragment replace; each transaction is committed at once and not kept for
	 * later use.
	 */
	private FragmentTransaction transaction;

	private ProductSearchFragment resultFragment;
	private LinearLayout defaultLayout, newLayout, priceLayout, sexLayout;
	private TextView defaultTab, newTab, priceTab, sexText;
	/**
	 * Holds 1, 0 or 2 as set by the popup's sex_pop_man_rl, sex_pop_woman_rl and sex_pop_all_rl
	 * rows; 2 matches the "all" row, so the first search is unfiltered.
	 */
	private int sexFilter = 2;
	private ImageView priceArrow, sexArrow;
	/**
	 * 0 for the default tab, 1 for the new tab, and 2 or 3 alternating on price tab clicks; starts
	 * at 0.
	 */
	private int sortType;
	private String keyword;
	private ListCache<TradeRecord2> dataList;
	private MallDetailAdapter loader;

	/**
	 * Set by messages 111 and 112, then read by 235, 411/412 and onResponse, so it always refers
	 * to the last item whose dialog was opened.
	 */
	private TradeRecord2 selectedGoods;
	private MallGiveBuyDialog dialog;
	/**
	 * Recipient id, from a 411/412 message or the friend picker result; onResponse compares it
	 * with the user's own number.
	 */
	private Long userId;
	private UserInfo2 currentUser;
	private ImageView pageArrow;

	/**
	 * Message codes: 111 and 112 open the buy/give dialog in mode 1 and mode 0. 411 sends the
	 * purchase and 412 the gift, with obj as a Long target id, where -1 means no recipient.
	 * 400 opens recharge (obj 1) or silver coins, 235 the friend picker, 234 the VIP prompt.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				if (MyApplication.loginUser == null) {
					Navigator.toLogin(getSelf(), null);
				} else {
					selectedGoods = (TradeRecord2) msg.obj;
					dialog = new MallGiveBuyDialog(getSelf(), R.style.Dialog,
							1, selectedGoods,
							handler);
					dialog.show();
				}
				break;
			case 112:
				if (MyApplication.loginUser == null) {
					Navigator.toLogin(getSelf(), null);
				} else {
					selectedGoods = (TradeRecord2) msg.obj;
					dialog = new MallGiveBuyDialog(getSelf(), R.style.Dialog,
							0, selectedGoods,
							handler);
					dialog.show();
				}
				break;
			case 400:
				if ((Integer) msg.obj == 1) {
					startPageWithClassExtra(RechargeActivity.class, "jump_class_after_openvip_success", MallSearchActivity.class);
				} else {
					startPage(FcoinDetailActivity.class);
				}
				break;
			case 235:
				// Request code 222 is matched in onActivityResult, which passes the chosen user
				// back to the open dialog.
				startActivityForResult(new Intent(getSelf(), ChoiceFollowActivity.class).putExtra("good_object", selectedGoods), 222);
				break;
			case 234:
				new LoadingDialog(getSelf(), R.style.Dialog).show();
				break;
			case 412:
			case 411:
				showCustomProgress("buyGoods");
				// A -1 target leaves the last picked recipient in userId, so the gift check in
				// onResponse uses it.
				if (((Long) msg.obj).longValue() != -1) {
					userId = (Long) msg.obj;
				}
				// Request code 411 routes the reply to the 411 branch of onResponse. This
				// relies on selectedGoods having been set by 111 or 112 first.
				ApiRequests.buyGoods(selectedGoods.getId(), msg.arg1,
						msg.arg2, ((Long) msg.obj).longValue(),
						msg.what == 412 ? 2 : 1, 0L).send(getSelf(),
						411, "buyGoods");

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_mall_detail);
		headView = new MallTopBar(getSelf(), findViewById(R.id.mall_head));
		defaultTab = (TextView) findViewById(R.id.mall_detail_default_tx);
		newTab = (TextView) findViewById(R.id.mall_detail_new_tx);
		priceTab = (TextView) findViewById(R.id.mall_detail_price_tx);
		sexText = (TextView) findViewById(R.id.mall_detail_sex_tx);
		defaultLayout = (LinearLayout) findViewById(R.id.mall_detail_default_ly);
		newLayout = (LinearLayout) findViewById(R.id.mall_detail_new_ly);
		priceLayout = (LinearLayout) findViewById(R.id.mall_detail_price_ly);
		sexLayout = (LinearLayout) findViewById(R.id.mall_detail_sex_ly);
		priceArrow = (ImageView) findViewById(R.id.mall_detail_price_img);
		sexArrow = (ImageView) findViewById(R.id.mall_detail_sex_img);
		pageArrow = (ImageView) findViewById(R.id.mall_detail_pag_img);
		keyword = getIntent().getStringExtra("value");
		
		// Detail mode hides the page arrow and attaches no tab or filter listeners; those are only
		// set in the search branch below.
		if (Boolean.valueOf(getIntent().getBooleanExtra("isId", false))) {
			pageArrow.setVisibility(View.GONE);
			// -11111L is passed on as the id if the extra is absent.
			Long goodsId = getIntent().getLongExtra("goodsId", -11111L);
			dataList = new ListCache<TradeRecord2>();
			loader = new MallDetailAdapter(getSelf(), dataList, handler);
			ProductDetailFragment detailFragment = new ProductDetailFragment(
					loader, goodsId);
			transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mall_detail_rl, detailFragment);
			transaction.commit();

		} else {
			headView.titleText.setText("" + keyword);
			defaultLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetTabColors();
					defaultTab.setTextColor(Color.parseColor("#3c3c3c"));
					// sortType must be set before showResultFragment, because the new fragment
					// takes it as a constructor argument.
					sortType = 0;
					showResultFragment();
				}
			});

			newLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetTabColors();
					newTab.setTextColor(Color.parseColor("#3c3c3c"));
					sortType = 1;
					showResultFragment();
				}
			});
			priceLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The tag holds the next price direction. First click: tag null, flag 1, arrow
					// price2, tag 2, sortType 2. Second click: flag 2, arrow price3, tag 1,
					// sortType 3.
					int flag = 1;
					if (null != priceTab.getTag()) {
						flag = (Integer) priceTab.getTag();
					} else {
						priceTab.setTag(1);
					}
					// The tag is read before this reset, because resetTabColors overwrites it with
					// 1 and would lose the direction.
					resetTabColors();
					priceTab.setTextColor(Color.parseColor("#3c3c3c"));
					if (flag == 1) {
						priceArrow
								.setBackgroundResource(R.drawable.yh_mall_price2);
						priceTab.setTag(2);
						sortType = 2;
						showResultFragment();
					} else if (flag == 2) {
						priceArrow
								.setBackgroundResource(R.drawable.yh_mall_price3);
						priceTab.setTag(1);
						sortType = 3;
						showResultFragment();
					}
				}
			});
			sexLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The layout tag holds the current filter (default 2) and is passed on so the
					// popup hides the row already chosen.
					int flag = 2;
					if (null != sexLayout.getTag()) {
						flag = (Integer) sexLayout.getTag();
					} else {
						sexLayout.setTag(2);
					}
					createSexPopup(flag).showAsDropDown(sexLayout);
				}
			});
			pageArrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startPage(PackageActivity.class);
				}
			});
			// The adapter shares dataList and the handler; showResultFragment reuses this same
			// adapter for every rebuilt fragment.
			dataList = new ListCache<TradeRecord2>();
			loader = new MallDetailAdapter(getSelf(), dataList, handler);
			resultFragment = new ProductSearchFragment(loader, keyword,
					sortType, sexFilter);
			transaction = this.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.mall_detail_rl, resultFragment);
			transaction.commit();

		}
	}

	/**
	 * Replaces the shown fragment with a new search built from the current keyword, sortType and
	 * sexFilter, so every tab or filter change triggers a fresh query.
	 */
	private void showResultFragment() {
		resultFragment = new ProductSearchFragment(loader, keyword, sortType,
				sexFilter);
		transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.mall_detail_rl, resultFragment);
		transaction.commit();
	}

	/**
	 * Greys all three sort tabs and resets the price tag and arrow, so after any other tab the
	 * next price click sorts with sortType 2 again.
	 */
	private void resetTabColors() {
		defaultTab.setTextColor(Color.parseColor("#a7a6a8"));
		newTab.setTextColor(Color.parseColor("#a7a6a8"));
		priceTab.setTextColor(Color.parseColor("#a7a6a8"));
		priceTab.setTag(1);
		priceArrow.setBackgroundResource(R.drawable.yh_mall_price1);
	}

	@Override
	public void onResponse(HttpResponse result, int requestCode) {
		// Runs for every request code: it closes the progress and shows the server's msg for any
		// nonzero ret.
		dismissProgress();
		JSONObject data = result.getJson();
		// optInt gives 0 when "ret" is absent, so such a reply takes the success path.
		int ret = data.optInt("ret");
		if (ret != 0) {
			showToast(data.optString("msg") + "");
		}
		switch (requestCode) {
		case 411:
			if (ret == 0) {
				// payMode 0 deducts the original price from the silver coins. payMode 1 deducts the
				// current price from the coins. The saved user is updated in both cases.
				if (dialog.payMode == 0) {
					MyApplication.loginUser
							.setFcoin(MyApplication.loginUser.getFcoin()
									- selectedGoods.getOriginalPrice());
					MyApplication.saveLoginUser();
				} else if (dialog.payMode == 1) {
					MyApplication.loginUser
							.setCoin(MyApplication.loginUser.getCoin()
									- selectedGoods.getPrice());
					MyApplication.saveLoginUser();
				}

				// A targetId of -1 is a purchase for oneself; any other value is a gift.
				if (dialog.targetId == -1) {
					showToast("购买成功");

					loader.clearAndRefresh();
				} else {
					// The item is added to the shared giftList, created on first use, only when
					// the recipient is the logged-in user's own number.
					if ((null != userId)
							&& (null != MyApplication.userSettings)
							&& (userId.longValue() == MyApplication.userSettings
									.getUserNo().longValue())) {
						if (null == MyApplication.giftList)
							MyApplication.giftList = new Vector<TradeRecord2>();
						MyApplication.giftList.add(selectedGoods);
					}
					showToast("赠送成功");
					loader.clearAndRefresh();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the gender filter dropdown. flag hides the row of the current choice: 2 hides the all
	 * row, 1 the man row, 0 the woman row and its separator line. Each row's handler stores its
	 * value in the layout tag and sexFilter, updates the label, dismisses the popup and reloads
	 * the results. The arrow shows the close image while the popup is open and switches back on
	 * dismiss.
	 */
	private PopupWindow createSexPopup(int flag) {
		final View contentView = LayoutInflater.from(getSelf()).inflate(
				R.layout.yh_mall_sex_pop, null, false);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		LinearLayout mananLayout = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_man_rl);
		LinearLayout allLayout = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_all_rl);
		LinearLayout womananLayout = (LinearLayout) contentView
				.findViewById(R.id.sex_pop_woman_rl);
		View manView = contentView.findViewById(R.id.sex_pop_man_line);

		if (flag == 2) {
			allLayout.setVisibility(View.GONE);
		} else if (flag == 1) {
			mananLayout.setVisibility(View.GONE);
		} else if (flag == 0) {
			womananLayout.setVisibility(View.GONE);
			manView.setVisibility(View.GONE);
		}

		sexArrow.setImageResource(R.drawable.yh_img_close);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				sexArrow.setImageResource(R.drawable.yh_img_open);
			}
		});
		mananLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sexLayout.setTag(1);
				sexText.setText("男");
				popupWindow.dismiss();
				sexFilter = 1;
				showResultFragment();
			}
		});
		womananLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sexLayout.setTag(0);
				sexText.setText("女");
				popupWindow.dismiss();
				sexFilter = 0;
				showResultFragment();
			}
		});
		allLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sexLayout.setTag(2);
				sexText.setText("全部");
				popupWindow.dismiss();
				sexFilter = 2;
				showResultFragment();
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled picker leaves userId and the dialog target
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 222:
				// Setting userId here lets onResponse's self-gift check use the picked user even
				// when the later 412 message carries -1.
				currentUser = (UserInfo2) data.getSerializableExtra("user");
				userId = currentUser.getUserNo();
				dialog.showGiveTarget(currentUser);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			consume = true;
			break;
		default:
			consume = super.dispatchKeyEvent(event);
			break;
		}
		return consume;
	}
}
