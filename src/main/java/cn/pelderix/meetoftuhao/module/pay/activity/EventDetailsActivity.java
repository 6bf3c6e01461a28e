package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 活动详情: the rules of the phone-bill campaign that PrepaidActivity and PayActivity1 link to.
 */
public class EventDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_event_details);
		findViewById(R.id.event_details_back_ll).setOnClickListener(finishClickListener);
	}
}
