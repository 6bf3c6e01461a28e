/*
 * Builds the deduction dialog that opens before a paid acceptance of a date, sized to the screen
 * width and closed by a touch outside it. The constructor only inflates the layout and looks up
 * the views; the page writes the prices and amount, swaps the check image and its tag, shows the
 * recharge tip when needed and sets the pay button's click.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 付费应约的抵扣对话框：原价、可抵扣说明、抵扣勾选（tag "selected"/"unselected"）、
 * 实付金额、余额不足提示和支付按钮，内容由页面按勾选状态填写
 */
public class DeductionDialog extends Dialog {

	public TextView noVipNumText;
	public ImageView deductionCheckImage;
	public TextView deductibleDescText;
	public TextView amountText;
	public View rechargeTipLayout;
	public Button payButton;

	public DeductionDialog(Context context, int theme) {
		super(context, theme);
		// Set before the content view; a touch outside the window dismisses the dialog without any
		// callback from this class.
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.deduction_dialog, null);
		setContentView(contentView);
		// Runs after setContentView so the window spans the screen width and wraps its content's
		// height.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		noVipNumText = (TextView) contentView.findViewById(R.id.deduction_dialog_novip_num);
		deductionCheckImage = (ImageView) contentView.findViewById(R.id.deduction_dialog_check);
		deductibleDescText = (TextView) contentView.findViewById(R.id.deduction_dialog_deductible_desc);
		amountText = (TextView) contentView.findViewById(R.id.deduction_dialog_amount);
		rechargeTipLayout = contentView.findViewById(R.id.deduction_dialog_recharge_tip);
		payButton = (Button) contentView.findViewById(R.id.deduction_dialog_pay_btn);
	}
}
