/*
 * Shows the launch screen, requests a location fix and decides when to move on to
 * DateListActivity. onCreate first ends the screen if the SD card is missing or the stored exit or
 * logout flags are set. Users with is_regist_new set see a zooming start image and are forwarded
 * automatically. Everyone else sees sliding register and login buttons and stays until they tap
 * one. Navigation is triggered either by the end of the zoom animation or by a timeout timer that
 * posts message 333 to the main-thread handler; both read the fields that onLocationChanged sets.
 * A "reLocation" broadcast can request a new fix, and login replies in onResponse store the user
 * and start background broadcasts.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.BadgeState;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import frame.image.ImageConfig;
import frame.net.http.HttpResponse;
import frame.util.ExitHelper;
import frame.util.PrefUtils;
import frame.util.LogUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoadingActivity extends BaseActivity implements TencentLocationListener {
    /**
     * Set by onLocationChanged: true after an accepted fix, false on an error or when province,
     * city or district resolves to unknown. It decides when navigation happens and is passed on as
     * the isLocationSuccess extra.
     */
    private boolean locationSuccess;
    private SimpleDraweeView startImage;
    private LinearLayout bottomLayout;
    private ImageView registImage;
    private ImageView loginImage;
    public MyReceiver receiver;
    public boolean locationReset = false;
    private boolean needLocation = true;        //是否需要定位
    /**
     * Created in startLocationTimeout; cancelled by its own task on timeout, by the animation end
     * when location wins, and in onDestroy.
     */
    public Timer countdownTimer = null;
    /**
     * Set on the timer thread once waiting ends; both the 333 case and the animation end read it.
     */
    private Boolean timeoutReached =false;
    /**
     * Only the scale animation sets this, and that animation runs only when is_regist_new is true,
     * so the 333 case can navigate only on that path.
     */
    private boolean animationEnded =false;
    private boolean locationDone =false;
    private TencentLocationManager locationManager;


    /**
     * Ticks left after the timer's first run. It starts at 2, with a 5000 ms delay and a 1000 ms
     * period, so it reaches -1 on the third tick; without a fix the timeout fires about 7 s after
     * startLocationTimeout.
     */
    int countdown = 2;

    /**
     * With single true the current city is written even when empty; with false an empty city is
     * skipped, so a filter city saved earlier survives a failed fix.
     */
    private void saveFilterCity(boolean single){
        if(single){
            // 如果获得定位成功则保存定位，没有定位成功则保存当前存储的城市
            PrefUtils.putString("jm_filter_city", MyApplication.getJmCity());
        }else{
            if(!TextUtils.isEmpty(MyApplication.getJmCity())){
                PrefUtils.putString("jm_filter_city", MyApplication.getJmCity());
            }
        }
    }

    /**
     * 生成垂直平移动画
     * @return
     */
    private TranslateAnimation createSlideAnimation() {
        // Moves the view up from one own height below its resting place into place, at constant
        // speed over 800 ms; the listener does nothing.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setInterpolator(new LinearInterpolator());       //匀速插值
        translateAnimation.setRepeatCount(0);                               //动画重复的次数
        translateAnimation.setDuration(800);//设置动画的执行时长

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        return translateAnimation;
    }

    /**
     * 生成放大动画
     * @return
     */
    private ScaleAnimation createScaleAnimation(){

        // Grows from 1.0 to 1.2 around the view centre over 2000 ms; fillAfter keeps the enlarged
        // size once it ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.logError("Start", "Start");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.logError("End", "End");
                animationEnded = true;
                // If the fix arrived within the 2 s zoom, navigate now and cancel the pending
                // timer so message 333 cannot navigate a second time. Otherwise the timer's first
                // tick sees locationSuccess: a fix at 3 s goes unused at 2 s and navigation
                // happens at 5 s.
                if(animationEnded && locationSuccess){
                    if(!timeoutReached){
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    LogUtil.logError("动画结束","动画结束");
                    saveFilterCity(locationSuccess);
                    startPageWithExtra(DateListActivity.class, "isLocationSuccess", locationSuccess);
                    overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
                    finish();
                }

            }
        });
        return scaleAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exit and logout checks run before any layout or location work; each returns true when
        // this screen must not continue.
        if(checkDoClose()){
            finish();
            return;

        }
        if(checkLoginOut()){
            finish();
            return;

        }
        setContentView(R.layout.yh_base_loading);
        initViews();

        // is_regist_new is set after the first login in onLoginSuccess. Such users get the zooming
        // image and are forwarded automatically; others get the register/login bar sliding in.
        if(PrefUtils.getBoolean("is_regist_new")){
            DraweeController controller = ImageConfig.createController(startImage, Uri.parse("res://cn.pelderix.meetoftuhao/2130838465"), MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2);
            startImage.setController(controller);
            startImage.startAnimation(createScaleAnimation());
        }else{
            DraweeController controller = ImageConfig.createController(startImage, Uri.parse("res://cn.pelderix.meetoftuhao/2130838465"), MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2);
            startImage.setController(controller);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(createSlideAnimation());
        }

        // Posted with zero delay, so the location request starts on the main thread after onCreate
        // returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String lati = PrefUtils.getString("jm_latitude");
                String longi = PrefUtils.getString("jm_longitude");
                // Both coordinates exist only if an earlier fix stored them.
                if( lati != null && longi != null){
                    needLocation = false;
                }

                // Stamps the request start; the reLocation receiver compares against this to allow
                // at most one new request per ten minutes.
                PrefUtils.putLong("locationTime",System.currentTimeMillis());
                locationManager = TencentLocationManager.getInstance(LoadingActivity.this);
                TencentLocationRequest request = TencentLocationRequest.create();
                request.setInterval(0);//设置请求间隔
                request.setRequestLevel(3);//设置定位级别
                // Exceptions from the request are swallowed, and the timeout still starts, so a
                // failed request ends through the timer with locationSuccess false.
                try{

                    LogUtil.logError("开始定位", "开始定位");
                    locationManager.requestLocationUpdates(request,LoadingActivity.this);

                }catch (Exception e){}
                startLocationTimeout();
            }
        }, 0);


    }
    private void initViews() {
        startImage = (SimpleDraweeView) findViewById(R.id.start_id_img);
        bottomLayout = (LinearLayout) findViewById(R.id.loading_bottom_ll);
        registImage = (ImageView) findViewById(R.id.loading_bottom_regist_img);
        loginImage = (ImageView) findViewById(R.id.loading_bottom_login_img);

        registImage.setOnClickListener(clickListener);
        loginImage.setOnClickListener(clickListener);
    }

    /**
     * Created in a field initializer on the main thread, so it runs on the main looper; the timer
     * thread posts 333 here, so navigation and finish run on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    // Needs the timeout, the ended zoom animation and the registered path
                    // together. With a fix, saveFilterCity writes the city unconditionally;
                    // without one, an empty current city keeps the older filter city.
                    if(timeoutReached && animationEnded && PrefUtils.getBoolean("is_regist_new")){
                        locationManager.removeUpdates(LoadingActivity.this);
                        if(!locationSuccess){
                            saveFilterCity(false);
                            startPageWithExtra(DateListActivity.class, "isLocationSuccess", false);
                        }else{
                            saveFilterCity(locationSuccess);
                            startPageWithExtra(DateListActivity.class, "isLocationSuccess", locationSuccess);
                        }
                        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Replaces any running timer; its task first runs after 5000 ms and then every 1000 ms on the
     * timer's own thread.
     */
    public void startLocationTimeout() {
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                countdown--;
                // A successful fix ends the wait at the next tick; otherwise the wait ends when
                // countdown drops below zero.
                if( countdown < 0 || locationSuccess){
                    countdownTimer.cancel();
                    timeoutReached = true;
                    handler.sendEmptyMessage(333);
                }
            }

        }, 5000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logError("注册广播","注册广播");
        // Registered once per activity instance, kept across pause and resume, and unregistered in
        // onDestroy.
        if(receiver == null){
            receiver = new MyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("reLocation");
            registerReceiver(receiver, filter);
        }
    }
    @Override
    public void  onStatusUpdate(String name, int status, String desc) {

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the timer and location updates so no further ticks or fixes arrive for this
        // activity after destruction.
        if(countdownTimer!=null){
            countdownTimer.cancel();
            countdownTimer=null;
        }
        if(locationManager!=null){
            locationManager.removeUpdates(this);
        }

        if(receiver!=null){
            LogUtil.logError("注销重新定位广播","注销重新定位广播");
            unregisterReceiver(receiver);
        }

    }

    /**
     * When set, the next key event passes through unhandled (returns false) and the flag clears;
     * otherwise handleBackPress consumes it.
     */
    private boolean backPending = false;
    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        if (backPending) {
            backPending = false;
            return false;
        }
        handleBackPress();
        return true;
    }

    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Repeats the exit and logout checks when the running instance receives a new intent; each
        // check finishes or redirects by itself, so only an early return follows.
        if(checkDoClose()){

            return;
        }else if(checkLoginOut()){

            return;
        }
    };


    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loading_bottom_regist_img: //注册
                    startPage(RegistActivity.class);
                    break;

                case R.id.loading_bottom_login_img://登陆
                    startPage(LoginActivity.class);
                    break;

                default:
                    break;
            }
        }
    };

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            LogUtil.logError("接收重新定位广播","接收重新定位广播");
            String action = intent.getAction();
            if(action.equals("reLocation")) {

                long locationTime = System.currentTimeMillis();
                // The absolute difference also counts a clock set backwards. A new request is made
                // only when more than 600000 ms (10 minutes) have passed, and the stamp is then
                // refreshed.
                long locationInterval =  Math.abs(locationTime - PrefUtils.getLong("locationTime", 0l));
                if(locationInterval > 10 * 60 * 1000){
                    PrefUtils.putLong("locationTime",locationTime);
                    locationReset = false;
                    locationManager = TencentLocationManager.getInstance(LoadingActivity.this);
                    TencentLocationRequest request = TencentLocationRequest.create();
                    request.setInterval(0);//设置请求间隔
                    request.setRequestLevel(3);//设置定位级别
                    try{
                        locationManager.requestLocationUpdates(request,LoadingActivity.this);
                    }catch (Exception e){}
                }




            }

        }

    }


    @Override
    public void onResponse(HttpResponse res, int reqCode) {

        JSONObject dataJson = res.getJson();
        LogUtil.logError("xxx", "vvv    " + reqCode);
        switch (reqCode) {
            // 666 is the geo upload sent from onLocationChanged; its reply is ignored.
            case 666://定位后的上传请求，不处理
                break;

            default:
                dismissProgress();
                // Any other code is handled as a login reply: a non-zero ret shows the server's
                // msg, and zero completes the login.
                int ret = dataJson.optInt("ret");
                if (ret != 0) {
                    showToast(dataJson.optString("msg") + "");
                } else {
                    onLoginSuccess(reqCode, dataJson);
                }
                break;

        }

    }

    /**
     * Builds the user from the reply, adds both tokens and stores it in MyApplication before
     * registering listeners and sending the two broadcasts; then it clears the stack to
     * DateListActivity and finishes.
     */
    void onLoginSuccess(int reqCode, JSONObject dataJson) {


        String token = dataJson.optString("token");
        String rctoken = dataJson.optString("rctoken");

        UserInfo2 user = JsonParser.parseUser(dataJson);

        user.setToken(token);

        user.setRcToken(rctoken);

        MyApplication.loginUser = user;
        MyApplication.saveLoginUser();

        MyApplication.setRongListeners();
        //修改自定义用户头像保存数据
        PrefUtils.putString("head_url", user.getHeadUrl());
        //开启广播：开始获取启动资讯数据
        Intent newsIntent = new Intent(LoadingActivity.this, Receiver.class);
        newsIntent.setAction("startNewsService");
        sendBroadcast(newsIntent);
        //开启广播：开始获取运营配置数据
        Intent dowloadDataIntent = new Intent(LoadingActivity.this,Receiver.class);
        dowloadDataIntent.setAction("startDataConfigService");
        LogUtil.logError("xxx", "登录成功开始发送请求运营配置数据广播");
        sendBroadcast(dowloadDataIntent);

        // A first login sets is_regist_new, so later launches take the zoom-and-locate path in
        // onCreate.
        if(!PrefUtils.getBoolean("is_regist_new")){
            MyApplication.setEditUserId(user.getUserNo());
            MyApplication.setEditUserToken(token);

            startPageClearTop(DateListActivity.class);
            PrefUtils.putBoolean("is_regist_new", true);
            finish();
        }else{
            startPageClearTop(DateListActivity.class);
            finish();
        }




    }


    @Override
    public void  onLocationChanged(TencentLocation location, int error, String reason) {
        // Coordinates are saved first, so they persist even when the region is later judged
        // unknown.
        if (error == 0) {
            LogUtil.logError("定位成功","定位成功");
            PrefUtils.putString("jm_latitude", location.getLatitude() + "");
            PrefUtils.putString("jm_longitude", location.getLongitude() + "");
            String city = location.getCity();
            String district = location.getDistrict();
            String province = location.getProvince();
            // 判断获取的省、市、区域、地址是否异常
            if ( !TextUtils.isEmpty(city)) {
                // The suffix is appended before the unknown checks: "Unknown" becomes "Unknown市",
                // which is why city is tested with startsWith rather than equals.
                if (!city.endsWith("市"))
                    city += "市";

                if (province.equalsIgnoreCase("Unknown"))
                    province = "未知";
                if (district.equalsIgnoreCase("Unknown"))
                    district = "未知";
                if (city.startsWith("Unknown"))
                    city = "未知";
                // Any unknown part counts as failure: updates stop and the method returns without
                // storing the region or uploading.
                if ("未知".equals(province) || "未知".equals(district)|| "未知".equals(city)) {
                    locationSuccess = false;
                    locationManager.removeUpdates(LoadingActivity.this);
                    locationDone = true;
                    return;
                }

                // 存储
                PrefUtils.putString("jm_province", province);
                PrefUtils.putString("jm_city", city);
                PrefUtils.putString("jm_district", district);
                LogUtil.logError("", "province:" + province+  "    city:"+city+"   district:"+district+"  "+new Date().toString());

            }


            // When city is empty, the region checks are skipped and the fix still counts as a
            // success, with no region stored.
            locationManager.removeUpdates(LoadingActivity.this);

            // Coordinates are uploaded only for a logged-in user; the reply reaches onResponse as
            // code 666 and is ignored.
            if (MyApplication.getLoginUserId() != null){
                ApiRequests.uploadGeo().send(getSelf(), 666);
            }

            locationSuccess = true;

        } else {
            LogUtil.logError("定位失败","定位失败");
            locationSuccess = false;
        }

        locationDone = true;

    }

    // 检查SD卡是否可用以及是否需要退出应用
    private boolean checkDoClose() {

        //判断是否有sd卡
        if (!CommonUtils.isSdCardMounted()) {
            showToast("SD卡不可用");
            finish();
            // A missing SD card ends the whole app, not just this screen.
            MyApplication.exitApp(getApplicationContext());
            return true;
        }
        LogUtil.logError("doClose", "doClose");
        //检查是否要退出
        if (PrefUtils.getBoolean("doClose")) {
            LogUtil.logError("退出", "退出");
            // The doClose flag empties the video cache directory before exiting.
            ExitHelper.clear(VideoDownloader.cacheDir);
            finish();
            MyApplication.exitApp(getApplicationContext());
            return true;
        }
        return false;
    }


    //---------------------------------------------------------------------检查是否退出登录
    private boolean checkLoginOut() {

        if (PrefUtils.getBoolean("loginOut")) {
            LogUtil.logError("结束", "结束所有界面");
            // The flag is cleared before logging out so the logout runs once. The task is then
            // reset to DateListActivity, and the caller finishes this screen.
            PrefUtils.putBoolean("loginOut", false);

            MyApplication.configHolder = new BadgeState();
            MyApplication.logout();

            Navigator.clearAndStart(getSelf(), DateListActivity.class);

            return true;

            }
        return false;

    }
}
