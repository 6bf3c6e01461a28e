/*
 * Lists one user's gift and clothing items; the owner id is read from the "gift_userId"
 * preference. A fresh GiftTagFragment is loaded for each category picked from a drop-down under
 * the title. The handler is given to the list adapters and the detail dialog. It maps 555 (item
 * tapped), 661 and 662 (unequip, equip), 663 (give) and 443 (category picked) onto requests or a
 * reload, using the same number as the request code, so onResponse knows which change to apply.
 * Each successful change sets `changed`; when the owner leaves through the return button or back
 * key, returnResult reports it as "isChange". onResume removes an item whose id arrives in the
 * "notify" extra.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.RecycleGoodActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.activity.SellGoodActivity;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.GoodAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.PackageAdapter;
import cn.pelderix.meetoftuhao.module.user.fragment.GiftTagFragment;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.GoodsDetailDialog;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 用户个人信息礼物
 */
public class GiftActivity extends BaseActivity
{
	private Long userId;
	private LinearLayout returnLayout;
	private GiftTagFragment giftFragment;
	private PackageAdapter giftAdapter;
	private GoodsDetailDialog giftDialog;
	private UserInfo2 targetUser;
	private LinearLayout titleLayout;// 头部布局
	private ImageView arrowImage;// 箭头
	private TextView titleText;// 头部文字
	private List<String> itemNames;
	private PopupWindow popup;
	/**
	 * Maps a drop-down row index to the genre passed to GiftTagFragment, so row 2 loads genre 6
	 * and row 7 loads genre 2. The array has 13 entries, so row indices must stay below 13.
	 */
	private int[] positionMap = new int[] {0, 1, 6, 3, 7, 5, 4, 2, 8, 9, 10, 11, 12};
	private final int giftPosition = 70;
	/**
	 * The same ListCache goes to each new PackageAdapter, and request 663 removes given items from
	 * it.
	 */
	private ListCache<TradeRecord2> giftCallback = new ListCache<TradeRecord2>();
	private int pageIndex = 0;
	private Boolean isSelf = false;
	private TradeRecord2 selectedGift;
	private Boolean changedFlag=false,changed=false;
	/**
	 * A selectedPosition of -1 means no category has been picked, and the title then shows "礼物".
	 */
	private int pendingPosition=-1, selectedPosition=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_gift);
		userId=PrefUtils.getLong("gift_userId");
		// Long values are compared, because == on two Long objects would compare references.
		if(MyApplication.loginUser.getUserNo().longValue()==userId.longValue())
			isSelf = true;
		else
			isSelf = false;
		initViews();
	}
	
	protected void loadGiftFragment(int garbgenre)
	{
		// Each call builds a new adapter and fragment, and replace swaps out the one shown before.
		// The giftAdapter and giftFragment fields always refer to the latest pair.
		giftAdapter = new PackageAdapter(getSelf(),giftCallback, handler);
		giftFragment = new GiftTagFragment(giftAdapter,userId,garbgenre);
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.gift_listview_rl, giftFragment);
		ft.commit();
	}
	
	void initViews()
	{
		titleLayout = (LinearLayout) findViewById(R.id.personal_gift_main_title_ll);
		titleText = (TextView) findViewById(R.id.personal_gift_main_title_tx);
		titleText.setText("礼物");
		arrowImage = (ImageView) findViewById(R.id.personal_gift_main_title_img);
		returnLayout = (LinearLayout) findViewById(R.id.personal_gift_main_return_ll);
		titleText.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		returnLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isSelf)
				{
					// The result is set before finish so the caller receives isChange.
					returnResult();
				}
				finish();
			}
		});
		titleLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new PopupWindow is built on every tap and stored in `popup`, which message 443
				// later dismisses.
				PopupWindow pop = createPopup();
				pop.showAsDropDown(titleLayout);
				arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
			}
		});
		loadGiftFragment(0);
	}
	private PopupWindow createPopup()
	{
		View contentView = LayoutInflater.from(getSelf()).inflate(R.layout.yh_tradingmarket_blackmarket_pop, null, false);
		popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		ListView listView = (ListView) contentView.findViewById(R.id.yh_market_main_pop_lv);
		List<String> items = new ArrayList<String>();
		// loadItemNames also refreshes itemNames, which onDismiss indexes with selectedPosition.
		List<String> shownItems = items.size() == 0 ? loadItemNames() : items;
		listView.setAdapter(new GoodAdapter(getSelf(), handler, shownItems));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (selectedPosition > -1)
				{
					titleText.setText(itemNames.get(selectedPosition));
				} else if (selectedPosition == -1)
				{
					titleText.setText("礼物");
				}
				arrowImage.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});
		return popup;
	}
	
	private List<String> loadItemNames()
	{
		// Copying into an ArrayList gives a list that can be changed, unlike the fixed-size list
		// Arrays.asList returns.
		List<String> items = Arrays.asList(MyApplication.garmentCategories);
		itemNames = new ArrayList<String>(items);
		return itemNames;
	}
	@Override
	public void onResponse(HttpResponse httpResponse, int requestCode)
	{
		dismissProgress();
		JSONObject json = httpResponse.getJson();
		if (json.optInt("ret") != 0)
		{
			showToast("" + json.optString("msg"));
		} else
		{
			if (requestCode == 661)
			{
				// isEquip 0 means off and 1 means worn. The login user's photoMap, keyed by
				// getCategory(), is kept in step.
				selectedGift.setIsEquip(0);
				MyApplication.loginUser.photoMap.remove(selectedGift.getCategory());
				giftAdapter.notifyDataSetChanged();
				changed = true;
				showToast("卸下成功");
			} else if (requestCode == 662)
			{
				selectedGift.setIsEquip(1);
				MyApplication.loginUser.photoMap.put(selectedGift.getCategory(),selectedGift);
				giftAdapter.notifyDataSetChanged();
				changed = true;
				showToast("装备成功");
			} else if (requestCode == 663)
			{
				// The given item is added to MyApplication.giftList only when the recipient is the
				// user in userSettings; the list is created first if it is null.
				if (targetUser != null && MyApplication.userSettings != null)
				{
					if (targetUser.getUserNo().longValue() == MyApplication.userSettings.getUserNo().longValue())
					{
						if (MyApplication.giftList == null)
						{
							MyApplication.giftList = new Vector<TradeRecord2>();
						}
						MyApplication.giftList.add(selectedGift);
					}
				}
				showToast("赠送成功");
				// A given item leaves the owner's list at once.
				giftCallback.removeItem(selectedGift);
				giftAdapter.notifyDataSetChanged();
				giftFragment.onLoadFinished();
				changed = true;
			}
			// optInt gives 0 when "worth_level" is missing, so only positive values overwrite and
			// save the login user.
			int worthLevel = json.optInt("worth_level");
			if (worthLevel > 0){
				MyApplication.loginUser.setWorthLevel(worthLevel);
				MyApplication.saveLoginUser();}
		}
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// onResume reads the "notify" extra from getIntent(), so this makes it see the newest
		// intent when the activity is reused.
		setIntent(intent);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Holds an item id to drop from the list. It is matched against getId(), the same
		// value sent as "position" to the recycle and sell screens.
		String removeGoodId = getIntent().getStringExtra("notify");
		LogUtil.logError("removeGoodId", "" + removeGoodId);
		if (!TextUtils.isEmpty(removeGoodId))
		{
			// parseLong throws NumberFormatException if the extra is not a number.
			long removeId = Long.parseLong(removeGoodId);
			int position = -1;
			// Looks for the first item whose getId() matches. If none does, position stays -1 and
			// nothing changes.
			for (int i = 0; i < giftAdapter.getDataSet().getItems().size(); i++)
			{
				if (removeId == ((TradeRecord2) giftAdapter.getDataSet().getItems().get(i)).getId())
				{
					position = i;
					break;
				}
			}
			if(-1!=position)
			{
				giftAdapter.getDataSet().removeItemAt(position);
				giftAdapter.notifyDataSetChanged();
				giftFragment.onLoadFinished();
				changed=true;
			}
		}
	}
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 555:
				{
					selectedGift = (TradeRecord2) msg.obj;
					// The detail dialog opens only when the list belongs to the login user.
					if (MyApplication.getLoginUserId().longValue() == userId.longValue())
					{
						showGiftDialog();
					}
					break;
				}
				case 661:
				{
					showCustomProgress("unload");
					// Unload passes 1 and equip passes 0 as the second argument to wearClothes.
					ApiRequests.wearClothes(selectedGift.getId(), 1).send(getSelf(), 661, "unload");
					break;
				}
				case 662:
				{
					showCustomProgress("equip");
					ApiRequests.wearClothes(selectedGift.getId(), 0).send(getSelf(), 662, "equip");
					break;
				}
				case 663:
				{
					showCustomProgress("give");
					// The recipient is kept in targetUser so the 663 response can compare it with
					// userSettings.
					targetUser = (UserInfo2) msg.obj;
					ApiRequests.giveGift(selectedGift.getId(), msg.arg2,targetUser.getUserNo()).send(getSelf(), 663, "give");
					break;
				}
				case 443:
				{
					selectedPosition = msg.arg1;
					// selectedPosition is the row tapped, which onDismiss later uses for the
					// title. For example, row 1 loads genre 1 and row 2 loads genre 6.
					pendingPosition = positionMap[selectedPosition];
					popup.dismiss();
					loadGiftFragment(pendingPosition);
					break;
				}
			}
		};
	};
	
	protected void showGiftDialog()
	{
		giftDialog = new GoodsDetailDialog(getSelf(), R.style.Dialog, selectedGift, handler);
		giftDialog.show();
		giftDialog.setSystemListener(new GoodsDetailDialog.SystemListener()
		{
			@Override
			public void onSystemAction()
			{
				// Both actions pass GiftActivity as "backclass" and the item id as text under
				// "position", the same id onResume compares with "notify".
				startPageWithThreeExtras(RecycleGoodActivity.class, "backclass", GiftActivity.class, "good", selectedGift, "position", selectedGift.getId()+"");
			}
		});
		giftDialog.setMarketListener(new GoodsDetailDialog.MarketListener()
		{
			@Override
			public void onMarketAction()
			{
				startPageWithThreeExtras(SellGoodActivity.class, "backclass", GiftActivity.class, "good", selectedGift, "position", selectedGift.getId()+"");
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request 222 with RESULT_OK is handled. The chosen user is passed to the detail
		// dialog, which must still exist at this point.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 222:
				{
					targetUser = (UserInfo2) data.getSerializableExtra("user");
					giftDialog.setSelectedTarget(targetUser);
					break;
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// For the owner, the result is set before super handles the back key.
				if (isSelf)
				{
					returnResult();
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	void returnResult()
	{
		Intent data = new Intent();
		// changed is a Boolean and is unboxed into a boolean extra.
		data.putExtra("isChange", changed);
		setResult(Activity.RESULT_OK, data);
	}
}
