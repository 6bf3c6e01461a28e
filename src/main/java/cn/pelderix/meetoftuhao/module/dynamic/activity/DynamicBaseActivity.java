package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * Base of the dynamic lists. Once a subclass has built its content it calls onContentReady; from
 * then on every "refreshState" broadcast of the publish queue (DynamicPublishTask) calls
 * onStateUpdated, so the lists can show a post that was just published.
 */
public class DynamicBaseActivity extends BaseActivity {

	private boolean listening;

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("refreshState".equals(intent.getAction())) {
				onStateUpdated();
			}
		}
	};

	/**
	 * Starts listening to the publish queue. Call it after the views onStateUpdated uses exist.
	 */
	protected void onContentReady() {
		if (!listening) {
			listening = true;
			registerReceiver(stateReceiver, new IntentFilter("refreshState"));
		}
	}

	/**
	 * A post of the publish queue changed state (1 published, 2 failed).
	 */
	protected void onStateUpdated() {
	}

	@Override
	protected void onDestroy() {
		if (listening) {
			listening = false;
			unregisterReceiver(stateReceiver);
		}
		super.onDestroy();
	}
}
