/*
 * Dialog for unbinding the phone number: it shows the number in phoneText, takes an SMS code in
 * codeEdit and offers a send-code button. Confirm calls the registered OnConfirmListener and then
 * closes the dialog, and cancel only closes it. Every close goes through the overridden dismiss,
 * which calls cancelCountdown on CashSetBindActivity before closing.
 */
package cn.pelderix.meetoftuhao.module.exchange.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetBindActivity;

public class RemoveBindDialog extends Dialog {
    public Context context;
    public View view;
    public EditText codeEdit;
    /**
     * sendCodeButton gets no listener here, so requesting a code is left to the caller.
     */
    public Button confirmButton, cancelButton, sendCodeButton;
    public TextView phoneText;
    private Window window;
    /**
     * Must be set through setListener before confirm is tapped, since the click handler calls it
     * directly.
     */
    private OnConfirmListener listener;

    public RemoveBindDialog(int themeResId, Context context) {
        super(context, themeResId);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.yh_exchange_remove_bind_dialog, null);
        this.setContentView(view);
        window = this.getWindow();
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
        phoneText = (TextView) view.findViewById(R.id.exchange_remove_phone_tx);
        cancelButton = (Button) view.findViewById(R.id.exchange_remove_cancel_btn);
        codeEdit = (EditText) view.findViewById(R.id.exchange_remove_code_et);
        confirmButton = (Button) view.findViewById(R.id.exchange_remove_true_btn);
        sendCodeButton = (Button) view.findViewById(R.id.exchange_remove_code_btn);
    }


    /**
     * Dialog.cancel, used by outside touch and the back key, also ends in this method, so the
     * countdown call runs on every path that closes the dialog.
     */
    @Override
    public void dismiss() {
        new CashSetBindActivity().cancelCountdown();
        super.dismiss();
    }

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
