/*
 * Second registration page: it collects optional profile fields (birthday, signature, relationship
 * status, personality tag, height and weight, job, hometown, interests, frequent area) into the
 * shared MyApplication.userProfile object, then submits them. onCreate reads the intent extras,
 * asks for the server time (request 121) and restores any values already in userProfile. Either
 * finish control starts a chain: the head picture upload (222) runs first, and only its success
 * sends the profile update (111). The profile update carries the full profile or a minimal one,
 * depending on which control was tapped. On success the login user is stored, broadcasts start
 * background services, the app jumps to the next page and userProfile is cleared.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.user.view.BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.view.EducationDialog;
import cn.pelderix.meetoftuhao.module.user.view.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.PointMaleDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.net.http.HttpResponse;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RegistEditor2Activity extends BaseActivity{
	private LinearLayout mainLayout,finishLayout,backLayout;
	
	// 生日
	private RelativeLayout birthdayLayout;
	private TextView birthdayHintText, birthdayText;
	private BirthdayDialog birthdayDialog;
	
	// 签名
	private RelativeLayout signatureLayout;
	private TextView signatureText;
	private EditText signatureEdit;
	
	// 婚恋状态
	private RelativeLayout maritalLayout;
	private TextView maritalHintText, maritalText;
	private MaritalStatusDialog maritalDialog;
	
	private RelativeLayout pointLayout;
	private TextView educationHintText, educationText;
	private EducationDialog educationDialog;
	private PointMaleDialog professionDialog;
	
	// 体形
	private RelativeLayout heightWeightLayout;
	private TextView heightWeightHintText, heightText, weightText;
	private HeightWeightDialog heightWeightDialog;
	
	// 从事职业
	private RelativeLayout occupationLayout;
	private TextView occupationText;
	private EditText occupationEdit;
	
	// 家乡
	public RelativeLayout hometownLayout;
	private HometownDialog hometownDialog;
	private TextView hometownHintText, hometownText;
	
	// 兴趣爱好
	private RelativeLayout interestLayout;
	private TextView interestText;
	private EditText interestEdit;
	
	// 经常出入区域
	private RelativeLayout oftenLayout;
	private TextView oftenText;
	private EditText oftenEdit;
	
	private Button finishButton;
	
	/**
	 * Minimal payload holding only nickname, sex and a default birthday; it is uploaded instead of
	 * userInfo when the skip layout was tapped.
	 */
	private UserInfo2 registInfo = new UserInfo2();	// 上傳重要資料
	private Double heightValue, weightValue;
	/**
	 * Set by the click that starts submission and read later in the 222 response to choose between
	 * userInfo and registInfo.
	 */
	private Boolean finishFlag = false;
	private String headUrl;
	private String userName;
	private String serverTime;
	private int sex;
	/**
	 * Assigned in onCreate to the same object as MyApplication.userProfile, so every edit made
	 * here survives leaving and re-entering the page until a successful submit clears it.
	 */
	private UserInfo2 userInfo;
	/**
	 * Optional target page from the intent; when present, the temporary registration activities
	 * are finished before jumping there.
	 */
	private Class jumpClass;
	private Boolean headUploaded = false;
	/**
	 * Pattern "#0" prints a whole number with no decimals, e.g. 172.6 becomes "173" and 65.0
	 * becomes "65"; it is used only to prefill the height and weight dialog.
	 */
	private Format heightFormat = new DecimalFormat("#0");
		
	/**
	 * One listener for every row and both finish controls. It moves focus to mainLayout first, so
	 * any open edit field loses focus and onFocusChangeListener commits its text to userInfo
	 * before the clicked action runs.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mainLayout.setFocusable(true);
			mainLayout.setFocusableInTouchMode(true);
			mainLayout.requestFocus();
			
			switch(v.getId()){
				// The skip layout and the finish button share one path. They differ only in the
				// analytics event and in finishFlag (false sends registInfo, true sends userInfo).
				case R.id.user_regist_editor_finish_ll:
				case R.id.user_regist_editor_finish_btn:
					if(v.getId()==R.id.user_regist_editor_finish_ll){
						MobclickAgent.onEvent(getSelf(), "zhuce_2pass_01");
						finishFlag = false;
					}else if(v.getId()==R.id.user_regist_editor_finish_btn){
						MobclickAgent.onEvent(getSelf(), "zhuce_2fill_01");
						finishFlag = true;
					}
					// The keyboard is hidden inside a try with the exception ignored, so a failure
					// here never stops the upload below.
					try{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
					}catch(Exception e){
					}
					
					// The progress shown here is dismissed in onResponse, by the 222 response or
					// later by the 111 response. The head upload always goes first, and its result
					// arrives in onResponse with request code 222.
					showCustomProgress("RegistEditor2");
					ApiRequests.uploadHeadPortrait(new File(headUrl), MyApplication.getEditUserId(),
							MyApplication.getEditUserToken()).send(getSelf(), 222, 
									"RegistEditor2");
					
					break;
				case R.id.user_regist_editor_birthday_rl:
					String birthday;
					// When no user is logged in or the stored birthday is empty, the dialog opens
					// at the fixed default date instead.
					if(MyApplication.loginUser==null||"".equals(MyApplication.loginUser.getBirthday())){
						birthday = "1994-01-01";
					}else{
						birthday = MyApplication.loginUser.getBirthday();
					}
					
					// 点击生日条目时，弹出选择日期弹窗
					birthdayDialog = new BirthdayDialog(RegistEditor2Activity.this, R.style.Dialog, serverTime, birthday);
					birthdayDialog.setBirthdayListener(new BirthdayDialog.BirthdayListener(){
						@Override
						public void onBirthdaySelected(StringBuffer buffer) {
							birthdayHintText.setVisibility(View.GONE);
							birthdayText.setText(buffer);
							// The chosen date goes into userInfo, not registInfo, so it is only
							// uploaded on the finish-button path.
							userInfo.setBirthday(buffer+"");
						}
					});
					
					if(!birthdayDialog.isShowing())
						birthdayDialog.show();
					
					break;
				case R.id.user_regist_editor_signature_rl:
					// 点击签名条目时，显示输入框并弹出软键盘
					signatureEdit.setVisibility(View.VISIBLE);
					signatureText.setVisibility(View.GONE);
					signatureEdit.setText(signatureText.getText().toString());
					
					signatureEdit.setFocusable(true);
					signatureEdit.setFocusableInTouchMode(true);
					signatureEdit.requestFocus();
					
					showSoftKeyboard(signatureEdit);
					break;
				case R.id.user_regist_editor_maritalstatus_rl:
					// 点击婚恋状态条目时，弹出一个选择婚恋状态的对话框
					maritalDialog = new MaritalStatusDialog(RegistEditor2Activity.this, R.style.Dialog);
					maritalDialog.setOnMaritalSelectedListener(new MaritalStatusDialog.OnMaritalSelectedListener(){
						@Override
						public void onMaritalSelected(String tag, int bodyType) {
							maritalHintText.setVisibility(View.GONE);
							maritalText.setText(tag);
							userInfo.setEmotionalState(bodyType);
						}
					});
					
					if(!maritalDialog.isShowing())
						maritalDialog.show();
					
					break;
				case R.id.user_regist_editor_piont_rl:
					// 点击性格条目时，按性别弹出对应的选择对话框
					if(userInfo.getSex()==0){
						educationDialog = new EducationDialog(RegistEditor2Activity.this, R.style.Dialog);
						educationDialog.setOnEducationSelectedListener(new EducationDialog.OnEducationSelectedListener(){
							@Override
							public void onEducationSelected(String value, Integer tmId) {
								educationHintText.setVisibility(View.GONE);
								educationText.setText(value);
								// The stored id is later used in onCreate as an index into
								// MyApplication.personalityTags.
								userInfo.setTemperament(tmId);
							}
						});
						
						if(!educationDialog.isShowing())
							educationDialog.show();
					}else if(userInfo.getSex()==1){
						professionDialog = new PointMaleDialog(RegistEditor2Activity.this, R.style.Dialog);
						professionDialog.setOnProfessionSelectedListener(new PointMaleDialog.OnProfessionSelectedListener(){
							@Override
							public void onProfessionSelected(String value, Integer tmId) {
								educationHintText.setVisibility(View.GONE);
								educationText.setText(value);
								userInfo.setTemperament(tmId);
							}
						});
						
						if(!professionDialog.isShowing())
							professionDialog.show();
					}else{
						finish();
						Toast.makeText(RegistEditor2Activity.this, "请重选择性别", Toast.LENGTH_LONG).show();
					}
					
					break;
				case R.id.user_regist_editor_heightweight_rl:
					// 点击身高体重条目时，弹出一个选择身高体重的对话框
					heightWeightDialog = new HeightWeightDialog(RegistEditor2Activity.this, R.style.Dialog);
					// The dialog is prefilled only when both values are known, formatted without
					// decimals through heightFormat.
					if(heightValue!=null&&weightValue!=null){
						heightWeightDialog.heightEdit.setText(heightFormat.format(heightValue));
						heightWeightDialog.weightEdit.setText(heightFormat.format(weightValue));
					}
					heightWeightDialog.setOnHeightWeightSetListener(new HeightWeightDialog.OnHeightWeightSetListener(){
						@Override
						public void onHeightWeightSet(String height, String weight) {
							// A result is kept only when both strings are non-empty; otherwise the
							// row stays unchanged. Double.valueOf throws NumberFormatException if
							// either string is not a number.
							if(!"".equals(height)&&!"".equals(weight)){
								heightWeightHintText.setVisibility(View.GONE);
								
								heightValue = Double.valueOf(height);
								weightValue = Double.valueOf(weight);
								// The label uses Double's own string form, so 172 shows as
								// "身高172.0cm", unlike the decimal-free prefill above.
								heightText.setText("身高"+String.valueOf(heightValue)+"cm");
								userInfo.setHeight(Double.valueOf(height));
								weightText.setText("体重"+String.valueOf(weightValue)+"kg");
								userInfo.setWeight(Double.valueOf(weight));
							}
						}
					});
					
					if(!heightWeightDialog.isShowing())
						heightWeightDialog.show();
					
					break;
				case R.id.user_regist_editor_occupation_rl:
					occupationEdit.setVisibility(View.VISIBLE);
					occupationText.setVisibility(View.GONE);
					occupationEdit.setText(occupationText.getText().toString());
					
					occupationEdit.setFocusable(true);
					occupationEdit.setFocusableInTouchMode(true);
					occupationEdit.requestFocus();
					
					// 显示软键盘
					showSoftKeyboard(occupationEdit);
					break;
				case R.id.user_regist_editor_hometown_rl:
					// The hometown dialog is built once and reused, so later opens keep its
					// previous selection. Repeat opens are posted with a 500 ms delay on the main
					// thread and skipped if it is already showing.
					if(hometownDialog==null){
						hometownDialog = new HometownDialog(RegistEditor2Activity.this, R.style.Dialog);
						hometownDialog.setOnHometownSelectedListener(new HometownDialog.OnHometownSelectedListener(){
							@Override
							public void onHometownSelected(String province, String city) {
								hometownHintText.setVisibility(View.GONE);
								hometownText.setText(province+"-"+city);
								userInfo.setProvince(province);
								userInfo.setCity(city);
							}
						});
						hometownDialog.show();
					}else{
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!hometownDialog.isShowing())
									hometownDialog.show();
							}
						}, 500);
					}
					break;
				case R.id.user_regist_editor_interest_rl:
					interestEdit.setVisibility(View.VISIBLE);
					interestText.setVisibility(View.GONE);
					interestEdit.setText(interestText.getText().toString());
					
					interestEdit.setFocusable(true);
					interestEdit.setFocusableInTouchMode(true);
					interestEdit.requestFocus();
					
					// 显示软键盘
					showSoftKeyboard(interestEdit);
					break;
				case R.id.user_regist_editor_often_rl:
					oftenEdit.setVisibility(View.VISIBLE);
					oftenText.setVisibility(View.GONE);
					oftenEdit.setText(oftenText.getText().toString());
					
					oftenEdit.setFocusable(true);
					oftenEdit.setFocusableInTouchMode(true);
					oftenEdit.requestFocus();
					
					// 显示软键盘
					showSoftKeyboard(oftenEdit);
					break;
			}
		}
	};
	
	/**
	 * Commits the four free-text fields. Gaining focus gives the row the edit background. Losing
	 * focus copies the text to its TextView and to userInfo (signature, job, hobby, date address)
	 * and restores the normal background. The edit field is swapped back to the TextView only when
	 * it is non-empty, so an empty field stays open for typing.
	 */
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch(v.getId()){
				case R.id.user_regist_editor_signature_edt:
					if(hasFocus){
						signatureLayout.setBackgroundResource(R.drawable.interface_edit_bg);
					}else{
						// An empty value is still written, which clears any earlier signature in
						// the profile.
						signatureText.setText(signatureEdit.getText().toString());
						userInfo.setSignature(signatureEdit.getText().toString());
						
						if(!"".equals(signatureEdit.getText().toString())){
							signatureEdit.setVisibility(View.GONE);
							signatureText.setVisibility(View.VISIBLE);
						}
						
						signatureLayout.setBackgroundResource(R.drawable.interface_normal_bg);
					}
					break;
				case R.id.user_regist_editor_occupation_edt:
					if(hasFocus){
						occupationLayout.setBackgroundResource(R.drawable.interface_edit_bg);
					}else{
						occupationText.setText(occupationEdit.getText().toString());
						userInfo.setJob(occupationEdit.getText().toString());
						
						if(!"".equals(occupationEdit.getText().toString())){
							occupationEdit.setVisibility(View.GONE);
							occupationText.setVisibility(View.VISIBLE);
						}
						
						occupationLayout.setBackgroundResource(R.drawable.interface_normal_bg);
					}
					break;
				case R.id.user_regist_editor_interest_edt:
					if(hasFocus){
						interestLayout.setBackgroundResource(R.drawable.interface_edit_bg);
					}else{
						interestText.setText(interestEdit.getText().toString());
						userInfo.setHobby(interestEdit.getText().toString());
						
						if(!"".equals(interestEdit.getText().toString())){
							interestEdit.setVisibility(View.GONE);
							interestText.setVisibility(View.VISIBLE);
						}
						
						interestLayout.setBackgroundResource(R.drawable.interface_normal_bg);
					}
					break;
				case R.id.user_regist_editor_often_edt:
					if(hasFocus){
						oftenLayout.setBackgroundResource(R.drawable.interface_edit_bg);
					}else{
						oftenText.setText(oftenEdit.getText().toString());
						userInfo.setDateAddress(oftenEdit.getText().toString());
						
						if(!"".equals(oftenEdit.getText().toString())){
							oftenEdit.setVisibility(View.GONE);
							oftenText.setVisibility(View.VISIBLE);
						}
						
						oftenLayout.setBackgroundResource(R.drawable.interface_normal_bg);
					}
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_regist_editor2);
		// Registers this page so MyApplication.finishTempActivities can close it, together with
		// the other registration pages, on the jumpClass path.
		MyApplication.addTempActivity(this);
		
		// Server time is requested before anything else; its 121 response only fills serverTime
		// for the birthday dialog.
		ApiRequests.systemNowTime().send(getSelf(), 121);
		// Views must be bound before the restore code below writes to them.
		initViews();
		jumpClass = (Class)getIntent().getSerializableExtra("jumpClass");
		headUrl = (String)getIntent().getSerializableExtra("head");
		userName = (String)getIntent().getSerializableExtra("name");
		// Sex defaults to 1 when the extra is absent, which selects PointMaleDialog for the
		// personality row.
		sex = getIntent().getIntExtra("sex", 1);
		if(headUrl==null||userName==null){
			finish();
		}
		
		// registInfo always carries the nickname, sex and the fixed default birthday, whatever the
		// user edits.
		registInfo.setNickname(userName);
		registInfo.setSex(sex);
		
		registInfo.setBirthday("1994-01-01");
		
		// The first visit creates the shared profile with the default birthday and shows it. Later
		// visits reuse the existing object until a successful submit sets it to null.
		if(MyApplication.userProfile==null){
			MyApplication.userProfile = new UserInfo2();
			MyApplication.userProfile.setBirthday("1994-01-01");
			
			birthdayHintText.setVisibility(View.GONE);
			birthdayText.setVisibility(View.VISIBLE);
			birthdayText.setText("1994-01-01");
		}
		
		userInfo = MyApplication.userProfile;
		
		MyApplication.userProfile.setNickname(userName);
		// If the sex differs from the one stored on an earlier visit, the temperament is cleared,
		// because the two sexes pick it from different dialogs.
		if(MyApplication.userProfile.getSex()!=null){
			if(MyApplication.userProfile.getSex()!=sex)
				MyApplication.userProfile.setTemperament(null);
		}
		MyApplication.userProfile.setSex(sex);
		
		// Each block below restores one row from the profile: a non-null, non-empty value hides
		// the hint or edit field and shows the text.
		if(MyApplication.userProfile.getBirthday()!=null&&!"".equals(MyApplication.userProfile.getBirthday())){
			birthdayHintText.setVisibility(View.GONE);
			birthdayText.setVisibility(View.VISIBLE);
			
			final String birthday = MyApplication.userProfile.getBirthday();
			birthdayText.setText(birthday);
		}
		
		if(MyApplication.userProfile.getSignature()!=null&&!"".equals(MyApplication.userProfile.getSignature())){
			signatureEdit.setVisibility(View.GONE);
			signatureText.setVisibility(View.VISIBLE);
			
			signatureText.setText(MyApplication.userProfile.getSignature());
		}
		
		if(MyApplication.userProfile.getHeight()!=null&&MyApplication.userProfile.getWeight()!=null){
			heightText.setVisibility(View.VISIBLE);
			heightWeightHintText.setVisibility(View.GONE);
			
			heightText.setText("身高"+MyApplication.userProfile.getHeight()+"cm");
			weightText.setText("体重"+MyApplication.userProfile.getWeight()+"kg");
			heightValue = MyApplication.userProfile.getHeight();
			weightValue = MyApplication.userProfile.getWeight();
		}
		
		if(MyApplication.userProfile.getJob()!=null&&!"".equals(MyApplication.userProfile.getJob())){
			occupationEdit.setVisibility(View.GONE);
			occupationText.setVisibility(View.VISIBLE);
			
			occupationText.setText(MyApplication.userProfile.getJob());
		}
		
		if(MyApplication.userProfile.getProvince()!=null&&MyApplication.userProfile.getCity()!=null
				&&!"".equals(MyApplication.userProfile.getCity())){
			hometownHintText.setVisibility(View.VISIBLE);
			hometownHintText.setVisibility(View.GONE);
			
			hometownText.setText(MyApplication.userProfile.getProvince()+"-"+MyApplication.userProfile.getCity());
		}
		
		if(MyApplication.userProfile.getHobby()!=null&&!"".equals(MyApplication.userProfile.getHobby())){
			interestEdit.setVisibility(View.GONE);
			interestText.setVisibility(View.VISIBLE);
			
			interestText.setText(MyApplication.userProfile.getHobby());
		}
		
		if(MyApplication.userProfile.getDateAddress()!=null&&!"".equals(MyApplication.userProfile.getDateAddress())){
			oftenEdit.setVisibility(View.GONE);
			oftenText.setVisibility(View.VISIBLE);
			
			oftenText.setText(MyApplication.userProfile.getDateAddress());
		}
		
		// Null or 0 means not set. Ids 1 to 5 map to labels; any other id hides the hint and
		// leaves the label text unchanged.
		if(MyApplication.userProfile.getEmotionalState()!=null&&MyApplication.userProfile.getEmotionalState()!=0){
			maritalHintText.setVisibility(View.GONE);
			maritalText.setVisibility(View.VISIBLE);
			
			switch(MyApplication.userProfile.getEmotionalState()){
				case 1:
					maritalText.setText("单身");
					break;
				case 2:
					maritalText.setText("恋爱");
					break;
				case 3:
					maritalText.setText("已婚");
					break;
				case 4:
					maritalText.setText("离异");
					break;
				case 5:
					maritalText.setText("保密");
					break;
			}
		}
		
		// Id 0 is skipped, and any other id is used directly as an array index into
		// personalityTags.
		if(MyApplication.userProfile.getTemperament()!=null&&MyApplication.userProfile.getTemperament()!=0){
			educationHintText.setVisibility(View.GONE);
			educationText.setVisibility(View.VISIBLE);
			educationText.setText(MyApplication.personalityTags[MyApplication.userProfile.getTemperament()]);
		}
	}

	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		final JSONObject jsonObject = response.getJson();
		switch(requestCode){
			case 111:
				dismissProgress();
				// A ret of 0 means success; any other value shows the server's msg and keeps the
				// user on this page.
				if (response.getJson().optInt("ret") == 0) {
					showToast("设置成功");
					// The parsed user then gets the id and token used during editing, plus the
					// rctoken from the same response, before it is saved.
					MyApplication.loginUser = JsonParser.parseUser(jsonObject);
					MyApplication.loginUser.setUserNo(Long.valueOf(MyApplication.getEditUserId()));
					MyApplication.loginUser.setToken(MyApplication.getEditUserToken());
					MyApplication.loginUser.setRcToken(response.getJson().optString("rctoken"));
					// 记录注册和登录的日期
					recordDates();
					
					// Saved only after all of the fields above are set, so the stored user carries
					// the id and tokens.
					MyApplication.saveLoginUser();
					MyApplication.setRongListeners();
					
					// 触发开启消息服务
					Intent intent = new Intent(this, Receiver.class);
		            intent.setAction("startNewsService");
		            sendBroadcast(intent);
		            
		            // 请求获取运营配置的数据
		            Intent intent2 = new Intent(this, Receiver.class);
		            intent2.setAction("startDataConfigService");
		            
		            LogUtil.logError("xxx", "登录成功开始发送请求运营配置数据广播");
		            
		            sendBroadcast(intent2);
					
					// With a target page, all temporary registration pages are finished first;
					// otherwise only a clear-top start to DateListActivity is done.
					if(jumpClass!=null){
						MyApplication.finishTempActivities();
						startPageClearTop(jumpClass);
					}else{
						startPageClearTop(DateListActivity.class);
					}
			        
					// The shared profile is dropped so the next registration starts empty, then
					// this page closes.
					MyApplication.userProfile = null;
			        finish();
				} else {
					showToast(response.getString("msg"));
				}
				break;
			case 121:
				// The "time4" field is kept as a string and passed to BirthdayDialog.
				serverTime = response.getJson().optString("time4");
				break;
			case 222:
				dismissProgress();
				// On success the returned url is stored under "head_url" even when empty. An empty
				// url ends the chain here with the progress already dismissed, so no profile
				// update is sent.
				if(response.getJson().optInt("ret")==0){
					headUploaded = true;
					String imgUrl = response.getJson().optString("url");
					PrefUtils.putString("head_url", imgUrl);
					if(imgUrl==null||imgUrl.equals(""))
						return;
					
					// finishFlag picks the payload: true sends the full edited profile, false
					// sends the minimal registInfo.
					UserInfo2 mUserInfo = finishFlag?userInfo:registInfo;
					ApiRequests.updateUserInfo(MyApplication.getEditUserId(), MyApplication.getEditUserToken()
							, mUserInfo).send(getSelf(), 111, "RegistEditor2");
				}else{
					showToast(response.getString("msg"));
				}
				
				break;
		}
	}
	
	// 记录注册和登录的日期
	private void recordDates(){
		// The same day string, in the yyyy-MM-dd format, is stored as both the registration date
		// and the login date.
		String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PrefUtils.putString("userRegistDate", currentDate);
		PrefUtils.putString("userLoginDate", currentDate);
		
		// Sets the application flag and sends the base and registration-mode analytics events once
		// registration succeeds.
		MyApplication.enabledFlag = true;
		AnalyticsEvents.trackBaseEvent();
		AnalyticsEvents.trackRegisterMode();
	}
	
	/**
	 * Binds every view and attaches listeners: all rows and both finish controls share
	 * onClickListener, and the four edit fields share onFocusChangeListener.
	 */
	void initViews(){
		backLayout = (LinearLayout)findViewById(R.id.personaldetails_back_ly);
		backLayout.setOnFocusChangeListener(onFocusChangeListener);
		// Back resets focus first, so an open edit field commits its text to the shared profile
		// before the page closes.
		backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	resetFocus();
            	finish();
            }
        });
		
		mainLayout = (LinearLayout)findViewById(R.id.user_regist_editor_ll);
		// mainLayout's id has no case in the click switch, so tapping the background only does the
		// focus move at the top of the listener, which commits any open field.
		mainLayout.setOnClickListener(onClickListener);
		
		finishLayout = (LinearLayout)findViewById(R.id.user_regist_editor_finish_ll);
		finishLayout.setOnClickListener(onClickListener);
		
		finishButton = (Button)findViewById(R.id.user_regist_editor_finish_btn);
		finishButton.setOnClickListener(onClickListener);
		
		
		
		birthdayLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_birthday_rl);
		birthdayLayout.setOnClickListener(onClickListener);
		
		birthdayHintText = (TextView)findViewById(R.id.user_regist_editor_birthdayhint_text);
		birthdayText = (TextView)findViewById(R.id.user_regist_editor_birthday_text);
		
		signatureLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_signature_rl);
		signatureLayout.setOnClickListener(onClickListener);
		
		signatureEdit = (EditText)findViewById(R.id.user_regist_editor_signature_edt);
		signatureEdit.setOnFocusChangeListener(onFocusChangeListener);
		
		signatureText = (TextView)findViewById(R.id.user_regist_editor_signature_text);
		
		maritalLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_maritalstatus_rl);
		maritalLayout.setOnClickListener(onClickListener);
		
		maritalHintText = (TextView)findViewById(R.id.user_regist_editor_maritalstatushint_text);
		maritalText = (TextView)findViewById(R.id.user_regist_editor_maritalstatus_text);
		
		pointLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_piont_rl);
		pointLayout.setOnClickListener(onClickListener);
		
		educationHintText = (TextView)findViewById(R.id.user_regist_editor_pionthint_text);
		educationText = (TextView)findViewById(R.id.user_regist_editor_piont_text);
		
		heightWeightLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_heightweight_rl);
		heightWeightLayout.setOnClickListener(onClickListener);
		
		heightWeightHintText = (TextView)findViewById(R.id.user_regist_editor_heightweighthint_text);
		heightText = (TextView)findViewById(R.id.user_regist_editor_height_text);
		weightText = (TextView)findViewById(R.id.user_regist_editor_weight_text);
		
		occupationLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_occupation_rl);
		occupationLayout.setOnClickListener(onClickListener);
		
		occupationEdit = (EditText)findViewById(R.id.user_regist_editor_occupation_edt);
		occupationEdit.setOnFocusChangeListener(onFocusChangeListener);
		
		occupationText = (TextView)findViewById(R.id.user_regist_editor_occupation_text);
		
		hometownLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_hometown_rl);
		hometownLayout.setOnClickListener(onClickListener);
		
		hometownHintText = (TextView)findViewById(R.id.user_regist_editor_hometownhint_text);
		hometownText = (TextView)findViewById(R.id.user_regist_editor_hometown_text);
		
		interestLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_interest_rl);
		interestLayout.setOnClickListener(onClickListener);
		
		interestEdit = (EditText)findViewById(R.id.user_regist_editor_interest_edt);
		interestEdit.setOnFocusChangeListener(onFocusChangeListener);
		
		interestText = (TextView)findViewById(R.id.user_regist_editor_interest_text);
		
		oftenLayout = (RelativeLayout)findViewById(R.id.user_regist_editor_often_rl);
		oftenLayout.setOnClickListener(onClickListener);
		
		oftenEdit = (EditText)findViewById(R.id.user_regist_editor_often_edt);
		oftenEdit.setOnFocusChangeListener(onFocusChangeListener);
		
		oftenText = (TextView)findViewById(R.id.user_regist_editor_often_text);
	}
	
	// 显示软键盘
	void showSoftKeyboard(View view){
		// Flag 0 asks for the keyboard with no extra show options; the view passed in should
		// already have focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				resetFocus();
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// 重置EditText的焦点
	void resetFocus(){
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0);
		}catch(Exception e){
		}
		
		mainLayout.setFocusable(true);
		mainLayout.setFocusableInTouchMode(true);
		mainLayout.requestFocus();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return true;
			default:
				return super.dispatchKeyEvent(event);
		}
	}
	
}
