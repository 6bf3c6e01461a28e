/*
 * Shows the logged-out user's avatar and nickname with a login button and a prompt to bind a phone
 * number. The avatar URL is read once, in onCreate. onResume checks the stored phone number each
 * time the screen comes back, so the prompt hides once a number has been saved. onResponse and
 * onLoginSuccess handle a login reply. They store the parsed user with its tokens, send two
 * broadcasts to Receiver, open DateListActivity and finish this screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**
 * 退出登陆后强制二次登陆
 */
public class FalseExitActivity extends BaseActivity
{
	private TextView nameView, boundPhoneView;
	private ImageView avatarView;
	private Button loginButton;
	private String headUrl;
	private boolean exitPending=false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.false_exit_main);
		// With nothing stored, the empty default sends initViews down the default-avatar branch.
		headUrl = PrefUtils.getString("head_url", "");
		initViews();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		String phoneNum = PrefUtils.getString("bound_phone_number");
		if(!TextUtils.isEmpty(phoneNum))
		{
			// INVISIBLE hides the prompt but keeps its layout space.
			boundPhoneView.setVisibility(View.INVISIBLE);
		}else
		{
			boundPhoneView.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void initViews()
	{
		avatarView = (ImageView) findViewById(R.id.false_login_head_img);
		if(!TextUtils.isEmpty(headUrl))
		{
			ImageLoader2 loader = new ImageLoader2(headUrl, "head_url", 0);
			loader.display(avatarView, R.drawable.login_avatar_default, 200);
		}else
		{
			avatarView.setImageResource(R.drawable.login_avatar_default);
		}
		nameView = (TextView) findViewById(R.id.false_login_name_tx);
		// MyApplication.loginUser must already be set when this screen opens, because its nickname
		// is read here.
		nameView.setText(MyApplication.loginUser.getNickname());
		boundPhoneView = (TextView) findViewById(R.id.false_login_bound_tx);
		boundPhoneView.setOnClickListener(clickListener);
		loginButton = (Button) findViewById(R.id.false_login_login_btn);
		loginButton.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.false_login_login_btn:
				{
					startPage(DateListActivity.class);
					break;
				}
				case R.id.false_login_bound_tx:
				{
					startPage(PhoneBoundActivity.class);
					break;
				}
			}
		}};
	
	@Override
	public void onResponse(HttpResponse httpResponse, int requestCode)
	{
		JSONObject json = httpResponse.getJson();
		// The progress indicator is closed before the result is checked, so it goes away on both
		// failure and success.
		dismissProgress();
		// A reply without "ret" gives 0 from optInt and is treated as success.
		int errCode = json.optInt("ret");
		if (errCode != 0)
		{
			showToast("" + json.optString("msg"));
		} else
		{
			this.onLoginSuccess(requestCode, json);
		}
	}
	
	void onLoginSuccess(int requestCode, JSONObject json)
	{
		// Missing "token" or "rctoken" keys give empty strings, not null.
		String token = json.optString("token");
		String rcToken = json.optString("rctoken");
		UserInfo2 u = JsonParser.parseUser(json);
		
		u.setToken(token);
		u.setRcToken(rcToken);
		// The parsed user replaces the global login user and is saved before the listeners are set
		// up.
		MyApplication.loginUser = u;
		MyApplication.saveLoginUser();
		MyApplication.setRongListeners();
		
		// Storing the new avatar URL keeps the "head_url" preference in step, so this screen shows
		// it the next time it opens.
		PrefUtils.putString("head_url", u.getHeadUrl());
		
		// Both broadcasts are explicit intents to Receiver and differ only in their action string.
		Intent msgIntent = new Intent(this, Receiver.class);
		msgIntent.setAction("startNewsService");
		sendBroadcast(msgIntent);
		
		Intent msgIntent2 = new Intent(this, Receiver.class);
		msgIntent2.setAction("startDataConfigService");
		LogUtil.logError("xxx", "登录成功开始发送请求运营配置数据广播");
		sendBroadcast(msgIntent2);
		
		// While the flag is not true, this branch also records the edit user id and token and then
		// sets the flag. Later logins take the else branch. Both branches open DateListActivity
		// and finish.
		if (!PrefUtils.getBoolean("is_regist_new"))
		{
			MyApplication.setEditUserId(u.getUserNo());
			MyApplication.setEditUserToken(token);
			startPage(DateListActivity.class);
			PrefUtils.putBoolean("is_regist_new", true);
			this.finish();
		}else
		{
			startPage(DateListActivity.class);
			this.finish();
		}
	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event)
	{
		// When exitPending is set, the key is let through once (returns false) and the flag is
		// cleared. Otherwise handleBackPress runs and the key is consumed.
		if(exitPending)
		{
			exitPending = false;
		}else
		{
			handleBackPress();
			return true;
		}
		return false;
	}
}
