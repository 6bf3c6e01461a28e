/*
 * Full-screen prompt about binding a bank card that only inflates its layout and exposes its
 * confirm and cancel buttons as public fields, leaving every click handler to the caller.
 */
package cn.pelderix.meetoftuhao.module.exchange.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

/**
 * Desc:绑定银行卡提示
 */

public class BindBankDialog extends Dialog {
    public Context context;
    public View view;
    public Button confirmButton,cancelButton;

    private Window window = null;

    public BindBankDialog(Context context) {
        super(context, R.style.Dialog);
        // Touching outside does not close it, unlike the cash and unbind dialogs in this package.
        setCanceledOnTouchOutside(false);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.yh_exchenge_bind_bank_dialog, null);
        this.setContentView(view);
        window = this.getWindow();
        // Match-parent sizing makes the window cover the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initViews();

    }

    private void initViews(){
        confirmButton = (Button) view.findViewById(R.id.exchange_bind_bank_true_btn);
        cancelButton = (Button) view.findViewById(R.id.exchange_bind_bank_cancel_btn);
    }
}
