package cn.pelderix.meetoftuhao.module.find.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserData;
import cn.pelderix.meetoftuhao.module.find.adapter.TaskAdapter;
import cn.pelderix.meetoftuhao.parser.JsonParser;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

/**
 * 领银币: today's tasks and how far each is done. A task row opens the page that does it.
 */
public class GainFcionActivity extends BaseActivity {
	private LinearLayout backLayout;
	private ListView taskListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_find_gain_fcion);
		backLayout = (LinearLayout) findViewById(R.id.gain_fcion_back_ll);
		taskListView = (ListView) findViewById(R.id.gain_fcion_task_lv);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reloaded on every resume, so a task done on another page shows as done on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showCustomProgress("taskStatus");
		ApiRequests.myTaskStatus().send(getSelf(), 1, "taskStatus");
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		dismissProgress();
		JSONObject json = response.getJson();
		if (json.optInt("ret") != 0) {
			showToast(json.optString("msg"));
			return;
		}
		UserData data = JsonParser.parseTaskConfig(json);
		taskListView.setAdapter(new TaskAdapter(getSelf(), data.getTasksToday()));
	}
}
