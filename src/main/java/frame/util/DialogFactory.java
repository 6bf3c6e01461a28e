/*
 * Builds an indeterminate loading ProgressDialog that the back key can cancel but a touch outside
 * cannot; the caller must show it.
 */
package frame.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * 
 * 加载中对话框（未显示，由调用方 show）
 * 
 */
public class DialogFactory {

	public static Dialog createProgressDialog(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中...");
		return dialog;
	}
}
