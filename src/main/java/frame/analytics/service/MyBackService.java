/*
 * Uploads either a device activation log or the stored microspot records on the IntentService
 * worker thread, chosen by the intent action. Each branch builds params with RequestBuilder and
 * submits them with request code 110 or 114. onResponse matches that code and, on a JSON code of
 * 200, sets a preference flag or clears the records and the session.
 */
package frame.analytics.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.model.LoggedUser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.Analytics;
import frame.analytics.RecordBatch;
import frame.analytics.request.RequestBuilder;
import frame.net.RequestRegistry;
import frame.net.data.RequestParams;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**
 * 所有后台任务提交的Service
 */
public class MyBackService extends BaseService{

	public MyBackService() {
		super(MyBackService.class.getName());
		LogUtil.log(TAG, "is constructed");
	}

	private final String TAG = "MyBackService";
	
	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.log(TAG, "begin onHandleIntent");
		if (intent != null) {
			// Intents with a null or unmatched action fall through, so only the begin and end logs
			// are written.
			if (TextUtils.equals(intent.getAction(), "frame.analytics.service.MyBackService.AppActivateData")) {
				RequestParams params=RequestBuilder.buildDeviceLog(MyApplication.getInstance2().loggedUser);
				submitTask(params, 110, "submitDeviceLog");
			} else if (TextUtils.equals(intent.getAction(), "frame.analytics.service.MyBackService.SubmitMicrospot")) {
				LoggedUser user = (LoggedUser) intent.getSerializableExtra("loggedUser");
				boolean isNewUser = (Boolean) intent.getSerializableExtra("isNewUser");
				RecordBatch records = Analytics.getRecords();
				// A null or empty batch sends no request and leaves the records untouched.
				if (records != null && records.count()>0) {
					RequestParams params = RequestBuilder.buildMicrospot(user,isNewUser, records.getItems());
					submitTask(params, 114, "submitMicrospot");
				} else {
					LogUtil.log(TAG, "暂无埋点记录");
				}
			}
		}
		LogUtil.log(TAG, "end onHandleIntent");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestRegistry.cancelAll(this);
		LogUtil.log(TAG, "onDestroy");
	}

	@Override
	public void onResponse(HttpResponse rsp, int requestCode) {
		JSONObject json = rsp.getJson();
		// optInt yields 0 when code is absent, so a missing code counts as a failure.
		int code = json.optInt("code");
		switch (requestCode) {
		case 110:
			if (code == 200) {
				LogUtil.log(TAG, "激活记录提交成功");
				PrefUtils.putBoolean("isSystemDeviceLogOK", true);
			} else {
				LogUtil.log(TAG, "激活记录提交失败");
			}
			break;
		case 114:
			if (code == 200) {
				LogUtil.log(TAG, "埋点记录提交成功");
				// Records are cleared only on code 200, so a failed upload leaves them in place
				// for the next attempt.
				Analytics.clearRecords();// 上传成功后清空埋点记录
				Analytics.resetSession();// 清空会话
			} else {
				LogUtil.log(TAG, "埋点记录提交失败");
			}
		default:
			break;
		}
	}

}
