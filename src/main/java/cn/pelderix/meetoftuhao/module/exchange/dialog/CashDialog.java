/*
 * Confirmation dialog for a cash withdrawal: the caller fills the public number, bank, percentage
 * and charge texts, registers an OnConfirmListener and shows it. Cancel only closes it, while
 * confirm first calls the listener and then closes it; touching outside also closes it without
 * calling the listener.
 */
package cn.pelderix.meetoftuhao.module.exchange.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * Desc:提现dialog
 */

public class CashDialog extends Dialog {

    public Context context;
    public View view;
    public Button confirmButton, cancelButton;
    public TextView numberText, bankText, percentText, chargeText;
    /**
     * Set through setListener; it must be set before confirm is tapped, since the click handler
     * calls it without a check.
     */
    private OnConfirmListener listener;
    private Window window = null;

    public CashDialog(int themeResId, Context context) {
        super(context, themeResId);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.yh_exchange_cash_dialog, null);
        this.setContentView(view);
        window = this.getWindow();
        // Wrap-content sizing keeps the window only as large as its layout, unlike the full-screen
        // bind prompt.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dismiss();
            }
        });
    }

    private void initViews() {
        confirmButton = (Button) view.findViewById(R.id.exchange_cash_true_btn);
        numberText = (TextView) view.findViewById(R.id.exchange_cash_number_tx);
        bankText = (TextView) view.findViewById(R.id.exchange_cash_bank_tx);
        percentText = (TextView) view.findViewById(R.id.exchange_cash_percentage_tx);
        cancelButton = (Button) view.findViewById(R.id.exchange_cash_cancel_btn);
        chargeText = (TextView) view.findViewById(R.id.exchange_cash_charge_tx);
    }


    /**
     * Callback for the confirm button only; cancel and touching outside never reach it.
     */
    public interface OnConfirmListener {
        void onConfirm();

    }

    /**
     * 设置对话框按钮点击接口
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
