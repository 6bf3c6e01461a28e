/*
 * Shows a confirm-or-cancel dialog for withdrawing a sale. The constructor inflates its layout,
 * sizes the window to its content, and exposes the title and two description texts so the caller
 * can fill in the wording. Cancel just closes it; confirm calls the revoke listener and then
 * closes it.
 */
package cn.pelderix.meetoftuhao.module.tradingMarket.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 撤销出售弹框
 *
 *
 */

public class RevokeSaleDialog extends Dialog {

	public Context context;
	private Window window = null;

	public TextView descriptionText ;
	public Button confirmButton, cancelButton;
	public View contentView;
	public TextView titleText;
	public TextView descriptionOneText ;

	private RevokeListener listener;

	public RevokeSaleDialog(int theme, Context context) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.yh_market_revoke_sale_dialog, null);
		setContentView(contentView);
		window = getWindow();
		// Unlike the buy and sell dialogs, both width and height wrap the content.
		window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		initViews();

		addListeners();
	}

	private void initViews() {
		descriptionText = (TextView) contentView
				.findViewById(R.id.yh_market_revoke_descrip_tx);
		cancelButton = (Button) contentView
				.findViewById(R.id.yh_market_mysale_cancel_btn);
		confirmButton = (Button) contentView
				.findViewById(R.id.yh_market_mysale_true_btn);
		titleText = (TextView) contentView
				.findViewById(R.id.yh_market_revoke_title_tx);
		descriptionOneText = (TextView) contentView
				.findViewById(R.id.yh_market_revoke_descrip_one_tx);
	}

	private void addListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// setListener must have been called before confirm is pressed, since the listener
				// is called directly; dismissal follows the callback.
				listener.onConfirm();
				dismiss();
			}
		});
	}

	public interface RevokeListener {
		void onConfirm();
	}

	public void setListener(RevokeListener listener) {
		this.listener = listener;
	}

}
