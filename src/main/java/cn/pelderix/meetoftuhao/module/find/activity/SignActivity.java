/*
 * Shows the daily sign-in grid and performs the sign-in. onCreate loads the sign log as task 77
 * into the items vector that the grid adapter shows. The adapter is given the handler; a message
 * with what 442 carries the tapped SignInfo, and the handler shows a new dialog and sends the sign
 * request as task 88. On success onResponse parses the reward, fills the dialog through
 * showSignResult, marks the tapped item signed, and saves today's marker in preferences and in
 * configHolder.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.SignInfo;
import cn.pelderix.meetoftuhao.model.SignResult;
import cn.pelderix.meetoftuhao.module.find.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.MyGridView;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {

	private MyGridView gridView;
	private SignAdapter adapter;
	/**
	 * The adapter is built on this same vector, and log entries are appended to it rather than
	 * replacing it.
	 */
	private Vector<SignInfo> items = new Vector<SignInfo>();

	private ImageView backImg;
	private SignDialog signDialog;
	private SignResult signResult;
	private SignInfo signItem;
	private int clickedPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_find_sign_main);
		signDialog = new SignDialog(R.style.Dialog, SignActivity.this);
		gridView = (MyGridView) findViewById(R.id.find_sign_gridview);
		// A selector of color 0 is transparent, so a tapped cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new SignAdapter(getSelf(), handler, items);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);

		showCustomProgress("signActivity");
		ApiRequests.dailySignLog().send(getSelf(), 77);// 获得签到信息

		backImg = (ImageView) findViewById(R.id.find_sign_back_img);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 发送签到消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 442:
				// signItem must be set here, because the task 88 success path marks this object as
				// signed.
				signItem = (SignInfo) msg.obj;
				clickedPosition = msg.arg2;
				// The dialog is made anew just before the check, so isShowing is false and every
				// such message shows it and sends request 88.
				signDialog = new SignDialog(R.style.Dialog, SignActivity.this);
				if (!signDialog.isShowing()) {
					signDialog.show();
					ApiRequests.dailySign().send(getSelf(), 88);// 签到
				}
				break;
			}
		}
	};

	protected void showSignResult(SignResult signResult2) {
		// Type -1 shows the reward as coin text beside the name, type 0 writes the coin reward
		// into the name line, and any other type shows a goods image loaded from its URL; the int
		// cast turns a reward of 5.8 into "5银币".
		if (signResult2.getType() == -1) {
			signDialog.addedText.setVisibility(View.VISIBLE);
			signDialog.addedText.setText((int) signResult2.getReward() + "银币");
			signDialog.nameText.setText(signResult2.getName() + "");
			signDialog.coinIcon.setVisibility(View.VISIBLE);
			signDialog.goodsIcon.setVisibility(View.GONE);

		} else if (signResult2.getType() == 0) {
			signDialog.addedText.setVisibility(View.GONE);
			signDialog.nameText.setText("奖励" + (int) signResult2.getReward() + "银币");
			signDialog.coinIcon.setVisibility(View.VISIBLE);
			signDialog.goodsIcon.setVisibility(View.GONE);

		} else {
			signDialog.coinIcon.setVisibility(View.GONE);
			signDialog.goodsIcon.setVisibility(View.VISIBLE);
			ImageLoader2 imageLoader = new ImageLoader2(signResult2.getImageUrl(), null);
			imageLoader.display(signDialog.goodsIcon, 300);
			signDialog.addedText.setVisibility(View.GONE);
			signDialog.nameText.setText(signResult2.getName() + "");
		}
	};

	@Override
	public void onResponse(HttpResponse res, int taskId) {
		// The progress is dismissed for both tasks before the response is examined.
		dismissProgress();
		SimpleDateFormat signDf = new SimpleDateFormat("yyyy-MM-dd");
		String signDate = signDf.format(new Date());//获得当天日期

		JSONObject jsonObj = res.getJson();
		int ret = jsonObj.optInt("ret");
		if (ret != 0) {
			if (taskId == 88 && ret == 2) {
				// A sign response with ret 2 still stores "sign_day" as today's formatted date
				// joined to the user number, as on success, before the message toast is shown.
				PrefUtils.putString("sign_day", signDate + MyApplication.loginUser.getUserNo());
			}
			showToast("" + jsonObj.optString("msg"));
		} else {
			if (taskId == 77 && ret == 0) {
				// 获得签到日志
				Vector<SignInfo> items2 = JsonParser.parseSignLog(jsonObj);
				// Appends, so a second log response would add its entries after the first set.
				items.addAll(items2);
				adapter.setItems(items);
			}

			if (taskId == 88 && ret == 0) {
				signResult = JsonParser.parseGiftInfo(jsonObj);
				showSignResult(signResult);
				// The item is the one taken from the handler message; changing it and notifying
				// the adapter redraws the tapped cell.
				signItem.setSigned(1);
				adapter.notifyDataSetChanged();
				showToast("签到成功");
				if (res.getJson().optInt("ret") == 0) {
					signResult = JsonParser.parseGiftInfo(res.getJson());
					showSignResult(signResult);
					signDialog.show();
					// The flag is set only if it is not already true; the preference key is
					// written either way.
					if (!MyApplication.configHolder.isSignedToday()) {
						MyApplication.configHolder.setSignedToday(true);
					}
					PrefUtils.putString("sign_day", signDate + MyApplication.loginUser.getUserNo());
				} else if (res.getJson().optInt("ret") == 2) {
					PrefUtils.putString("sign_day", signDate + MyApplication.loginUser.getUserNo());
				} else {
					showToast(res.getJson().optString("msg"));
				}
			}
		}
	}

}
