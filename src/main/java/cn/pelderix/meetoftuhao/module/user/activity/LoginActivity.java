/*
 * Logs a user in: the login name and password must be non-empty and the network available before
 * ApiRequests.login is sent with tag 22, and the reply arrives in onResponse. On ret 0,
 * onLoginSuccess builds the user from the JSON plus its token and rctoken, stores it in
 * MyApplication, remembers the login name and head url in PrefUtils, broadcasts two start actions
 * to Receiver and opens DateListActivity. onResume and the text watcher share the remembered name
 * and head url so the saved avatar shows only while the typed name matches. A true "back" extra
 * makes both the back layout and the back key relaunch loading.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.net.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader2;
import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**登录
 */
public class LoginActivity extends BaseActivity {

	private EditText loginNameEt , passwordEt ;
	private Button loginBtn ;
	private TextView forgetTx , registTx ;
	private ImageView headImg ;
	private LinearLayout backLy;
	/**
	 * Handed on to RegistActivity under the same key; this activity itself goes to
	 * DateListActivity after login whatever its value.
	 */
	protected Class jumpClass;
	/**
	 * Remembered login name, reloaded on each onResume and compared by loginNameWatcher; the click
	 * listener's local of the same name shadows it.
	 */
	private String loginName ;
	private String headUrl;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.yh_user_login);
		 

		jumpClass = (Class) getIntent().getSerializableExtra("jumpClass");
		
		initViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		loginName = PrefUtils.getString("loginName", "") ;
		headUrl=PrefUtils.getString("head_url", "") ;
		// setText here also fires loginNameWatcher, whose text then matches loginName, so the
		// avatar is loaded a second time at size 100.
		if (!"".equals(loginName)) {
			loginNameEt.setText(loginName) ;
			if (!"".equals(headUrl)) {
				new ImageLoader2(headUrl, "head_url", 0).display(headImg, R.drawable.login_avatar_default, 200) ;
			}else{
				headImg.setImageResource(R.drawable.login_avatar_default) ;
			}
		}
	}
	/***
	 * 
	 * @描述 初始化控件并设置监听
	 */
	void initViews() {
			registTx=(TextView) findViewById(R.id.login_regist_tx) ;
			forgetTx=(TextView) findViewById(R.id.login_forget_tx) ;
			loginNameEt=(EditText) findViewById(R.id.login_loginName_et) ;
			passwordEt=(EditText) findViewById(R.id.login_password_et) ;
			headImg=(ImageView) findViewById(R.id.login_head_img) ;
			loginBtn=(Button)findViewById(R.id.login_login_btn) ;
			
			loginNameEt.addTextChangedListener(loginNameWatcher) ;
			loginBtn.setOnClickListener(loginClickListener) ;
			registTx.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPageWithClassExtra(RegistActivity.class, "jumpClass", jumpClass) ;
				}
			}) ;
			forgetTx.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startPageClearTop(FindPassActivity.class) ;
				}
			}) ;
			backLy = (LinearLayout) findViewById(R.id.user_login_back_ly);
			backLy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (getIntent().getBooleanExtra("back", false)) {
						MyApplication.relaunchLoading(getSelf());
					} else {
						finish() ;
					}
				}
			}) ;
	}
	
	/*
	 * 登录
	 */
	OnClickListener loginClickListener=new OnClickListener() {
		
		public void onClick(View v) {
			// The checks run in order (empty name, empty password, no network) and the first
			// failure shows a toast and stops the request.
			if( v.getId() == loginBtn.getId()){
				String loginName = loginNameEt.getText().toString().trim() ;
				String password = passwordEt.getText().toString().trim() ;
				if( loginName.equals("") ){
					showToast("请输入用户名") ;
					return;
				}else if ( password.equals("") ) {
					showToast("请输入密码") ;
					return ;
				}
				if( !NetworkUtils.isNetworkAvailable(getSelf()) ){
					dismissProgress();
					showToast("无网络连接");
					return;
				}
				showProgressMessage("正在登录...");
				// onResponse ignores the tag, so any reply with ret 0 is passed to onLoginSuccess.
				ApiRequests.login(loginName, password)
					.send(getSelf(), 22, "login") ;
			}
		}
	} ;
	
	/*
	 * 登录名输入监听，输入已保存的登录名时显示头像
	 */
	TextWatcher loginNameWatcher=new TextWatcher() {
		// Set by onTextChanged, which runs before afterTextChanged for the same edit, so it is
		// filled when read below.
		private CharSequence lastText;
		@SuppressWarnings("deprecation")
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			lastText = text;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// With a saved name "abc", typing "ab" resets the default avatar and typing the final
			// "c" loads headUrl; an empty saved name never matches.
			if ( lastText.toString().equals(loginName) && !"".equals(loginName) ) {
				if (!"".equals(headUrl)) {
					new ImageLoader2(headUrl, "photo", 0).display(headImg, R.drawable.login_avatar_default, 100) ;
				}
			}else{
				headImg.setImageResource(R.drawable.login_avatar_default) ;
			}
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResponse(HttpResponse res, int tag) {
		JSONObject json = res.getJson();
		dismissProgress();
		int ret = json.optInt("ret");
		if (ret != 0) {
			showToast(json.optString("msg") + "");
		} else {
				onLoginSuccess(tag, json);
		}
	}
	
	void onLoginSuccess(int tag ,JSONObject json) {
		//登陆成功 跳转到主页
		String token = json.optString("token");
		String rctoken=json.optString("rctoken");
		UserInfo2 mUser=JsonParser.parseUser(json);
		mUser.setToken(token);
		mUser.setRcToken(rctoken);
		
		MyApplication.loginUser=mUser;
		// The user is saved before the listeners are set and the service broadcasts go out.
		MyApplication.saveLoginUser();
		MyApplication.setRongListeners();
		//保存登录成功的登录名和头像
		PrefUtils.putString("loginName",getTrimmedText(loginNameEt));
		PrefUtils.putString("head_url",mUser.getHeadUrl() ) ;
		
		//发送启动消息服务的广播
		Intent service = new Intent(this, Receiver.class);
		service.setAction("startNewsService");

		sendBroadcast(service);

		Intent intent = new Intent(this, Receiver.class);
		intent.setAction("startDataConfigService");

		LogUtil.logError("xxx", "登录成功开始发送请求运营配置数据广播");
		sendBroadcast(intent);	
		
		// Both branches clear the stack to DateListActivity and finish; only the first one copies
		// the user number and token into the MyApplication edit values and sets the flag, so later
		// logins take the else branch.
		if( !PrefUtils.getBoolean("is_regist_new") ){ // 新用户第一次登录
			MyApplication.setEditUserId(mUser.getUserNo());
			MyApplication.setEditUserToken(token);
			startPageClearTop(DateListActivity.class);
			PrefUtils.putBoolean("is_regist_new", true);
			finish() ;
		}else{
			//进入应用
			startPageClearTop(DateListActivity.class);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the "back" extra true the back key relaunches loading; in every case the key is
		// still passed on to super.onKeyDown.
		LogUtil.logError("onKeyDown", getIntent().getBooleanExtra("back", false) + "");
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			if (getIntent().getBooleanExtra("back", false)) {
				MyApplication.relaunchLoading(getSelf());
			} 
		}
			return super.onKeyDown(keyCode, event);
	}
}
