/*
 * First step of password recovery. The user enters an account and requests a code (request 100),
 * then enters the code. "Next" sends the account and code for checking (request 101); on success
 * it stores both in preferences and opens ResetPassActivity. Requesting a code starts a countdown:
 * a Timer thread decrements countdown each second and posts 0x90 (show the number) or 0x91
 * (finished) to timerHandler, which changes the views on the main thread. The send button stays
 * disabled until the countdown ends or request 100 fails. onDestroy cancels the timer and drops
 * queued messages.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;

import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPassActivity extends BaseActivity
{
	private EditText accountEdit,codeEdit;
	private Button sendCodeButton,nextButton;
	private LinearLayout timeLayout;
	private TextView timeText;
	/**
	 * Null when no countdown is running. startCountdown cancels any earlier timer, so at most one
	 * is kept.
	 */
	public Timer timer = null;
	/**
	 * Seconds left. It is set on the main thread, decremented on the timer thread and read in
	 * timerHandler.
	 */
	public int countdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_findpass);
		accountEdit=(EditText)findViewById(R.id.findpass_loginname_et);
		codeEdit=(EditText)findViewById(R.id.findpass_code_et);
		sendCodeButton=(Button)findViewById(R.id.findpass_yzm_btn);
		nextButton=(Button)findViewById(R.id.findpass_next_btn);
		timeLayout=(LinearLayout)findViewById(R.id.findpass_time_ly);
		timeText=(TextView)findViewById(R.id.findpass_time_tx);
		
		DefaultTopBar topBar=new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
		topBar.setBarContent(Integer.valueOf(R.drawable.x_yh_top_back),"忘记密码");
		topBar.leftButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){finish();
		}});

		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				String acc=getTrimmedText(accountEdit);
				if(acc.length()==0)
				{
					showToast("账号不能为空");
				}else
				{
					String code=getTrimmedText(codeEdit);
					if(code.length()==0)
					{
						showToast("验证码不能为空");
					}else
					{
						showCustomProgress("verifyYzm");
						// Request code 101 sends the reply to the second case of onResponse.
						ApiRequests.recheckCode(acc,code).send(getSelf(),101,"verifyYzm");
					}
				}
		}});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				String acc=getTrimmedText(accountEdit);
				if(acc.length()==0)
				{
					showToast("账号不能为空");
				}else
				{
					// The request goes out with no progress indicator. The countdown is shown at
					// once and rolled back in onRequestError or onResponse if the request fails.
					ApiRequests.retrieveCheckCode(acc).send(getSelf(),100,"findYzm");
					timeLayout.setVisibility(View.VISIBLE);
					// The first tick runs with no delay, so 61 becomes 60 at once. Ticks show 60
					// down to 0, and about 61 seconds in, countdown reaches -1 and 0x91 re-enables
					// the button.
					countdown=61;
					sendCodeButton.setEnabled(false);
					startCountdown();
				}
		}});
	}
	
	@Override
	public void onRequestError(int requestCode)
	{
		super.onRequestError(requestCode);
		// Only the code request rolls back the countdown. A failed 101 gets the base handling
		// alone.
		if(requestCode==100)
		{
			if (null != timer)
			{
				timer.cancel();
				timer = null;
			}
			sendCodeButton.setEnabled(true);
			timeLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResponse(HttpResponse httpResponse,int requestCode)
	{
		switch(requestCode)
		{
			case 100:
			{
				JSONObject json = httpResponse.getJson();
				// For request 100 only a failure is handled, and the countdown keeps running after
				// a success. No dismissProgress is needed because none was shown for this request.
				if (json.optInt("ret") != 0)
				{
					showToast(httpResponse.getString("msg"));
					if (null != timer)
					{
						timer.cancel();
						timer = null;
					}
					sendCodeButton.setEnabled(true);
					timeLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 101:
			{
				dismissProgress();
				JSONObject json = httpResponse.getJson();
				if (json.optInt("ret") == 0)
				{
					// 保存当前用户信息
					PrefUtils.putString("find_loginName",getTrimmedText(accountEdit));
					// The account and code are saved under "find_loginName" and "find_yzm" before
					// ResetPassActivity opens.
					PrefUtils.putString("find_yzm",getTrimmedText(codeEdit));
					startPage(ResetPassActivity.class);
				}
				else
				{ showToast(httpResponse.getString("msg"));}
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDownDefault(int keyCode, KeyEvent event)
	{finish();
		return true;
	}
	@Override
	protected void onDestroy()
	{
		if (null != timer)
		{
			timer.cancel();
		}
		// Clears any 0x90 or 0x91 already queued so that none reaches the views after destroy.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void startCountdown()
	{
		if (null != timer)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

        timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// This runs on the Timer's own thread, so it only posts messages and leaves the
				// views to timerHandler.
				countdown--;
				if (countdown < 0)
				{
					timer.cancel();
                    timerHandler.sendEmptyMessage(0x91);
				} else
				{
                    timerHandler.sendEmptyMessage(0x90);
				}
			}
		}, 0, 1000);
	}
	
	private Handler timerHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0x90:
				{
					// countdown is read again here, and by the time the message is handled it may
					// already be below zero. In that case the layout is hidden instead.
					if (countdown >= 0)
					{
						timeText.setText(countdown + "");
					} else
					{
						timeLayout.setVisibility(View.GONE);
					}
					break;
				}
				case 0x91:
				{
					sendCodeButton.setEnabled(true);
					timeLayout.setVisibility(View.GONE);
					break;
				}
			}
		}
	};
}
