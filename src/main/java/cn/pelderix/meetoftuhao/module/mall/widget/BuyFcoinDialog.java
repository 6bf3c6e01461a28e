/*
 * A wrap-content dialog for buying with coins. The constructor inflates its layout, binds the
 * buttons and texts into public fields that callers fill in, and wires the clicks. Cancel only
 * dismisses. Confirm and recharge both call the one registered OnConfirmListener and then dismiss,
 * so the listener alone cannot tell which of the two was pressed. The listener must be set with
 * setOnConfirmListener before either of those buttons is pressed.
 */
package cn.pelderix.meetoftuhao.module.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class BuyFcoinDialog extends Dialog {

    private Window window = null;
    public Button cancelButton;
    public Button confirmButton;
    public Button rechargeButton;
    public TextView titleText;
    public TextView coinText;
    public TextView priceText;
    public Context context;
    public View contentView;

    private OnConfirmListener listener;

    /**
     * Touching outside the dialog cancels it. The window sizes to its content.
     */
    public BuyFcoinDialog(int theme, Context context) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.mallfcoinbuydialog, null);
        setContentView(contentView);

        window = getWindow();
        // The window is read after setContentView, and both sides wrap the content rather than
        // filling the screen.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button fields are null until bindViews runs, so it has to come before the click
        // listeners below are attached.
        bindViews();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
    }


    /**
     * Looks up every view in the inflated content view rather than the window, so it depends on
     * contentView having been inflated first.
     */
    private void bindViews() {
        cancelButton = (Button) contentView.findViewById(R.id.btn_mall_fcoin_dialog_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_mall_fcoin_dialog_confirm);
        rechargeButton = (Button) contentView.findViewById(R.id.btn_mall_fcoin_dialog_recharge);
        titleText = (TextView) contentView.findViewById(R.id.dialog_fcoin_buy_title_tx);
        priceText = (TextView) contentView.findViewById(R.id.dialog_fcoin_buy_price_tx);
        coinText = (TextView) contentView.findViewById(R.id.dialog_fcoin_buy_coin_tx);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

}
