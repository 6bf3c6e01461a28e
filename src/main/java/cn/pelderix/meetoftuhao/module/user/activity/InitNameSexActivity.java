/*
 * Collects a nickname and a sex choice and sends them through ApiRequests.updateUserInfo with
 * request tag 1111, using the edit user id and token held in MyApplication. On a ret of 0 the
 * parsed user becomes MyApplication.loginUser, the page named by the intent's jumpClass is opened
 * (clearing the stack when the "clear" extra is true), and the activity finishes. The two sex
 * TextViews keep the current choice in their view tags, which the confirm handler reads.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;

import org.json.JSONObject;

public class InitNameSexActivity extends BaseActivity {

	private EditText nicknameEt ;
	private TextView manSexTx , womanSexTx ;
	/**
	 * Page to open after a successful update, read from the "jumpClass" extra; when it is null the
	 * activity just finishes.
	 */
	private Class jumpClass ;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_init_name_sex);

		manSexTx = (TextView) findViewById(R.id.user_sex_manTx) ;
		womanSexTx = (TextView) findViewById(R.id.user_sex_womanTx) ;
		nicknameEt = (EditText) findViewById(R.id.user_nickname) ;

		// 获取跳转页面
		jumpClass = (Class) getIntent().getSerializableExtra("jumpClass");

		DefaultTopBar top = new DefaultTopBar(getSelf(), findViewById(R.id.yh_top)) ;
		top.setBarContent(null, "设置昵称") ;
		top.rightText.setVisibility(View.VISIBLE) ;
		top.rightText.setText("确定") ;

		top.rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nickName = nicknameEt.getText().toString().trim();
				if(nickName.length() == 0){
					showToast("昵称不能为空");
				}else if(nickName.length() > 16){
					showToast("昵称不能超过16个字符");
				}else{

					// Both tags stay null until a sex view is tapped, and each tap sets both to a
					// Boolean, so the cast below only runs once a choice exists.
					if (manSexTx.getTag() == null && womanSexTx.getTag() == null) {
						showToast("请选择性别");
					}else {

						boolean isCheckWoman = (Boolean) womanSexTx.getTag();

						showProgress("正在设置", "");
						UserInfo2 info = new UserInfo2();
						info.setNickname(nickName);
						// Sex goes out as 0 for woman and 1 for man; tapping the woman view sets
						// its tag to true, giving sex 0.
						info.setSex(isCheckWoman ? 0 : 1);
						ApiRequests.updateUserInfo(MyApplication.getEditUserId(), MyApplication.getEditUserToken(), info).send(getSelf(), 1111);
					}
				}

			}
		});

		manSexTx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				manSexTx.setTag(true);
				womanSexTx.setTag(false);
				manSexTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
				womanSexTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
			}
		});

		womanSexTx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				womanSexTx.setTag(true);
				manSexTx.setTag(false);
				womanSexTx.setBackgroundResource(R.drawable.yh_default_checkbox2);
				manSexTx.setBackgroundResource(R.drawable.yh_default_checkbox1);
			}
		});

	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// 所有按键都在此消费
		return true;
	}

	@Override
	public void onResponse(HttpResponse res, int tag) {
		dismissProgress();
		JSONObject json = res.getJson();
		int ret = json.optInt("ret");
		// The server message is shown for any non-zero ret whatever the tag, while the success
		// branch below needs both tag 1111 and ret 0.
		if (ret != 0) {
			showToast(json.optString("msg") + "");
		}

		if (tag == 1111 && ret == 0) {
			// 设置信息成功
			showToast("设置成功");
			// Only the profile fields come from the response; user number and token are taken from
			// the edit values in MyApplication, so the identity set before this page opened is
			// kept.
			UserInfo2 mUser=JsonParser.parseUser(json);
			mUser.setUserNo(Long.valueOf(MyApplication.getEditUserId()));
			mUser.setToken(MyApplication.getEditUserToken());
			MyApplication.loginUser=mUser;
			if (jumpClass != null) {
				if (getIntent().getBooleanExtra("clear", false)) {
					startPageClearTop(jumpClass);
				} else {
					startPage(jumpClass);
				}
			}
			// Runs whether or not a jumpClass was given.
			finish();
		}
	}

}
