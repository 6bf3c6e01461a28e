package frame.analytics.request;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import cn.pelderix.meetoftuhao.model.LoggedUser;

import frame.net.data.RequestParams;

/**
 * 统计上报请求：设备激活记录与埋点记录，以 jsonData 表单字段提交
 */
public class RequestBuilder {

	private static final String HOST = "http://api.dating.example:9800";

	public static RequestParams buildDeviceLog(LoggedUser user) {
		JSONObject json = new JSONObject();
		try {
			json.put("model", Build.MODEL);
			json.put("os_version", Build.VERSION.RELEASE);
			json.put("logged_in", user != null);
		} catch (JSONException e) {
		}
		return build(HOST + "/analytics/devicelog", json);
	}

	public static RequestParams buildMicrospot(LoggedUser user, boolean isNewUser, List<String> items) {
		JSONObject json = new JSONObject();
		JSONArray records = new JSONArray();
		try {
			for (String item : items) {
				records.put(new JSONObject(item));
			}
			json.put("is_new_user", isNewUser);
			json.put("records", records);
		} catch (JSONException e) {
		}
		return build(HOST + "/analytics/microspot", json);
	}

	private static RequestParams build(String url, JSONObject json) {
		RequestParams params = new RequestParams(url);
		params.put("jsonData", json.toString());
		return params;
	}
}
