/*
 * Shows the logged-in user's records in a list hosted by GiftPackageFragment, filtered by a
 * category picked from a drop-down under the title. A tap on a record goes through handler to a
 * detail dialog, from which the user can equip, unequip or give the record, or open the recycle or
 * sell screens. These actions share selectedGift and, for giving, giftReceiver with onResponse.
 * onResponse updates the record, the login user's equipped map in MyApplication and the list, and
 * after a gift sends an IM rich-content message to the receiver. onResume drops a record named by
 * a "notify" extra.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.GoodAdapter;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.RecycleGoodActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.SellGoodActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GiftPackageFragment;
import cn.pelderix.meetoftuhao.module.user.view.LoadingDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.ImMessageUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.view.GoodsDetailDialog;

import com.umeng.analytics.MobclickAgent;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageActivity extends BaseActivity {

	private LinearLayout returnLayout, titleLayout;
	private TextView titleText,rightText;

	private ListView gridView;


	// 标题内容
	private List<String> titles;

	private ImageView titleArrow,mallImage;

	private PopupWindow popupWindow;
	private View popupView;

	/**
	 * Row picked in the drop-down, -1 until one is picked; the dismiss listener uses it to choose
	 * the title text.
	 */
	private int selectedIndex = -1;
	private int currentFilter;

	/**
	 * Maps a drop-down row to the category id passed to loadGifts; the instance initializer fills
	 * it at construction. Example: row 2 gives filter 6, so refreshList keeps only records whose
	 * category is 6.
	 */
	private int[] sortOrder = new int[13];
	{
		sortOrder[0] = 0;
		sortOrder[1] = 1;
		sortOrder[2] = 6;
		sortOrder[3] = 3;
		sortOrder[4] = 7;
		sortOrder[5] = 5;
		sortOrder[6] = 4;
		sortOrder[7] = 2;
		sortOrder[8] = 8;
		sortOrder[9] = 9;
		sortOrder[10] = 10;
		sortOrder[11] = 11;
		sortOrder[12] = 12;

	}

	/**
	 * The full unfiltered record list; refreshList derives the adapter's view from it, and case
	 * 444 in onResponse replaces it.
	 */
	private ListCache<TradeRecord2> giftList = new ListCache<TradeRecord2>();
	private PackageAdapter gridAdapter;
	private TradeRecord2 selectedGift;

	private GiftPackageFragment packageFragment;

	private int selectedPosition;

	private LoadingDialog loadingDialog;

	private ScreenInfo account;

	private int filterId = 0;
	/**
	 * Set when a give is sent or a receiver is chosen, then read by onResponse and sendGiftMessage
	 * after the reply.
	 */
	private UserInfo2 giftReceiver;
	private GoodsDetailDialog goodsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.getLoginUserId() == null) {
			Navigator.toLogin(getSelf(),getClass());
			finish();
		} else {
			setContentView(R.layout.yh_user_package);
			account = MyApplication.deviceInfo;
			initTitleBar();
			gridView = (ListView) this.findViewById(R.id.package_gridview);
			gridAdapter = new PackageAdapter(getSelf(), giftList, handler);
			gridView.setAdapter(gridAdapter);
			mallImage = (ImageView) findViewById(R.id.package_mall_img);
			mallImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getSelf(), "wo_daoju_shangcheng_01");
					// When this screen was opened from a mall screen it finishes instead of
					// starting another MallActivity; otherwise the mall is started with clear-top
					// and tagged as coming from here.
					String fromTag = getIntent().getStringExtra("fromTag");
					if (fromTag != null && (fromTag.equals("mallAc") || fromTag.equals("mallDetailAc"))) {
						finish();
					} else {
						startPageClearTopWithExtra(MallActivity.class,"fromTag","packageAc");
					}
				}
			});
			currentFilter = 0;
			loadGifts(currentFilter);
		}

	}

	private void initTitleBar() {
		returnLayout = (LinearLayout) findViewById(R.id.package_black_main_return_ll);
		titleLayout = (LinearLayout) findViewById(R.id.package_black_main_title_ll);
		titleText = (TextView) findViewById(R.id.package_black_main_title_tx);
		titleText.setText("礼物");
		titleArrow = (ImageView) findViewById(R.id.package_black_main_title_img);
		rightText = (TextView) findViewById(R.id.package_black_main_right_tx);
		titleArrow.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);

		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is reused but its rows are rebuilt on each open; the arrow flips up
				// here and back down in the dismiss listener.
				buildFilterPopup().showAsDropDown(titleLayout);
				titleArrow
						.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);// 将图片中的向下箭头改为向上箭头
			}
		});

		returnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PackageActivity.this.finish();
			}
		});
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the "notify" extra of the newest launch
		// rather than the first.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.configHolder.setHasNewGift(false);
		// "notify" carries a record's id; the first record with that id is
		// dropped. A non-numeric value throws. The extra stays on the intent, so every resume
		// repeats this.
		String notifyID=getIntent().getStringExtra("notify");
		if (!TextUtils.isEmpty(notifyID)) {
			long removeID=Long.parseLong(notifyID);
			for (int i=0;i<gridAdapter.getDataSet().getItems().size();i++
					) {
				if(removeID==((TradeRecord2) gridAdapter.getDataSet().getItems().get(i)).getId()){
					gridAdapter.getDataSet().removeItemAt(i);
					break;
				}

			}
			gridAdapter.notifyDataSetChanged();
			packageFragment.onLoadFinished();

		}

	}

	/**
	 * Opens the detail dialog for selectedGift. Recycle and sell receive the id, as text,
	 * under "position".
	 */
	protected void showGoodsDetailDialog() {
		goodsDialog = new GoodsDetailDialog(getSelf(),R.style.Dialog,selectedGift,handler);
		goodsDialog.show();
		goodsDialog.setSystemListener(new GoodsDetailDialog.SystemListener() {

			@Override
			public void onSystemAction() {

				startPageWithThreeExtras(RecycleGoodActivity.class,"backclass", PackageActivity.class,"good",selectedGift,"position", selectedGift.getId()+"");
			}
		});
		goodsDialog.setMarketListener(new GoodsDetailDialog.MarketListener() {

			@Override
			public void onMarketAction() {
				startPageWithThreeExtras(SellGoodActivity.class,"backclass", PackageActivity.class,"good",selectedGift,"position", selectedGift.getId()+"");
			}
		});

	}

	protected void loadGifts(int filterId) {
		// Each call builds a new adapter and fragment over the same giftList and swaps the
		// fragment into package_listview_rl. gridAdapter then points at the new adapter, which
		// refreshList and onResume update.
		this.filterId = filterId;
		gridAdapter = new PackageAdapter(getSelf(), giftList, handler);
		packageFragment = new GiftPackageFragment(gridAdapter,
				MyApplication.getLoginUserId(), filterId);

		FragmentTransaction transaction = this
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.package_listview_rl, packageFragment);
		// Allows the swap after state has been saved, such as from onActivityResult, where commit
		// would throw IllegalStateException.
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onResponse(HttpResponse response, int requestid) {

		// Every response first closes the progress indicator, then stops on a non-zero ret with
		// the server's msg, so no case below runs on failure.
		this.dismissProgress();

		JSONObject json = response.getJson();
		int retCode = json.optInt("ret");

		if (retCode != 0) {
			showToast(""+json.optString("msg"));
			return;
		}

		switch (requestid) {
		case 444: // 网络请求穿戴信息
			// Rebuilds the equipped map from records with isEquip 1, keyed by category; when two
			// equipped records share a category the later one wins. The parsed list then replaces
			// giftList.
			ListCache<TradeRecord2> giftsList = JsonParser.parseClothesPage(json);
			ConcurrentHashMap<Integer,TradeRecord2> giftsMap=new ConcurrentHashMap<Integer, TradeRecord2>();
			for (TradeRecord2 tmp:giftsList.getItems()
					) {
				if (tmp.getIsEquip()==1){
					giftsMap.put(tmp.getCategory(),tmp);
				}

			}
			MyApplication.loginUser.setPhotoMap(giftsMap);
			MyApplication.saveLoginUser();
			this.giftList = giftsList;
			refreshList();
			return;
		case 661:// 卸下请求
			// Marks the record unequipped and removes its category from the login user's equipped
			// map.
			selectedGift.setIsEquip(0);
			MyApplication.loginUser.photoMap.remove(Integer.valueOf(selectedGift.getCategory()));
			refreshList();
			showToast("卸下成功");
			break;
		case 662:// 装备请求
			selectedGift.setIsEquip(1);
			MyApplication.loginUser.photoMap.put(selectedGift.getCategory(), selectedGift);

			// Keeps at most one equipped record per category in giftList: every other record of
			// that category, compared by id, is unequipped. Example: equipping id 9 of category 3
			// unequips id 4 of category 3 and leaves id 9 equipped.
			for (int i = 0; i < giftList.size(); i++) {
				if (selectedGift.getCategory()==giftList.getItem(i).getCategory()) {
					if (selectedGift.getId() != giftList.getItem(i).getId()) {
						giftList.getItem(i).setIsEquip(0);
					}
				}
			}
			refreshList();
			showToast("装备成功");

			break;
		case 663:// 赠送请求

			// A gift given to the user whose number matches userSettings is also added to
			// MyApplication.giftList, which is created on first use.
			if (this.giftReceiver != null && MyApplication.userSettings != null) {

				if (giftReceiver.getUserNo().longValue() == MyApplication.userSettings.getUserNo().longValue()) {
					if (MyApplication.giftList == null) {
						MyApplication.giftList = new Vector<TradeRecord2>();
					}
					MyApplication.giftList.add(selectedGift);
				}
			}
			showToast("赠送成功");

			// Both values go into the chat message extra; optLong yields 0 when either is missing.
			long giftID= json.optLong("gift_id");
			long  end_time=json.optLong("end_timgstamp");
			sendGiftMessage(end_time,giftID);
			int removeIndex=-1;
			// Drops the given record from the adapter's list, matched by id.
			for (int i=0;i<gridAdapter.getDataSet().getItems().size();i++){
				if (((TradeRecord2) gridAdapter.getDataSet().getItem(i)).getId()==selectedGift.getId()){
					removeIndex=i;
					break;
				}
			}
			// removeIndex stays -1 when the record is not in the adapter's list, and then nothing
			// is removed.
			if (removeIndex!=-1){
				gridAdapter.getDataSet().removeItemAt(removeIndex);
			}

			refreshList();
			this.packageFragment.onLoadFinished();

			break;
		}

		// Reached only by 661, 662 and 663. Zero or a missing value leaves the worth level unchanged.
		int income = json.optInt("worth_level");

		if (income > 0) {
			MyApplication.loginUser.setWorthLevel(Integer.valueOf(income));
			MyApplication.saveLoginUser();
		}

	}


	protected void sendGiftMessage(long end_time, long gift_id) {
		final TradeRecord2 good = selectedGift;

		String json_extra = this.buildGiftExtra(good,end_time,gift_id);

		final RichContentMessage richContentMessage = RichContentMessage
				.obtain(good.getTitle(), "我赠送了你一个礼物,希望你能喜欢", good.getImageUrl());
		richContentMessage.setExtra(json_extra);
		// Nothing is sent when the IM instance or the receiver is missing. The private
		// conversation is addressed by the receiver's user number as text, and only a successful
		// send saves relation state "2" for that receiver.
		if (RongIM.getInstance()!=null&&this.giftReceiver!=null){
			RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,  giftReceiver.getUserNo()+"", richContentMessage, "", "", new RongIMClient.SendMessageCallback() {
				@Override
				public void onSuccess(Integer integer) {
					showToast("赠送礼物成功");
					ImMessageUtils.saveRelationState(giftReceiver.getUserNo() + "", "2",null,null,null,null,null,null,null);
				}

				@Override
				public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
					showToast("赠送礼物失败");
				}
			},null);
		}

	}

	/**
	 * Builds the JSON carried in the message extra; on a JSONException the trace is printed and
	 * the fields added so far are still returned.
	 */
	private String buildGiftExtra(TradeRecord2 gift,long endTime,long gift_id) {
		JSONObject json_subject = new JSONObject();
		try {
			json_subject.put("extratype", "hello_gift");// 聊天类型标签
			json_subject.put("send_user_name", MyApplication.loginUser.getNickname()); //送礼用户的昵称
			json_subject.put("end_timgstamp", endTime); // 结束时间
			json_subject.put("id", gift_id); // 礼物id
			json_subject.put("gift_name", gift.getTitle()); // 礼物名
			json_subject.put("gift_level", gift.getLevel()); // 礼物等级
			json_subject.put("gift_img", gift.getImageUrl()); // 礼物url
			// Coin type 1 puts the price under price_coin and 0 under price_fcoin; any other type
			// swaps them. Example: type 1 and price 50 give price_coin 50 and price_fcoin 0.
			if(gift.getCoinType() == 1) {
				json_subject.put("price_coin", gift.getPrice());
				json_subject.put("price_fcoin", 0);
			}else {
				json_subject.put("price_coin", 0);
				json_subject.put("price_fcoin", gift.getPrice());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_subject.toString();
	}

	/**
	 * With filterId 0 the adapter shows giftList itself; otherwise it gets a new ListCache holding
	 * only records whose category equals filterId.
	 */
	private void refreshList() {
		ListCache<TradeRecord2> filteredGiftList;

		if (filterId != 0) {
			filteredGiftList = new ListCache<TradeRecord2>();
			List<TradeRecord2> giftList2 = this.giftList.getItems();
			List<TradeRecord2> filteredItems = filteredGiftList.getItems();
			for (TradeRecord2 r : giftList2) {
				if (r.getCategory() == filterId) {
					filteredItems.add(r);
				}
			}
			gridAdapter.setDataSource(filteredGiftList);

		} else {

			gridAdapter.setDataSource(giftList);

		}

	}

	private PopupWindow buildFilterPopup() {
		// The popup and its view are created once; the focusable flag and a background drawable
		// let a tap outside close it.
		if (popupWindow == null) {
			popupView = LayoutInflater.from(getSelf()).inflate(
					R.layout.yh_tradingmarket_blackmarket_pop, null, false);
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		}

		// contacts starts empty, so each call reloads the rows from
		// MyApplication.garmentCategories, which also refreshes the titles the dismiss listener
		// reads.
		List<String> contacts = new ArrayList<String>();
		if (contacts.size() == 0) {
			contacts = this.loadTitles();
		}
		ListView lv = (ListView) popupView
				.findViewById(R.id.yh_market_main_pop_lv);
		GoodAdapter adapter = new GoodAdapter(getSelf(), handler, contacts);
		lv.setAdapter(adapter);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The title shows the picked row's own text, while the filter comes from sortOrder
				// for that row.
				if (selectedIndex > -1) {
					titleText.setText(titles.get(selectedIndex));

				} else if (selectedIndex == -1) {
					titleText.setText("礼物");

				}
				titleArrow
						.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
				// 为了使箭头从向上重新变为向下

			}
		});

		return popupWindow;
	}

	private List<String> loadTitles() { // 获取服装分类信息
		// Copied into a new ArrayList because Arrays.asList returns a fixed-size list backed by
		// the array.
		List<String> list = Arrays.asList(MyApplication.garmentCategories);

		titles = new ArrayList<String>(list);

		return titles;
	}

	/**
	 * Receives taps from PackageAdapter, the detail dialog and the filter rows. The
	 * request-sending cases reuse the message code as the request id, so onResponse switches on
	 * the same numbers.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Stores the tapped record and its position from arg2; the later cases act on this
			// record.
			case 555:
				selectedGift = (TradeRecord2) msg.obj;
				selectedPosition = msg.arg2;
				showGoodsDetailDialog();
				break;
			case 661:
				showCustomProgress("unload");
				// Unequip and equip call the same endpoint, differing only in the second argument:
				// 1 for 661 and 0 for 662.
				ApiRequests.wearClothes(selectedGift.getId(), 1).send(getSelf(),661,"unload");
				break;
			case 662:
				showCustomProgress("equip");
				ApiRequests.wearClothes(selectedGift.getId(), 0).send(getSelf(),662,"equip");
				break;
			case 663:
				showCustomProgress("give");
				// The receiver is stored before sending so onResponse can compare it and address
				// the chat message.
				giftReceiver = (UserInfo2) msg.obj;
				ApiRequests.giveGift(selectedGift.getId(), msg.arg2,
						giftReceiver.getUserNo()).send(getSelf(), 663, "give");
				break;
			case 123:// 赠送礼物
				TradeRecord2 itemObject=(TradeRecord2)msg.obj;
				// Coin type 1 or a VIP user goes on to pick a receiver through
				// ChoiceFollowActivity under request code 222; anyone else gets the detail dialog
				// closed and a LoadingDialog shown.
				if(itemObject.getCoinType()==1 ||MyApplication.isVipUser()){
					Intent intent = new Intent(getSelf(),ChoiceFollowActivity.class);
					intent.putExtra("good_object", itemObject);
					PackageActivity.this.startActivityForResult(intent, 222);
				}else {
					goodsDialog.dismiss();
					loadingDialog= new LoadingDialog(getSelf(),R.style.Dialog);
					loadingDialog.show();
				}

				break;
			case 443:
				// arg1 is the drop-down row; it is kept for the title text and mapped through
				// sortOrder to the category before the list is rebuilt.
				selectedIndex = msg.arg1;
				currentFilter = sortOrder[selectedIndex];
				PackageActivity.this.popupWindow.dismiss();
				loadGifts(currentFilter);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored. Request 222 hands the chosen user to the open
		// detail dialog, and 333 reloads the list under the current filter only when "isChange" is
		// true.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 222:
				giftReceiver = (UserInfo2) data.getSerializableExtra("user");
				goodsDialog.setSelectedTarget(giftReceiver);
				break;
			case 333:
				boolean isChange = data.getBooleanExtra("isChange", false);
				if (isChange) {
					loadGifts(currentFilter);
				}
				break;

			}
		}
	}
}
