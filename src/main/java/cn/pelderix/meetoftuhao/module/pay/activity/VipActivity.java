/*
 * Shows the VIP purchase page: the user's current membership or a non-member view, the VIP
 * packages, the privileges and an optional auto-scrolling phone-bill list. onCreate copies intent
 * extras into fields and MyApplication statics, builds the views and requests prices with
 * vipPriceConfig(1) as request 123. onResponse builds the list adapters from the parsed
 * ContentBundle. A package tap reaches the handler as what 123 with its position, and the handler
 * builds a PayInfo and opens PayActivity1. refreshVipState runs from initViews and on each resume,
 * and onDestroy cancels the scroll timer that the response may start.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.ContentBundle;
import cn.pelderix.meetoftuhao.model.GiftInfo;
import cn.pelderix.meetoftuhao.model.PayInfo;
import cn.pelderix.meetoftuhao.module.pay.adapter.BillNameAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipPrivilegeAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.net.http.HttpResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Vip下单
 */
public class VipActivity extends BaseActivity {
    private ListView packageListView;
    private ListView phoneListView;
    private ListView privilegeListView;

    private PayInfo payItem;
    private GiftInfo selectedVip;
    /**
     * Boxed, so the handler can skip a message whose obj is null.
     */
    private Integer selectedPosition;

    private VipTagAdapter packageAdapter;
    private BillNameAdapter phoneAdapter;
    private VipPrivilegeAdapter privilegeAdapter;
    /**
     * Set by the request-123 response. The handler reads its gift list by position, so it depends
     * on this being filled first.
     */
    private ContentBundle vipData;

    private LinearLayout phoneBillLayout;
    private RelativeLayout freeDescLayout;
    private RelativeLayout vipLayout;
    private LinearLayout noVipLayout;
    private LinearLayout backLayout;
    private LinearLayout phoneLayout;
    private SimpleDraweeView headImage;
    private TextView nameText;
    private ImageView renewImage;

    private TextView endTimeText;

    /**
     * Defaults to yes, and only a non-empty is_show_free_desc extra changes it. initViews shows
     * the free description only for exactly yes, and shows the phone-bill area otherwise.
     */
    private String showFreeDesc = "yes";
    Timer scrollTimer;
    /**
     * The timer increments before scrolling, so starting at 4 makes the first tick go to position
     * 5. It wraps to 0 instead when the list has 5 rows or fewer.
     */
    int scrollIndex = 4;

    private Boolean isRenewable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsEvents.track41();
        // Must run before initViews, which reads showFreeDesc.
        readIntentExtras();

        setContentView(R.layout.vip_main);

