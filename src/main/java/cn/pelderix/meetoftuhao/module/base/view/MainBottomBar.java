/*
 * Drives the main bottom tab bar inside an existing layout. Four radio tabs open the date list,
 * news, home and mine activities, and a separate button starts date creation. selectedId remembers
 * the tab last chosen, by click or by selectTab, so tapping it again calls the reselect listener
 * instead of starting a page. Page starts go through BaseClickHandler helpers. The news tab reads
 * a one-shot preference to choose startPageClearTop over startPageBringToFront.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;

import frame.base.BaseClickHandler;
import frame.util.LogUtil;
import frame.util.PrefUtils;

public class MainBottomBar extends BaseClickHandler {

	/** 根视图 */
	public View rootView;

	public RadioGroup tabGroup;

	public RadioButton dateTab;

	public RadioButton newsTab;

	public RadioButton homeTab;

	public RadioButton mineTab;

	public Button dateButton;

	public TextView messageNewsText, findNewsText, miniNewsText;

	/**
	 * This holds a view id, and -1 means no tab has been chosen yet. The date-creation button
	 * never writes it, so the current tab stays recorded after that button is used.
	 */
	public int selectedId = -1;

	public interface OnTabReselectListener {
		public void onReselected();
	}

	/**
	 * This is null until setReselectListener is called; reselect taps then do nothing.
	 */
	OnTabReselectListener reselectListener;

	/**
	 * 设置Tab 重复点击事件
	 * 
	 * @param listener
	 */
	public void setReselectListener(OnTabReselectListener listener) {
		this.reselectListener = listener;
	}

	public MainBottomBar(Context c, View rootView) {
		super(c);
		this.rootView = rootView;
		// rootView must be assigned first, because every lookup in initViews searches it.
		initViews();
	}

	void initViews() {
		tabGroup = (RadioGroup) rootView
				.findViewById(R.id.main_bottom_radioGroup);
		dateTab = (RadioButton) rootView.findViewById(R.id.main_bottom_btn1);
		newsTab = (RadioButton) rootView.findViewById(R.id.main_bottom_btn2);
		homeTab = (RadioButton) rootView.findViewById(R.id.main_bottom_btn3);
		mineTab = (RadioButton) rootView.findViewById(R.id.main_bottom_btn4);
		dateButton = (Button) rootView.findViewById(R.id.main_bottom_btn_yue);
		messageNewsText = (TextView) rootView
				.findViewById(R.id.main_bottom_message_news_tx);
		findNewsText = (TextView) rootView
				.findViewById(R.id.main_bottom_find_news_tx);
		miniNewsText = (TextView) rootView
				.findViewById(R.id.main_bottom_mini_news_tx);

		// The tabs get this class as their click listener directly, so a tap on the
		// already-checked tab still reaches onClick, where the reselect test runs.
		dateTab.setOnClickListener(this);
		newsTab.setOnClickListener(this);
		homeTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		dateButton.setOnClickListener(this);
	}

	/**
	 * This marks the tab checked and records its id without starting any page, so the next tap on
	 * that tab counts as a reselect.
	 */
	public void selectTab(RadioButton rbtn) {
		tabGroup.check(rbtn.getId());
		selectedId = rbtn.getId();
	}

	@Override
	public void onClick(View v) {
		// For example, if selectedId holds main_bottom_btn3, tapping home calls onReselected and
		// returns before any activity starts.
		if (selectedId == v.getId()) {
			if (reselectListener != null)
				reselectListener.onReselected();
			return;
		}
		if (v.getId() == R.id.main_bottom_btn1) {
			LogUtil.logError("main_bottom_btn1", "main_bottom_btn1");
			// The id is recorded before the page starts, so a quick second tap is already treated
			// as a reselect.
			selectedId = v.getId();
			startPageBringToFront(DateListActivity.class);
		} else if (v.getId() == R.id.main_bottom_btn2) {
			selectedId = v.getId();
			AnalyticsEvents.track36();
			LogUtil.logError("main_bottom_btn2", "main_bottom_btn2");
			// The News_clear flag is read and reset together, so only the first news tab tap after
			// it is set opens with clear-top. Later taps bring it to the front.
			if (PrefUtils.getBoolean("News_clear")) {
				PrefUtils.putBoolean("News_clear", false);
				startPageClearTop(NewsActivity.class);
			} else {
				startPageBringToFront(NewsActivity.class);
			}
		} else if (v.getId() == R.id.main_bottom_btn3) {
			selectedId = v.getId();
			LogUtil.logError("main_bottom_btn3", "main_bottom_btn3");
			startPageBringToFront(HomeActivity.class);
		} else if (v.getId() == R.id.main_bottom_btn4) {
			LogUtil.logError("main_bottom_btn4", "main_bottom_btn4");
			selectedId = v.getId();
			startPageBringToFront(MineActivity.class);
		} else if (v.getId() == R.id.main_bottom_btn_yue) {
			// 清除上次选择的约会主题
			PrefUtils.putString("date_theme_adress", null);
			PrefUtils.putString("date_theme_latitude", null);
			PrefUtils.putString("date_theme_longitude", null);
			PrefUtils.putString("date_theme_id", null);
			PrefUtils.putString("date_theme_img_url", null);
			// Unlike the tab branches, this uses plain startPage, with neither bring-to-front nor
			// clear-top.
			startPage(CreateDateActivity.class);
		}
	}

}
