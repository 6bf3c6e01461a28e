/*
 * Asks the user to confirm buying a grade boost, 10 points for type 1 or 100 for type 2, at price
 * per point. The constructor inflates the layout, finds the views, shows the logged-in user's
 * balance from MyApplication.loginUser, then shows either the confirm button or the recharge
 * button depending on whether that balance covers the cost. Confirm calls the body or power
 * listener that matches type, recharge calls the recharge listener, and each button closes the
 * dialog afterwards.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * 等级提升购买对话框
 */
public class GradeBuyDialog extends Dialog {

	public Button trueButton; // "确定"按钮
	public Button cancelButton; // "取消"按钮
	public Button rechargeButton; // 充值按钮
	public TextView descriptionText; // 描述文本
	public TextView titleText; // 标题文本
	public TextView moneyText; // 金额文本
	public Context context;
	public View dialogView;
	/**
	 * Cost of one point; the shown cost is this times 10 or 100.
	 */
	public int price;       // 单价
	public int type;       // 1: 提升10, 2: 提升100
	public int powerCost;   // 提升100的金额
	public int bodyCost;    // 提升10的金额
	private Window window = null;
	/**
	 * Groups thousands, e.g. 1234567 shows as 1,234,567; only the balance uses it, not the cost
	 * texts.
	 */
	Format moneyFormat = new DecimalFormat("#,##0");

	@SuppressLint("InlinedApi")
	public GradeBuyDialog(int themeResId, Context context, int type, int price) {
		super(context, themeResId);
		setCanceledOnTouchOutside(true);
		this.context = context;
		this.type = type;
		this.price = price;
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(
				R.layout.yh_grade_buy_status_dialog, null);
		setContentView(dialogView);
		window = getWindow();
		window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// initViews must run after setContentView, as the recharge button is found through the
		// dialog itself.
		initViews();
		descriptionText.setText(moneyFormat.format(MyApplication.loginUser.getMoney())+"银币");
		
		// A type other than 1 or 2 matches neither case: no cost, title or button switch is set,
		// and confirm only closes the dialog.
		switch (type) {
		case 1:
			// Price 50 gives 500; this is int arithmetic, so it wraps for a price above
			// Integer.MAX_VALUE / 10, and likewise / 100 for type 2.
			bodyCost = price * 10;
			moneyText.setText(bodyCost +"银币");
			// A balance exactly equal to the cost counts as enough, since the test is >=.
			if(MyApplication.loginUser.getMoney() >= bodyCost){
			   trueButton.setVisibility(View.VISIBLE);
			   rechargeButton.setVisibility(View.GONE);
			}else{
			   trueButton.setVisibility(View.GONE);
			   rechargeButton.setVisibility(View.VISIBLE);
			}
			// getSex() == 1 picks the 身价 wording, any other value the 魅力 wording.
			if (MyApplication.loginUser.getSex() == 1) {
				titleText.setText("提升10身价");
			} else {
				titleText.setText("提升10魅力");
			}
			break;
		case 2:
			powerCost = price * 100;
			moneyText.setText(powerCost+"银币");
			if(MyApplication.loginUser.getMoney() >= powerCost){
			   trueButton.setVisibility(View.VISIBLE);
			   rechargeButton.setVisibility(View.GONE);
			}else{
			   trueButton.setVisibility(View.GONE);
			   rechargeButton.setVisibility(View.VISIBLE);
			}
			if (MyApplication.loginUser.getSex() == 1) {
				titleText.setText("提升100身价");
			} else {
				titleText.setText("提升100魅力");
			}
			break;
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		trueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener matching the type must have been set before confirm is pressed.
				if (type == 1) {
					bodyUpgradeListener.onConfirm();
				} else if (type == 2) {
					powerUpgradeListener.onConfirm();
				}
				dismiss();
			}
		});
		rechargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setRechargeListener must have been called whenever the balance can fall short.
				rechargeListener.onConfirm();
				dismiss();
			}
		});
		
	}
	

	private void initViews() {
		descriptionText = (TextView) dialogView
				.findViewById(R.id.yh_grade_buy_descrip_tx);
		moneyText = (TextView) dialogView
				.findViewById(R.id.yh_grade_buy_money_tx);
		cancelButton = (Button) dialogView
				.findViewById(R.id.yh_grade_buy_cancel_btn);
		trueButton = (Button) dialogView
				.findViewById(R.id.yh_grade_buy_true_btn);
		titleText = (TextView) dialogView
				.findViewById(R.id.yh_grade_buy_title_tx);
		// Dialog.findViewById searches the content view set earlier, so this finds the same view
		// dialogView would.
		rechargeButton = (Button) findViewById(R.id.yh_grade_buy_recharge_btn);
	}

	// 回调函数内部类
	public interface OnBodyUpgradeListener {
		public void onConfirm();
	}
	public interface OnPowerUpgradeListener {
		public void onConfirm();
	}
	public interface OnRechargeListener{
		public void onConfirm();
	}
	private OnBodyUpgradeListener bodyUpgradeListener;
	private OnPowerUpgradeListener powerUpgradeListener;
	private OnRechargeListener  rechargeListener;
	/**
	 * type为1时确认购买的回调
	 * @param bodyUpgradeListener
	 */
	public void setBodyUpgradeListener(
			OnBodyUpgradeListener bodyUpgradeListener) {
		this.bodyUpgradeListener = bodyUpgradeListener;
	}
	
	/**
	 * type为2时确认购买的回调
	 * @param powerUpgradeListener
	 */
	public void setPowerUpgradeListener(
			OnPowerUpgradeListener powerUpgradeListener) {
		this.powerUpgradeListener = powerUpgradeListener;
	}
	
	/**
	 * 跳转充值界面
	 * @param rechargeListener
	 */
	public void setRechargeListener(OnRechargeListener rechargeListener){
		this.rechargeListener = rechargeListener;
	}
}
