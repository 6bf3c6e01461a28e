/*
 * An IntentService base that runs upload requests synchronously on its worker thread and acts as
 * their RequestCallback. submitTask starts an AnalyticsTask with this service as callback and
 * blocks until it ends. Every callback is empty except showMessage, which hands off to Utils, so
 * subclasses override onHandleIntent and onResponse.
 */
package frame.analytics.service;

import android.app.IntentService;
import android.content.Intent;

import frame.analytics.request.task.AnalyticsTask;
import frame.base.DialogType;
import frame.net.RequestCallback;
import frame.net.Utils;
import frame.net.data.RequestParams;
import frame.net.http.HttpResponse;
import frame.net.task.UploadTask;

public class BaseService extends IntentService implements RequestCallback {

	public BaseService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
	
	// 在当前线程中等待上传任务执行完毕
	protected void submitTask(RequestParams params,int requestCode,String taskName){
		UploadTask task = new AnalyticsTask();
		task.prepare(params, this, requestCode, false);
		task.deliverTo(this, taskName);
		try {
			// Blocking here keeps onHandleIntent from returning before the upload ends, since the
			// service may be stopped and destroyed once it returns.
			task.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestError(int requestCode) {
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

	@Override
	public void showMessage(DialogType type, String message) {
		Utils.showMessage(this, type, message);
	}

}
