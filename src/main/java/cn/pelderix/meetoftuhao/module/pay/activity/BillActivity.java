/*
 * Shows the wallet's income and expense list and lets the user filter it by period, coin type,
 * payment type and category. On start the list shows the month after the current one; the time
 * header then toggles a slide-down panel with a year stepper, a month grid and two radio groups.
 * Closing that panel through the header copies the pending choices into year, month, coinType and
 * payType and rebuilds the list. A category popup sends the picked row back through
 * messageHandler. Every reload puts a new PayDateListFragment with a new empty adapter into
 * pay_bill_rl.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.BillItem;
import cn.pelderix.meetoftuhao.module.pay.adapter.FinanceBillAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.MonthRadioAdapter;
import cn.pelderix.meetoftuhao.module.pay.datelist.PayDateListFragment;
import cn.pelderix.meetoftuhao.module.tradingMarket.adapter.GoodAdapter;
import frame.base.cache.ListCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 钱包收支记录 */
public class BillActivity extends BaseActivity {
	private GridView monthGrid = null;
	private MonthRadioAdapter monthAdapter = null;
	private FinanceBillAdapter billListAdapter;

	private PayDateListFragment billFragment;
	/**
	 * year and month are the period the list was last built for, and nextYear and nextMonth are
	 * the month after today. initData overwrites the initial year and month from the device clock
	 * before any list is built.
	 */
	private int year = 2014, month = 9, coinType = 0, payType = 0, typeIndex = 0, nextMonth, nextYear;
	/**
	 * firstLoad stays true until the user first applies a period through the time header, and it
	 * decides which period a category change reloads.
	 */
	private Boolean timeSelectorOpen = false, firstLoad = true;
	private String[] monthNames = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * Holds the pending month choice, 1 to 12, from the grid; it only reaches month when the panel
	 * is closed through the time header.
	 */
	private int selectedMonth;
	private TranslateAnimation slideInAnimation, slideOutAnimation;
	/**
	 * Keeps the most recently built popup so messageHandler can dismiss it after a row is picked.
	 */
	private PopupWindow typePopup;

	private TextView yearText, confirmText, selectTimeText, selectText;
	private ImageView selectArrow, selectTimeArrow, yearLeftImage, yearRightImage;
	private RadioGroup coinTypeGroup, payTypeGroup;
	private RadioButton coinTypeButton, payTypeButton;
	private LinearLayout backLayout, floatOutLayout, floatInLayout, selectLayout;
	private RelativeLayout selectTimeLayout;
	private Handler handler = new Handler();

