/*
 * A full-width tips dialog with two buttons, each of which closes the dialog and then calls the
 * listener registered for it. The view is inflated and both buttons are wired in the constructor.
 * Both listeners must be set before a button can be tapped, because each click calls its listener
 * without a null check.
 */
package cn.pelderix.meetoftuhao.module.pay.tips;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

public class PayTipsDialog extends Dialog {

	private Window window = null;
	private View contentView;
	private Button dismissButton;
	private Button boundButton;
	private BoundListener boundListener;
	private DismissListener dismissListener;

	public interface BoundListener{
		void onBound();
	}

	public interface DismissListener{
		void onDismiss();
	}

	public PayTipsDialog(Context context, int theme) {
		super(context, theme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pay_tips_dialog, null);
		setContentView(contentView);
		window = getWindow();
		// Makes the window as wide as its parent, while the height follows the content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Must run before the click listeners are attached, because it fills in the button fields
		// they use.
		bindViews();
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				dismissListener.onDismiss();
			}
		});
		boundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				boundListener.onBound();
			}
		});
	}

	void bindViews(){
		dismissButton = (Button) findViewById(R.id.pay_tips_dismiss_btn);
		boundButton = (Button) findViewById(R.id.pay_tips_bound_btn);
	}

	public void setOnBoundListener(BoundListener listener){
		boundListener = listener;
	}

	/**
	 * This overloads Dialog.setOnDismissListener rather than overriding it, because the parameter
	 * type differs. It is called only from the dismiss button, not on other ways of closing the
	 * dialog.
	 */
	public void setOnDismissListener(DismissListener listener){
		dismissListener = listener;
	}

}