        initViews();
        // onResponse dismisses this progress whatever the request outcome.
        showCustomProgress("");
        ApiRequests.vipPriceConfig(1).send(getSelf(), 123);
    }

    /**
     * A non-empty because_who_user_id goes to MyApplication.pendingText, and a jump class goes to
     * MyApplication.classB. Missing extras leave the earlier values untouched.
     */
    private void readIntentExtras() {
        Class<?> jumpClass = (Class<?>) getIntent().getSerializableExtra("jump_class_after_openvip_success");
        String showFreeDescStr = getIntent().getStringExtra("is_show_free_desc");
        String text = getIntent().getStringExtra("because_who_user_id");

        if (!TextUtils.isEmpty(showFreeDescStr)) {
            showFreeDesc = showFreeDescStr;
        }

        if (!TextUtils.isEmpty(text)) {
            MyApplication.pendingText = text;
        }

        if (null != jumpClass) {
            MyApplication.classB = jumpClass;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent is replaced. readIntentExtras is not rerun here, so showFreeDesc and the
        // statics keep their earlier values.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads membership on every return to the screen. On the first launch this repeats the
        // call already made in initViews.
        refreshVipState();
    }

	/**
	 * 计算距离返回天数
	 */
	private long daysUntil(String his) {
		// Counts whole days from now until a yyyy-MM-dd HH:mm:ss time. An end time 36 hours ahead
		// gives 1. A null or unparsable string throws inside the try, and the method returns 0.
		long day = 0;
		DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date end = new Date(System.currentTimeMillis());
			Date begin = dataFormat.parse(his);
			// Integer division by 86,400,000 ms truncates toward zero, so a time 10 hours in the
			// past gives 0 and a time 30 hours in the past gives -1.
			day = (begin.getTime() - end.getTime()) / (24 * 3600 * 1000);
		} catch (Exception e) {
		}
		return day;
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		dismissProgress();

		// Only request 123 is handled. Any other code just dismisses the progress.
		switch (requestCode) {
		case 123:
			if (response.getJson().optInt("ret") == 0) {
				vipData = JsonParser.parseVipPrivileges(response.getJson());
				packageAdapter = new VipTagAdapter(getSelf(), vipData.getGifts(), handler);
				packageListView.setAdapter(packageAdapter);
				// Fixes the list's height to the sum of its rows so every row is laid out at once.
				setListViewHeight(packageListView);

				privilegeAdapter = new VipPrivilegeAdapter(getSelf(), vipData.getVipPrivileges(), handler);
				privilegeListView.setAdapter(privilegeAdapter);
				setListViewHeight(privilegeListView);

				// The phone-bill list and its timer are set up only when at least one bill name
				// came back. Otherwise phoneAdapter and scrollTimer stay null.
				if (vipData.getReturnPhoneBillNames() != null && vipData.getReturnPhoneBillNames().size() > 0) {
					phoneAdapter = new BillNameAdapter(getSelf(), vipData.getReturnPhoneBillNames(), handler);
					phoneListView.setAdapter(phoneAdapter);

					scrollTimer = new Timer();
					// Ticks every 2000 ms from the start on the Timer's own thread. The scroll is
					// posted with runOnUiThread because views may only be touched on the UI
					// thread.
					scrollTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									scrollIndex++;
									// Wraps to the first row after the last one, so the list
									// cycles endlessly.
									if (scrollIndex >= phoneListView.getCount()) {
										scrollIndex = 0;
									}
									phoneListView.smoothScrollToPosition(scrollIndex);
								}
							});
						}

					}, 0, 2000);
				}
			} else {
				showToast(response.getString("msg"));
			}
			break;
		}
	}

	/**
	 * 重新计算listview高度
	 */
	public static void setListViewHeight(ListView listview) {
		// Measures each row with measure(0, 0), that is with UNSPECIFIED specs, sums the heights
		// and adds one divider between each pair of rows. For example, three 100 px rows with 2 px
		// dividers give 300 + 2*2 = 304 px. Nothing changes when there is no adapter.
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// No convertView is passed, so a new row view is built for each position just for
			// measuring.
			View item = listAdapter.getView(i, null, listview);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
		listview.setLayoutParams(params);
	}

	private void initViews() {
		phoneBillLayout = (LinearLayout) this.findViewById(R.id.vip_phone_bill_ll);
		phoneLayout = (LinearLayout) this.findViewById(R.id.vip_phone_ll);
		freeDescLayout = (RelativeLayout) this.findViewById(R.id.vip_novip_free_desc_rl);
		vipLayout = (RelativeLayout) this.findViewById(R.id.vip_isvip_rl);
		noVipLayout = (LinearLayout) this.findViewById(R.id.vip_novip_ll);
		packageListView = (ListView) findViewById(R.id.vip_package_lv);
		phoneListView = (ListView) findViewById(R.id.vip_phone_lv);
		privilegeListView = (ListView) findViewById(R.id.vip_privileges_lv);

		headImage = (SimpleDraweeView) this.findViewById(R.id.vip_head_img);
		nameText = (TextView) findViewById(R.id.vip_name_tx);
		renewImage = (ImageView) this.findViewById(R.id.vip_renew_img);
		// renewImage and backLayout share clickListener, which switches on the view id.
		renewImage.setOnClickListener(clickListener);
		
		endTimeText = (TextView) this.findViewById(R.id.vip_endtime_tx);

		backLayout = (LinearLayout) this.findViewById(R.id.vip_back_ly);
		backLayout.setOnClickListener(clickListener);

		// Called only after every view it toggles has been found.
		refreshVipState();
		if (TextUtils.equals(showFreeDesc, "yes")) {
			freeDescLayout.setVisibility(View.VISIBLE);
			phoneBillLayout.setVisibility(View.GONE);
		} else {
			freeDescLayout.setVisibility(View.GONE);
			phoneBillLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Branches on MyApplication.hasPositiveBalance. True shows the member panel with the nickname,
	 * avatar and remaining days from loginUser. False shows the non-member and phone panels.
	 */
	private void refreshVipState() {
		if (MyApplication.hasPositiveBalance()) {
			vipLayout.setVisibility(View.VISIBLE);
			noVipLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			nameText.setText(MyApplication.loginUser.getNickname());
			// 加载头像

			headImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(MyApplication.loginUser.getHeadUrl())));
			// 会员时间
			endTimeText.setText("剩余会员时间：" + daysUntil(MyApplication.loginUser.getVipEndTime()) + "天");
		} else {
			phoneLayout.setVisibility(View.VISIBLE);
			vipLayout.setVisibility(View.GONE);
			noVipLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All three adapters are given this handler. Only what 123 acts, and it treats obj as an index
	 * into vipData's gift list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123:

				selectedPosition = (Integer) msg.obj;

				if (selectedPosition != null) {
					selectedVip = (GiftInfo) vipData.getGifts().get(selectedPosition);
					payItem = new PayInfo();

					payItem.setGoodsId(selectedVip.getId());
					payItem.setKind(Integer.valueOf(selectedVip.getKind()));
					payItem.setPrice(selectedVip.getPrice() + "");
					payItem.setName(selectedVip.getName());
					payItem.setPayType("Vip");
					payItem.setImageUrl(selectedVip.getImageUrl());
					// A sort order of 0 marks the package as not renewable, and any other value
					// marks it renewable.
					if (selectedVip.getSortOrder() == 0) {
						isRenewable = false;
					} else {
						isRenewable = true;
					}
					payItem.setRenewable(isRenewable);
					AnalyticsEvents.track3311();

					Intent intent = new Intent();
					intent.setClass(VipActivity.this, PayActivity1.class);
					Bundle b = new Bundle();
					b.putSerializable("PayTag", payItem);

					intent.putExtras(b);
					startActivity(intent);
				}

				break;
			}
		}
	};
	/**
	 * Dispatches on the tapped view's id. The renew image opens VipRenewActivity, and the back row
	 * closes this page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vip_renew_img:
				// 跳转到会员续费页面
				startPage(VipRenewActivity.class);
				break;
			case R.id.vip_back_ly:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// scrollTimer is null when no bill names came back. Otherwise cancelling it stops further
		// ticks after the activity is gone.
		if (scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}
}
