/*
 * Shows whether the user can claim a phone credit reward and lets them claim it. Each onResume
 * shows a progress dialog and requests the claim status with code 111, and onResponse switches the
 * layout by the returned status. The claim button sends request 222, after which the screen
 * closes. Users without an active membership get a button leading to membership renewal or
 * purchase.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.find.activity.GainFcionActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity {

	private LinearLayout returnLayout;
	private LinearLayout aboveLayout;
	private LinearLayout belowLayout;
	private LinearLayout noReceiveLayout;
	private TextView repeatText;
	private TextView phoneText;
	private Button billButton;
	private RelativeLayout proportionLayout;
	private TextView proportionText;
	private Button vipButton;
	private ImageView proportionImage;
	private TextView statusText;
	private TextView priceText;
	private TextView timeText;
	private TextView detailsText;
	/**
	 * Taken from the progress image in initViews; its level, from 0 to 10000, decides how much of
	 * the image is drawn.
	 */
	ClipDrawable proportionDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_main);
		initViews();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		showCustomProgress("");
		// Requested on every resume, so the status reloads when the user comes back from the task,
		// details or membership screens.
		ApiRequests.returnPhoneBillStatus().send(getSelf(), 111);

	}

	private void initViews() {
		
		returnLayout = (LinearLayout) findViewById(R.id.prepaid_return_ll);
		returnLayout.setOnClickListener(clickListener);
		
		aboveLayout = (LinearLayout) findViewById(R.id.prepaid_above_ll);
		
		belowLayout = (LinearLayout) findViewById(R.id.prepaid_below_ll);
		belowLayout.setOnClickListener(clickListener);
		
		noReceiveLayout = (LinearLayout) findViewById(R.id.prepaid_noreceive_ll);
		repeatText = (TextView) findViewById(R.id.prepaid_repeat_tx);
		phoneText = (TextView) findViewById(R.id.prepaid_phone_tx);
		
		billButton = (Button) findViewById(R.id.prepaid_bill_btn);
		billButton.setOnClickListener(clickListener);
		
		vipButton = (Button) findViewById(R.id.prepaid_vip_btn);
		vipButton.setOnClickListener(clickListener);
		
		proportionImage = (ImageView) findViewById(R.id.prepaid_proportion_img);
		statusText = (TextView) findViewById(R.id.prepaid_status_tx);
		priceText = (TextView) findViewById(R.id.prepaid_price_tx);
		timeText = (TextView) findViewById(R.id.prepaid_time_tx);
		proportionLayout = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
		proportionText = (TextView) findViewById(R.id.prepaid_proportion_tx);
		detailsText = (TextView) findViewById(R.id.prepaid_details_tx);
		detailsText.setOnClickListener(clickListener);
		
		// The layout must give this image a ClipDrawable, or the cast fails.
		proportionDrawable = (ClipDrawable) proportionImage.getDrawable();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prepaid_return_ll:
				//返回按钮
				finish();
				break;
			case R.id.prepaid_bill_btn:
				//领取话费按钮
				showCustomProgress("");
				ApiRequests.returnPhoneBillReceive().send(getSelf(), 222);
				break;
			case R.id.prepaid_below_ll:
				startPage(GainFcionActivity.class);
				break;
			case R.id.prepaid_details_tx:
				startPage(EventDetailsActivity.class);
				break;
			// 去激活会员
			case R.id.prepaid_vip_btn:
				// Users with a positive balance go to renewal; others open VipActivity with
				// "is_show_free_desc" set to "no" and PrepaidActivity as
				// "jump_class_after_openvip_success". This screen closes in both cases.
				if (MyApplication.hasPositiveBalance()) {
					startPage(VipRenewActivity.class);
				} else {
					startPageWithExtras(VipActivity.class, "is_show_free_desc",  "no","jump_class_after_openvip_success",PrepaidActivity.class);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResponse(HttpResponse response, int method) {
		super.onResponse(response, method);
		JSONObject jObj = response.getJson();
		dismissProgress();
		// A non-zero ret only shows the server message and leaves the layout as it was.
		int ret = jObj.optInt("ret");
		if (ret != 0) {
			showToast(jObj.optString("msg")+"");
		}else{
			switch (method) {
			case 111://领取话费状态
				// Views are not reset before a branch runs, so visibility set by an earlier
				// response on this screen stays in effect.
				if (jObj.optInt("status") == 1) {
					// 可领取
					aboveLayout.setVisibility(View.VISIBLE);
					belowLayout.setVisibility(View.VISIBLE);
					proportionLayout.setVisibility(View.GONE);
					statusText.setText("本次可领取话费：");
					// The claimable amount is fixed text, not a server field.
					priceText.setText("20元");
					timeText.setText("领取时间 ："+ jObj.optString("start_date")
							+ "-" + jObj.optString("end_date"));
					// When phone_num is "0", a prompt to contact support through feedback replaces
					// the number; statuses 2 and 3 do the same.
					if (jObj.optString("phone_num").equals("0")) {
						phoneText.setText("请通过意见反馈联系客服");
					}else{
						phoneText.setText(jObj.optString("phone_num"));
					}
					detailsText.setVisibility(View.VISIBLE);
					
				}else if (jObj.optInt("status") == 2) {
					// 未到领取时间
					aboveLayout.setVisibility(View.VISIBLE);
					statusText.setText("您还未到领取话费时间，不可领取！");
					priceText.setVisibility(View.GONE);
					timeText.setText("下次领取时间 ："+jObj.optString("start_date") + "-" + jObj.optString("end_date"));
					// Status 2 greys out and disables the claim button; status 3 does the same.
					billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					billButton.setEnabled(false);
					if (jObj.optString("phone_num").equals("0")) {
						phoneText.setText("请通过意见反馈联系客服");
					}else{
						phoneText.setText(jObj.optString("phone_num"));
					}
					detailsText.setVisibility(View.VISIBLE);
					
				}else if (jObj.optInt("status") == 3) {
					// 未完成任务
					aboveLayout.setVisibility(View.VISIBLE);
					belowLayout.setVisibility(View.VISIBLE);
					statusText.setText("本次可领取话费：");
					priceText.setText("20元");
					proportionText.setText(jObj.optInt("task_count")
							+ "/" + jObj.optInt("all_task_count"));
					timeText.setText("领取时间：" + jObj.optString("start_date") + "-" + jObj.optString("end_date"));
					
					// Completed tasks are scaled to the 0..10000 drawable level: 3 of 5 tasks
					// gives 3 * 10000 / 5 = 6000, drawing 60% of the image. Multiplying before
					// dividing keeps integer division from truncating the ratio to 0.
					int p = jObj.optInt("task_count") * 10000 / jObj.optInt("all_task_count");
					proportionDrawable.setLevel(p);
					billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					billButton.setEnabled(false);
					if (jObj.optString("phone_num").toString().equals("0")) {
						phoneText.setText("请通过意见反馈联系客服");
					}else{
						phoneText.setText(jObj.optString("phone_num"));
					}
					detailsText.setVisibility(View.VISIBLE);
					
				}else if (jObj.optInt("status") == 4) {
					// 非激活会员
					noReceiveLayout.setVisibility(View.VISIBLE);
					vipButton.setVisibility(View.VISIBLE);
					detailsText.setVisibility(View.GONE);
				}else if (jObj.optInt("status") == 5) {
					// 非激活会员
					noReceiveLayout.setVisibility(View.VISIBLE);
					vipButton.setVisibility(View.VISIBLE);
					detailsText.setVisibility(View.GONE);
				}
				break;
				
			case 222:
				// The claim is only submitted here; the screen closes right after, and its next
				// onResume shows the updated status.
				showToast("领取话费成功，请等待系统确认！");
				finish();
				break;

			default:
				break;
			}
		}

	}
}
