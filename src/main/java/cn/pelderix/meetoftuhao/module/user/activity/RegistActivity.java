/*
 * Collects a nickname, sex and birthday for a new account and sends the registration request.
 * onCreate first asks the server for its current time (request 121), and that date is passed to
 * the birthday dialog; on an error reply the device date is used instead. ClickHandler toggles sex
 * and restyles the buttons, opens BirthdayDialog from the age row, and validates and sends request
 * 111 from the register button. On success onResponse stores and saves the logged-in user,
 * broadcasts three actions to Receiver, opens the next editor screen and finishes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.user.view.BirthdayDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity{
	
	private Button manBtn;
	private Button womanBtn;
	private LinearLayout ageLayout;
	private EditText nameEdit;
	private TextView ageText;

	private Button registBtn;
	
	private Class<?> targetClass;
	
	private String nickname;
	private String birthday;
	private BirthdayDialog birthdayDialog;
	private String defaultBirthday;
	/**
	 * Used until request 121 answers, then replaced by the server's time4 or the device date in
	 * yyyy-MM-dd.
	 */
	private String serverTime = "2016-03-15";
	
	
	/**
	 * 1 for man and 0 for woman, as the buttons set it; the form starts with man selected.
	 */
	private int sex = 1;//性别
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_regist);

        // This answer only updates serverTime, so a birthday dialog opened before it arrives gets
        // the default value.
        ApiRequests.systemNowTime().send(getSelf(), 121);
		targetClass = (Class<?>)getIntent().getSerializableExtra("jumpClass");
		initViews();
		// Styles the buttons for the starting value of sex.
		updateSexButtons();


        DefaultTopBar barView = new DefaultTopBar(getSelf(), findViewById(R.id.yh_top));
        barView.setBarContent(Integer.valueOf(R.drawable.x_yh_top_back), "注册");
        barView.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}
	
	private void initViews() {
		nameEdit = (EditText)findViewById(R.id.regist_editor_name_edt);
		ageText = (TextView)findViewById(R.id.regist_editor_age_tx);

        // Shown as the starting birthday and passed as the dialog's default; since submit reads
        // ageText, this value is sent if the dialog is never used.
        defaultBirthday = "1994-01-01";
        ageText.setText(defaultBirthday);

        manBtn = (Button)findViewById(R.id.regist_man_btn);
		womanBtn = (Button)findViewById(R.id.regist_woman_btn);
		registBtn = (Button)findViewById(R.id.regist_editor_regist_btn);
		ageLayout = (LinearLayout)findViewById(R.id.regist_editor_age_ll);
		
		// Each view gets its own ClickHandler; the handler has no fields and writes only to the
		// activity's.
		manBtn.setOnClickListener(new ClickHandler());
		womanBtn.setOnClickListener(new ClickHandler());
		registBtn.setOnClickListener(new ClickHandler());
		ageLayout.setOnClickListener(new ClickHandler());
	}

	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
		// Any key that reaches this handler closes the screen and is reported as handled.
		finish();
		return true;
	}
	
	public class ClickHandler implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.regist_man_btn:
				sex = 1;
				updateSexButtons();
				break;
			case R.id.regist_woman_btn:
				sex = 0;
				updateSexButtons();
				break;
			case R.id.regist_editor_age_ll:
                // A new dialog is built on every tap; the chosen date changes only ageText, not
                // defaultBirthday, so reopening starts from the default again.
                birthdayDialog = new BirthdayDialog(RegistActivity.this, R.style.Dialog, serverTime, defaultBirthday);
                birthdayDialog.setBirthdayListener(new BirthdayDialog.BirthdayListener() {
                    @Override
                    public void onBirthdaySelected(StringBuffer birtyday) {
                        ageText.setText(birtyday);
                    }
                });
                if (!birthdayDialog.isShowing()) {
                    birthdayDialog.show();
                }
				break;
			case R.id.regist_editor_regist_btn:
				nickname = nameEdit.getText().toString();
				birthday = ageText.getText().toString();

				// Checks run in order, and the first failure shows a toast and leaves the switch
				// without sending anything.
				if (nickname.length()==0) {
					showToast("请输入昵称！");
					break;
				}
				if (sex==-1) {
					showToast("请选择性别！");
					break;
				}
				if (birthday.length()==0) {
					showToast("请选生日！");
					break;
				}

				// This progress is dismissed in onResponse case 111.
				showCustomProgress(null);
                ApiRequests.register(nickname, sex, birthday, null).send(getSelf(), 111, "regist");
				
				break;
				
			default:
				break;

			}
			
		}
		
	}
	
	@Override
	public void onResponse(HttpResponse response, int requestId) {
		
		// Both request ids read the same response JSON.
		JSONObject json = response.getJson();
		
		switch (requestId) {
			case 111://注册
				dismissProgress();
				if (json.optInt("ret")==0) {
					showToast("注册成功");
					String token = json.optString("token");
					String rcToken = json.optString("rctoken");
					
					// The user is parsed from this reply and given both tokens before it is stored
					// globally and saved.
					UserInfo2 itemInfo2 = JsonParser.parseUser(json);
					itemInfo2.setToken(token);
					itemInfo2.setRcToken(rcToken);
					MyApplication.loginUser=itemInfo2;
					MyApplication.saveLoginUser();
					MyApplication.setRongListeners();

					//启动新闻推送服务
					Intent newsIntent = new Intent(RegistActivity.this,Receiver.class);
					newsIntent.setAction("startNewsService");
					RegistActivity.this.sendBroadcast(newsIntent);
					//运营配置数据
					Intent broadCast = new Intent(RegistActivity.this,Receiver.class);
					broadCast.setAction("startDataConfigService");
					LogUtil.logError("xxx","登录成功开始发送请求运营配置数据广播");
					RegistActivity.this.sendBroadcast(broadCast);
					//发送广播启动弹窗计时
					Intent timerBroadcast = new Intent(RegistActivity.this,Receiver.class);
					timerBroadcast.setAction("startShowDialogTimer");
					RegistActivity.this.sendBroadcast(timerBroadcast);

                    // After the broadcasts it opens the first editor screen, clears userProfile,
                    // flags is_regist_new in prefs and finishes.
                    startPage(RegistEditor1Activity.class);
					MyApplication.userProfile=null;
					PrefUtils.putBoolean("is_regist_new", true);
					finish();
				} else {
					// On failure the server's msg is shown and the form stays open for another
					// attempt.
					showToast(response.getString("msg"));
				}
				
				break;
			case 121:
				int ret = json.optInt("ret");
				if (ret==0) {
					// The time4 value is kept as sent; any ret other than 0 falls back to today's
					// device date.
					serverTime = json.optString("time4");
				} else {
					serverTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
				}
				break;

			default:
				break;
		}
	}
	
	private void updateSexButtons() {
		// Any value other than 1 styles the woman button as selected.
		if (sex==1) {
			manBtn.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_pressed);
			womanBtn.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_normal);
			manBtn.setTextColor(getResources().getColor(R.color.default_text));
			womanBtn.setTextColor(getResources().getColor(R.color.default_grey));
		} else {
			womanBtn.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_pressed);
			manBtn.setBackgroundResource(R.drawable.btn_personal_data_sex_bg_normal);
			womanBtn.setTextColor(getResources().getColor(R.color.default_text));
			manBtn.setTextColor(getResources().getColor(R.color.default_grey));
		}
	}
	
	// 屏蔽键盘事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Center and Enter are swallowed by returning true without dispatching them, so views such
		// as the name field never see them; every other key goes to the superclass.
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER: // 中间键
		case KeyEvent.KEYCODE_ENTER: // 回车键
			result = true;
			break;

		default:
			result = super.dispatchKeyEvent(event);
			break;
		}
		return result;
	}



}
