package cn.pelderix.meetoftuhao.module.dynamic.activity;

import frame.net.http.HttpResponse;

/**
 * Base of the screens that publish or upload (DynamicActivity, PublishDynamicActivity,
 * VideoAndPhotoActivity): the publish-queue hooks of DynamicBaseActivity and the request
 * callbacks under the names these screens use.
 */
public class DynamicPublishStatusActivity extends DynamicBaseActivity {

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		onResult(response, requestCode);
	}

	@Override
	public void onRequestFinish(int requestCode) {
		super.onRequestFinish(requestCode);
		onRequestEnd(requestCode);
	}

	/**
	 * A JSON answer to the request sent with requestCode.
	 */
	public void onResult(HttpResponse response, int requestCode) {
	}

	/**
	 * Called after every request, whatever its outcome.
	 */
	public void onRequestEnd(int requestCode) {
	}

	/**
	 * Recording needs the in-app recorder (API 14 and later).
	 */
	public void showVideoUnsupported() {
		showToast("当前系统版本不支持录制视频");
	}
}