	private String[] defaultTypeNames = { "全部", "约会", "商城", "渠道", "充值", "提现", "集市" };
	/**
	 * Filled on first use by loadTypeNames; the popup title is read from it by typeIndex.
	 */
	private List<String> typeNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_finance_bill);
		initAll();
	}

	private void initAll() {
		// findViews must run before initData, which writes to yearText and monthGrid.
		findViews();
		initAnimations();
		initData();
	}

	private void findViews() {
		backLayout = (LinearLayout) this.findViewById(R.id.pay_bill_back_ly);
		backLayout.setOnClickListener(clickListener);
		confirmText = (TextView) this.findViewById(R.id.pay_bill_selectb_tx);
		confirmText.setOnClickListener(clickListener);
		selectTimeLayout = (RelativeLayout) this.findViewById(R.id.finance_top_select_time_lr);
		selectTimeLayout.setOnClickListener(clickListener);
		selectTimeArrow = (ImageView) this.findViewById(R.id.finance_top_select_time_img);
		selectTimeText = (TextView) this.findViewById(R.id.finance_top_select_time_text);

		selectLayout = (LinearLayout) this.findViewById(R.id.finance_top_select_ll);
		selectLayout.setOnClickListener(clickListener);
		selectArrow = (ImageView) this.findViewById(R.id.finance_top_select_img);
		selectArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);

		floatOutLayout = (LinearLayout) this.findViewById(R.id.finance_Float_out_ll);
		floatInLayout = (LinearLayout) this.findViewById(R.id.finance_Float_in_ll);
		floatOutLayout.setVisibility(View.GONE);
		selectTimeText.setVisibility(View.GONE);

		yearText = (TextView) this.findViewById(R.id.pay_bill_year_tx);
		yearLeftImage = (ImageView) this.findViewById(R.id.pay_bill_yearleft_img);
		yearRightImage = (ImageView) this.findViewById(R.id.pay_bill_yearright_img);
		yearLeftImage.setOnClickListener(clickListener);
		yearRightImage.setOnClickListener(clickListener);
		coinTypeGroup = (RadioGroup) this.findViewById(R.id.pay_bill_cointype_group);
		coinTypeButton = (RadioButton) this.findViewById(R.id.pay_bill_cointype0_btn);
		coinTypeButton.setChecked(true);
		payTypeGroup = (RadioGroup) this.findViewById(R.id.pay_bill_paytype_group);
		payTypeButton = (RadioButton) this.findViewById(R.id.pay_bill_paytype0_btn);
		payTypeButton.setChecked(true);

		selectText = (TextView) this.findViewById(R.id.finance_top_select_tx);

		monthGrid = (GridView) this.findViewById(R.id.finance_time_gridview);
		monthGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the move events stops the grid from scrolling, while taps still reach
				// the item click listener.
				if (MotionEvent.ACTION_MOVE == event.getAction()) {
					return true;
				}
				return false;
			}
		});
	}

	private void initData() {
		Calendar sCal = Calendar.getInstance();
		year = sCal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching monthNames; the grid
		// index is then selectedMonth - 1, for example March gives 3 and index 2.
		month = sCal.get(Calendar.MONTH) + 1;

		selectedMonth = month;
		yearText.setText(year + "");
		monthAdapter = new MonthRadioAdapter(BillActivity.this, monthNames);
		monthGrid.setAdapter(monthAdapter);
		monthGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		monthGrid.requestFocus();
		monthAdapter.setSelectedIndex(selectedMonth - 1);
		monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// The grid position counts from 0, so position 4 selects month 5.
				selectedMonth = position + 1;
				monthAdapter.setSelectedIndex(position);
				monthAdapter.notifyDataSetChanged();
			}
		});
		List<String> typeNameList = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat sdf2 = new SimpleDateFormat("M");
		// Adding one month moves the year forward in December, so nextYear becomes year + 1 and
		// nextMonth becomes 1.
		calendar.add(Calendar.MONTH, 1);
		nextYear = Integer.valueOf(sdf1.format(calendar.getTime()));
		nextMonth = Integer.valueOf(sdf2.format(calendar.getTime()));

		// The first list is built for the following month, with the final fragment flag set to
		// true.
		showNextMonthBill();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_bill_back_ly:
				// Back closes the panel without applying the pending choices; it only finishes the
				// activity when the panel is already closed.
				if (timeSelectorOpen) {
					hideTimeSelector(floatInLayout);
				} else {
					finish();
				}
				break;
			case R.id.finance_top_select_time_lr:
				if (timeSelectorOpen) {
					// A second tap on the header applies the choices: the year from the stepper
					// text, the month from the grid and both radio groups. It then rebuilds the
					// list for that period.
					hideTimeSelector(floatInLayout);

					year = Integer.valueOf(yearText.getText().toString());
					month = selectedMonth;

					readCoinType();
					readPayType();
					showSelectedBill();

					timeSelectorOpen = false;

					if (firstLoad) {
						firstLoad = false;
					}

				} else {
					// Opening shows the overlay, swaps the header to the time text and slides the
					// panel in. A redraw is scheduled after 200 ms, which falls before the 300 ms
					// slide-in ends.
					floatOutLayout.setVisibility(View.VISIBLE);
					selectTimeText.setVisibility(View.VISIBLE);
					selectTimeArrow.setVisibility(View.GONE);
					selectLayout.setVisibility(View.GONE);
					floatInLayout.startAnimation(slideInAnimation);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							floatInLayout.invalidate();
						}
					}, 200);
					timeSelectorOpen = true;
				}
				break;
			case R.id.finance_top_select_ll:
				// createTypePopup also stores this popup in the typePopup field, and the handler
				// dismisses it from there.
				PopupWindow typePopup = createTypePopup();
				typePopup.showAsDropDown(selectLayout);
				selectArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_up);
				break;
			case R.id.pay_bill_yearleft_img:
				int yearL = Integer.valueOf(yearText.getText().toString());
				// 2014 is the lower bound: 2016 steps to 2015, 2014 stays unchanged, and any lower
				// text is reset to 2014.
				if (yearL < 2014) {
					yearText.setText("2014");
				} else if (yearL > 2014) {
					yearText.setText(--yearL + "");
				}
				break;
			case R.id.pay_bill_yearright_img:
				int yearR = Integer.valueOf(yearText.getText().toString());
				// nextYear is the upper bound: below it the year steps up by one, above it the
				// text is reset to nextYear, and at nextYear nothing changes.
				if (yearR < nextYear) {
					yearText.setText(++yearR + "");
				} else if (yearR > nextYear) {
					yearText.setText(nextYear + "");
				}
				break;
			case R.id.pay_bill_selectb_tx:
				// This only hides the panel; the pending year, month and radio choices are not
				// applied.
				if (timeSelectorOpen) {
					hideTimeSelector(floatInLayout);
				}

				break;
			default:
				break;
			}
		}
	};

	public void readCoinType() {
		// Maps the checked button to 0, 1 or 2; with any other id, including no check, coinType
		// keeps its previous value.
		switch (coinTypeGroup.getCheckedRadioButtonId()) {
		case R.id.pay_bill_cointype0_btn:
			coinType = 0;
			break;
		case R.id.pay_bill_cointype1_btn:
			coinType = 1;
			break;
		case R.id.pay_bill_cointype2_btn:
			coinType = 2;
			break;
		default:
			break;
		}
	}

	public void readPayType() {
		// Same mapping as readCoinType, for the payment type group.
		switch (payTypeGroup.getCheckedRadioButtonId()) {
		case R.id.pay_bill_paytype0_btn:
			payType = 0;
			break;
		case R.id.pay_bill_paytype1_btn:
			payType = 1;
			break;
		case R.id.pay_bill_paytype2_btn:
			payType = 2;
			break;
		default:
			break;
		}
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x1bb:// 点击PopupWindow的一项item
				// arg1 is the picked row, used as an index into typeNames. Before any applied
				// period the list reloads the following month; after one it reloads the chosen
				// year and month.
				typeIndex = msg.arg1;
				typePopup.dismiss();
				if (firstLoad) {
					showNextMonthBill();
				} else {
					showSelectedBill();
				}
				break;
			default:
				break;
			}
		}
	};

	private PopupWindow createTypePopup() {
		// A new popup is built on every tap; the true flag makes it focusable, so it receives the
		// outside-tap and back handling noted below.
		View view = LayoutInflater.from(getSelf()).inflate(R.layout.yh_pay_type_pop, null, false);
		typePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		typePopup.setBackgroundDrawable(new BitmapDrawable()); // 点击外部或back键关闭
		// loadTypeNames runs here, so typeNames is set before onDismiss reads from it.
		List<String> typeList = loadTypeNames();
		ListView typeListView = (ListView) view.findViewById(R.id.yh_pay_bill_pop_lv);
		GoodAdapter typeListAdapter = new GoodAdapter(getSelf(), messageHandler, typeList);
		typeListView.setAdapter(typeListAdapter);
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// This runs on every dismissal, including an outside tap; without a pick,
				// typeIndex is unchanged and the title stays the same.
				selectText.setText(typeNames.get(typeIndex));
				selectArrow.setBackgroundResource(R.drawable.initiate_list_pull_icon_down);
			}
		});
		return typePopup;
	}

	private List<String> loadTypeNames() {
		// Arrays.asList returns a fixed-size view, so the defaults are copied into an ArrayList.
		// The copy is made only while typeNames is null or empty, and is then reused.
		if (typeNames == null || typeNames.size() == 0) {
			List<String> list = Arrays.asList(defaultTypeNames);
			typeNames = new ArrayList<String>(list);
		}
		return typeNames;
	}

	// 日期选择器隐藏时动画
	private void hideTimeSelector(View view) {
		// floatOutLayout is not hidden here; the slide-out listener hides it when the 150 ms
		// animation ends, so the overlay stays visible while the panel moves.
		timeSelectorOpen = false;
		selectTimeText.setVisibility(View.GONE);
		selectTimeArrow.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		view.startAnimation(slideOutAnimation);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, back closes it instead of reaching super, so this key press
		// does not leave the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && timeSelectorOpen) {
			hideTimeSelector(floatInLayout);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	void initAnimations() {
		// Slides along y from one parent height above its place down to rest over 300 ms; x stays
		// at 0.
		slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f);
		slideInAnimation.setDuration(300);

		// The reverse move, from rest to one parent height up, runs faster at 150 ms.
		slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f);
		slideOutAnimation.setDuration(150);
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				floatOutLayout.setVisibility(View.GONE);
			}
		});
	}

	void showSelectedBill() {
		// Each reload creates an empty cache, a new adapter and a new fragment. replace discards
		// whatever fragment pay_bill_rl held before.
		ListCache<BillItem> pic = new ListCache<BillItem>();
		billListAdapter = new FinanceBillAdapter(getSelf(), pic);
		billFragment = new PayDateListFragment(billListAdapter, year, month, coinType, typeIndex, payType, false);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.pay_bill_rl, billFragment);
		transaction.commit();
	}

	void showNextMonthBill() {
		ListCache<BillItem> pic = new ListCache<BillItem>();
		billListAdapter = new FinanceBillAdapter(getSelf(), pic);
		// Same as showSelectedBill, but for the month after today and with the final flag set to
		// true.
		billFragment = new PayDateListFragment(billListAdapter, nextYear, nextMonth, coinType, typeIndex, payType, true);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.pay_bill_rl, billFragment);
		transaction.commit();
	}
}
