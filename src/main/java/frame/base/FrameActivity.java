/*
 * Base activity that receives network-task callbacks, keeps one progress dialog and one reusable
 * toast, and offers helpers that start activities with extras or flags. Starting any progress or
 * loading dialog first dismisses the current one. Cancelling a dialog shown with a tag cancels the
 * matching request through notifyCancel. Request errors hide the dialog and toast a network
 * message, and onDestroy cancels this activity's registered requests before dismissing the dialog.
 */
package frame.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.Utils;
import frame.net.http.HttpResponse;
import frame.util.DialogFactory;

import java.io.Serializable;

public class FrameActivity extends FragmentActivity implements RequestCallback {
	/**
	 * Holds at most one progress or loading dialog; each of those show methods dismisses the old
	 * one before replacing it.
	 */
	public Dialog progressDialog;
	/**
	 * Shared by showToast and showCenterToast, so a new message replaces the text on screen
	 * instead of stacking another toast.
	 */
	protected Toast toast = null;

	// 统一处理请求异常、请求结果提示

	@Override
	public void showMessage(DialogType type, String message) {
		Utils.showMessage(this, type, message);
	}

	public void notifyCancel(String tag) {
		RequestRegistry.cancelTask(this, null, tag);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		RequestRegistry.cancelAll(this);
		dismissDialog();
	}

	@Override
	public void onRequestError(int requestCode) {
		dismissDialog();
		// Hides any progress dialog before the toast so a failed request does not leave it on
		// screen.
		showToast("请求服务器出错，请检查网络连接");
	}

	@Override
	public void onResponseFailed(HttpResponse rsp, int requestCode) {
	}

	@Override
	public void onRequestStart(int requestCode) {

	}

	@Override
	public void onResponse(HttpResponse rsp, int requestCode) {
	}

	@Override
	public void onProgress(int progress) {
	}

	public FrameActivity getActivity() {
		return this;
	}

	// 显示Toast
	public void showToast(String msg) {
		// The first call creates the toast with this activity; later calls only swap the text and
		// keep whatever gravity was set before.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void showCenterToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		// Gravity is set on the shared toast, so once this runs, later showToast calls also appear
		// centered.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// Launch
	public void launchActivity(Class activity) {
		Intent intent = new Intent(getActivity(), activity);
		getActivity().startActivity(intent);
	}

	public void launchActivityWithExtra(Class activity, String key,
			Serializable value) {
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra(key, value);
		getActivity().startActivity(intent);
	}

	public void launchActivityWithExtras(Class activity, String key,
			Serializable value, String key1, Serializable value1) {
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra(key, value);
		intent.putExtra(key1, value1);
		getActivity().startActivity(intent);
	}

	public void launchActivityWithTwoExtrasAndText(Class activity, String key,
			Serializable value, String key1, Serializable value1, String key2,
			String value2) {
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra(key, value);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		getActivity().startActivity(intent);
	}

	public void launchActivityWithTitle(Class activity, String key,
			Serializable value, String value2) {
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra(key, value);
		intent.putExtra("title", value2);
		getActivity().startActivity(intent);
	}

	public void launchActivityWithClassExtra(Class activity, String key,
			Class value) {
		Intent intent = new Intent(getActivity(), activity);
		intent.putExtra(key, value);
		getActivity().startActivity(intent);
	}

	public void launchActivityClearTop(Class activity) {
		Intent intent = new Intent(getActivity(), activity);
		// Besides clearing the activities above the target, this adds a clear extra set to true,
		// which the ClearTopWithExtra variant does not add.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("clear", true);
		getActivity().startActivity(intent);
	}

	public void launchActivityClearTopWithExtra(Class activity, String key,
			Serializable value) {
		Intent intent = new Intent(getActivity(), activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(key, value);
		getActivity().startActivity(intent);
	}

	public void launchActivityReorderToFront(Class activity) {
		Intent intent = new Intent(getActivity(), activity);
		// Brings an existing instance of the target to the front instead of stacking a new one,
		// when the task already holds one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		getActivity().startActivity(intent);
	}

	public void launchActivityReorderToFrontWithExtra(Class activity, String key,
			Serializable value) {
		Intent intent = new Intent(getActivity(), activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(key, value);
		getActivity().startActivity(intent);
	}

	// 点击后关闭当前界面
	public View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any view given this listener finishes the activity when clicked.
			FrameActivity.this.finish();
		}
	};

	// 显示进度条
	public void dismissDialog() {
		// Does nothing when no dialog was created yet or when it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showProgress(String message, String cancelTag) {
		showProgressDialog(null, message, cancelTag);
	}

	public void showProgressMessage(String message) {
		showProgressDialog(null, message, null);
	}

	public void showProgressDialog(String title, String message,
			final String cancelTag) {

		dismissDialog();
		// Shows an indeterminate dialog that the user can cancel with back; title may be null.
		progressDialog = ProgressDialog.show(getActivity(), title, message,
				true, true);
		// Without a tag, cancelling only closes the dialog and no request is cancelled.
		if (cancelTag != null) {
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							notifyCancel(cancelTag);
						}
					});
		}
		progressDialog.show();
	}

	public void showAndroidVersionAlert() {
		dismissDialog();
		new AlertDialog.Builder(this)
				.setTitle(null)
				.setMessage(
						"您的安卓系统是" + Build.VERSION.RELEASE
								+ "，4.0版以下不支持部分视频功能的使用。")
				.setPositiveButton("确定", null).show();
	}

	public void showLoadingDialog(final String cancelTag) {
		dismissDialog();
		progressDialog = DialogFactory.createProgressDialog(getActivity());
		if (cancelTag != null) {
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							notifyCancel(cancelTag);
						}
					});
		}
		progressDialog.show();
	}

	public String getTextValue(TextView field) {
		String value = null;
		// The instanceof test fails only for null, so a null field returns null; otherwise a text
		// of "  abc " gives "abc".
		if (field instanceof TextView) {
			value = field.getText().toString().trim();
		}
		return value;
	}



}
