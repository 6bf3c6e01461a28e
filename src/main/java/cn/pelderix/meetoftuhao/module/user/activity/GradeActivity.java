/*
 * Shows the user's level from one level-detail request. The request is made on every resume and
 * again after each successful purchase or reward, so the screen always redraws from fresh server
 * data. Requests use code 1 for the level detail, 2 for buying points and 3 for receiving a task
 * reward, and onResponse branches on these after a shared check of ret. The buy buttons open
 * GradeBuyDialog, whose confirm callbacks buy 10 or 100 points. Task rows post message 442 to
 * receive their reward.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.LevelTask;
import cn.pelderix.meetoftuhao.model.StatsSummary;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.GradeEquipAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.GradeTaskAdapter;
import cn.pelderix.meetoftuhao.module.user.view.CircleProgressBar;
import cn.pelderix.meetoftuhao.module.user.view.GradeBuyDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * 我的等级: the level with its progress, the buy buttons (10 or 100 points for silver coins), the
 * level tasks whose reward can be received, and the equipment that adds points.
 */
public class GradeActivity extends BaseActivity {
	private LinearLayout backLayout;
	private TextView levelText;
	private TextView wcText;
	private CircleProgressBar progressBar;
	private Button buy10Button, buy100Button;
	private ListView taskListView, equipListView;
	private GradeTaskAdapter taskAdapter;
	private GradeEquipAdapter equipAdapter;
	/**
	 * Null until the first level response arrives; showBuyDialog does nothing until then.
	 */
	private StatsSummary summary;

	/**
	 * 442 from GradeTaskAdapter: receive the reward of the task at arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 442:
				// arg1 indexes the adapter's current tasks. The adapter is created with this
				// handler in showLevel, so it exists by the time a row posts 442.
				LevelTask task = (LevelTask) taskAdapter.getItem(msg.arg1);
				showCustomProgress("finishTask");
				ApiRequests.finishTask(task.getTasksId()).send(getSelf(), 3, "finishTask");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_grade);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume also refreshes the level after the user returns from the recharge
		// page.
		loadLevel();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.user_grade_back_ll);
		levelText = (TextView) findViewById(R.id.user_grade_level_tx);
		wcText = (TextView) findViewById(R.id.user_grade_wc_tx);
		progressBar = (CircleProgressBar) findViewById(R.id.user_grade_progress);
		buy10Button = (Button) findViewById(R.id.user_grade_buy10_btn);
		buy100Button = (Button) findViewById(R.id.user_grade_buy100_btn);
		taskListView = (ListView) findViewById(R.id.user_grade_task_lv);
		equipListView = (ListView) findViewById(R.id.user_grade_equip_lv);
		backLayout.setOnClickListener(clickListener);
		buy10Button.setOnClickListener(clickListener);
		buy100Button.setOnClickListener(clickListener);
	}

	private void loadLevel() {
		showCustomProgress("levelDetail");
		ApiRequests.myLevelDetail().send(getSelf(), 1, "levelDetail");
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_grade_back_ll:
				finish();
				break;
			case R.id.user_grade_buy10_btn:
				showBuyDialog(1);
				break;
			case R.id.user_grade_buy100_btn:
				showBuyDialog(2);
				break;
			}
		}
	};

	/**
	 * type 1 buys 10 points, type 2 buys 100, at the level's price per point.
	 */
	private void showBuyDialog(final int type) {
		if (summary == null) {
			return;
		}
		// The price per point from the summary is cast to int and passed along with the type.
		GradeBuyDialog dialog = new GradeBuyDialog(R.style.Dialog, getSelf(), type, (int) summary.getPriceWc());
		// Whatever the type, the body-upgrade confirm buys 10 points and the power-upgrade confirm
		// buys 100.
		dialog.setBodyUpgradeListener(new GradeBuyDialog.OnBodyUpgradeListener() {
			@Override
			public void onConfirm() {
				buy(10);
			}
		});
		dialog.setPowerUpgradeListener(new GradeBuyDialog.OnPowerUpgradeListener() {
			@Override
			public void onConfirm() {
				buy(100);
			}
		});
		dialog.setRechargeListener(new GradeBuyDialog.OnRechargeListener() {
			@Override
			public void onConfirm() {
				startPage(RechargeActivity.class);
			}
		});
		dialog.show();
	}

	private void buy(int wc) {
		showCustomProgress("buyWc");
		ApiRequests.buyWc(wc).send(getSelf(), 2, "buyWc");
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		// Every reply, successful or not, closes the progress first. A nonzero ret shows the
		// server message and stops.
		dismissProgress();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		switch (requestCode) {
		case 1:
			summary = JsonParser.parseLevelInfo(json);
			showLevel();
			break;
		case 2:
			showToast("购买成功");
			// A purchase or reward is not applied locally; the level is fetched again and redrawn
			// through case 1.
			loadLevel();
			break;
		case 3:
			showToast("领取成功");
			loadLevel();
			break;
		}
	}

	/**
	 * The ring shows how far total_wc is between the level's bounds.
	 */
	private void showLevel() {
		levelText.setText("LV" + summary.getLevel());
		wcText.setText(summary.getTotalWc() + "/" + summary.getLevelMaxWc());
		// Example: level bounds 100 and 300 with a total of 250 give a ring maximum of 200 and a
		// progress of 150, so the ring is three quarters full. Both values are cast to int.
		progressBar.setMaxProgress((int) (summary.getLevelMaxWc() - summary.getLevelMinWc()));
		progressBar.setProgress((int) (summary.getTotalWc() - summary.getLevelMinWc()));
		// The task adapter is kept and refilled, so the handler it holds stays the same. The
		// equipment adapter is replaced on each load.
		if (taskAdapter == null) {
			taskAdapter = new GradeTaskAdapter(getSelf(), summary.getTasks(), handler);
			taskListView.setAdapter(taskAdapter);
		} else {
			taskAdapter.setTasks(summary.getTasks());
		}
		equipAdapter = new GradeEquipAdapter(getSelf(), summary.getEquipment());
		equipListView.setAdapter(equipAdapter);
		// Heights are set after the adapters, so each list is sized with its new rows.
		VipActivity.setListViewHeight(taskListView);
		VipActivity.setListViewHeight(equipListView);
	}
}
