/*
 * Settings hub for a logged-in user, showing the cache size, app version and phone-binding state,
 * and opening the related screens. A background thread measures the cache and posts the result to
 * a main-thread Handler that fills in the size label. Clearing the cache reruns that measurement.
 * A version check (tag 113) compares the server's version code with the installed one and stores
 * the outcome in preferences under "versionInfo". initViews and onResponse both read that key back
 * to set the prompt label and the "new" marker. onResume re-reads the bound phone number on each
 * return, so the account row reflects changes made on other screens.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.model.ProfileInfo;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.exchange.activity.CashSetActivity;
import cn.pelderix.meetoftuhao.module.user.activity.BlackListActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FalseExitActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.net.http.HttpResponse;
import frame.util.Cache;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * <p/>
 * 设置主页面
 */
public class SettingMainActivity extends BaseActivity {

    /**
     * Rows and labels found in initViews. Each clickable row shares clickListener.
     */
    private RelativeLayout clearCacheLayout, cancelAccountLayout, accountSettingsLayout, userHelpLayout, feedbackLayout, versionLayout;
    private TextView cacheSizeText, versionText, versionPromptText, versionNewsText, titleText, versionSmText;
    private ImageView backImg;
    private RelativeLayout blackListLayout;
    private UpdateAppDialog updateDialog;

    /**
     * Last parsed result of a version check. The update dialog's buttons and key listener read it,
     * so it is set before showUpdateDialog is called.
     */
    private ProfileInfo versionInfo;

    /**
     * Bound phone number read from preferences in onResume and passed to the account screen.
     */
    private String bindPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.loginUser == null) {
            // Login gets this class so it can come back here. Returning after finish skips the
            // layout and the start of the cache thread.
            Navigator.toLogin(getSelf(), SettingMainActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_setting_mian);
        initViews();
    }

    /**
     * Chooses what the account row opens: the account screen when true, the binding screen when
     * false.
     */
    private Boolean phoneBound = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate has bound phoneBoundText and phoneBoundImg. An empty or missing
        // number switches the row to its "bind phone" label and icon.
        bindPhone = PrefUtils.getString("bound_phone_number");
        if (!TextUtils.isEmpty(bindPhone)) {
            phoneBound = true;
            phoneBoundText.setText("账号设置");
            phoneBoundImg.setImageResource(R.drawable.setting_icon_account);
        } else {
            phoneBoundText.setText("绑定登录手机号");
            phoneBoundImg.setImageResource(R.drawable.setting_icon_bind_phone);
            phoneBound = false;
        }
    }

    private TextView phoneBoundText;
    private ImageView phoneBoundImg;

    void initViews() {
        phoneBoundText = (TextView) findViewById(R.id.setting_mian_phone_bound_tx);
        phoneBoundImg = (ImageView) findViewById(R.id.setting_mian_phone_bound_img);
        cacheSizeText = (TextView) findViewById(R.id.setting_main_cacheSize);
        versionNewsText = (TextView) findViewById(R.id.setting_main_version_news_tx);
        blackListLayout = (RelativeLayout) findViewById(R.id.setting_mian_black);
        titleText = (TextView) findViewById(R.id.title);

        blackListLayout.setOnClickListener(clickListener);

        backImg = (ImageView) findViewById(R.id.setting_back_img);
        backImg.setOnClickListener(clickListener);

        cancelAccountLayout = (RelativeLayout) findViewById(R.id.setting_main_cancelaccount_rl);
        cancelAccountLayout.setOnClickListener(clickListener);

        clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_mian_cleaning_rl);
        clearCacheLayout.setOnClickListener(clickListener);

        accountSettingsLayout = (RelativeLayout) findViewById(R.id.setting_mian_accountsettings_rl);
        accountSettingsLayout.setOnClickListener(clickListener);

        userHelpLayout = (RelativeLayout) findViewById(R.id.setting_mian_userhelp_rl);
        userHelpLayout.setOnClickListener(clickListener);

        feedbackLayout = (RelativeLayout) findViewById(R.id.setting_main_feedback_rl);
        feedbackLayout.setOnClickListener(clickListener);

        versionSmText = (TextView) findViewById(R.id.setting_main_version_sm_tx);

        versionText = (TextView) findViewById(R.id.setting_main_version_tx);

        // Starts measuring the cache size off the main thread. The label is filled in later by the
        // handler.
        cacheThread.start();
        versionText.setText(MyApplication.getInstance2().getVersionName() + "");

        versionPromptText = (TextView) findViewById(R.id.setting_mian_versionp_tx);

        versionLayout = (RelativeLayout) findViewById(R.id.setting_main_version_rl);
        versionLayout.setOnClickListener(clickListener);

        // Restores the result of the last version check. Only the exact text "有最新版本" shows the
        // new-version marker. Any other stored value, or none at all, hides it.
        String promptText = PrefUtils.getString("versionInfo", "");
        versionPromptText.setText(promptText);
        if (promptText.equals("有最新版本")) {
            versionNewsText.setVisibility(View.VISIBLE);
        } else {
            versionNewsText.setVisibility(View.GONE);
        }

        // Hidden tap counter. A tap more than 3000 ms after lastClickTime starts a new burst and
        // resets the count to 0. Taps within that window count up, and lastClickTime stays at the
        // burst's first tap. So the 11th tap within 3 seconds of the first (count 10) shows the
        // channel in a long toast.
        titleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                if (current - lastClickTime > 3000) {
                    lastClickTime = current;
                    clickCount = 0;
                } else {
                    clickCount++;
                    if (clickCount == 10) {
                        Toast.makeText(getSelf(), "" + MyApplication.getUmengChannel(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * State for the title's tap counter, starting at 0.
     */
    int clickCount;
    long lastClickTime;

    @Override
    public boolean deleteFile(String file) {
        File f = new File(file);
        if (f.exists()) {
            if (f.isDirectory()) {
                String[] files = f.list();
                for (int j = 0; j < files.length; j++) {
                    File f2 = new File(f, files[j]);
                    f2.delete();
                }
            }
            f.delete();
        }
        return true;
    }

    /**
     * Receives the cacheThread results on the main thread. what 1 carries the size string, and
     * null clears the label. what 0 signals a failure and also clears it. Both close any progress
     * dialog, which ends the "正在清理" progress after a clear.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissProgress();
                    String info = (String) msg.obj;
                    if (info == null) {
                        cacheSizeText.setText("");
                        break;
                    } else {
                        cacheSizeText.setText(info);
                    }
                    break;
                case 0:
                    dismissProgress();
                    cacheSizeText.setText("");
                default:
                    break;
            }
        }
    };
    /**
     * Measures the cache through Cache.getCacheSize and posts the string as message 1, or posts
     * message 0 if an exception is thrown.
     */
    private Thread cacheThread = new Thread() {
        @Override
        public void run() {
            try {
                String cacheSize = Cache.getCacheSize(SettingMainActivity.this);
                handler.obtainMessage(1, cacheSize).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(0).sendToTarget();
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.setting_main_feedback_rl:
                    startPage(FeedBackActivity.class);

                    break;
                case R.id.setting_mian_black:
                    startPageClearTop(BlackListActivity.class);
                    break;
                case R.id.setting_back_img:
                    finish();
                    break;
                case R.id.setting_main_cancelaccount_rl:
                    // Clears the pending text stored in MyApplication before opening
                    // FalseExitActivity.
                    MyApplication.clearPendingText();
                    startPage(FalseExitActivity.class);

                    break;
                case R.id.setting_mian_cleaning_rl:
                    showProgressMessage("正在清理");
                    // Clears the cache on a worker thread, then calls cacheThread.run() directly
                    // on that same thread to re-measure. A Java Thread can only be started once,
                    // so run() is called instead of start().
                    new Thread() {
                        public void run() {
                            Cache.clearCache(SettingMainActivity.this);
                            cacheThread.run();

                        }
                    }.start();
                    break;
                case R.id.setting_mian_accountsettings_rl:
                    if (phoneBound) {
                        // A bound user goes to CashSetActivity with the number in the extra
                        // "newBindPhone". An unbound user goes to the binding screen.
                        startPageWithExtra(CashSetActivity.class, "newBindPhone", bindPhone);
                    } else {
                        startPage(PhoneBoundActivity.class);
                    }
                    break;

                case R.id.setting_mian_userhelp_rl:
                    startPage(UserHelpActivity.class);

                    break;
                case R.id.setting_main_version_rl:
                    showCustomProgress("updateVersions");
                    // Tag 113 is the case onResponse handles. Its progress dialog is closed there.
                    ApiRequests.checkVersion("android").send(getSelf(), 113, "updateVersions");

                    break;
            }

        }
    };

    @Override
    public void onResponse(HttpResponse response, int tag) {
        JSONObject json = response.getJson();
        switch (tag) {
            case 113:
                dismissProgress();
                // Only ret 0 is parsed. Any other value shows the server's msg and leaves the
                // stored version text unchanged.
                if (json.optInt("ret") == 0) {
                    versionInfo = JsonParser.parseAppUpdate(response.getJson());
                    LogUtil.logError("xxx", Long.valueOf(versionInfo.getVersionCode()).longValue() + "   当前" + MyApplication.getInstance2().getVersionCode().longValue());
                    // Both version codes are compared as longs. If the server has 42 and the app
                    // has 41, the stored text becomes "有最新版本" and the update dialog opens. If they
                    // are equal, it becomes "已是最新版本". If the server's code is lower, the stored
                    // text is left as it was.
                    if (Long.valueOf(versionInfo.getVersionCode()) > MyApplication.getInstance2().getVersionCode()) {
                        PrefUtils.putString("versionInfo", "有最新版本");
                        showUpdateDialog();
                    } else if (Long.valueOf(versionInfo.getVersionCode()).longValue() == MyApplication.getInstance2().getVersionCode().longValue()) {
                        PrefUtils.putString("versionInfo", "已是最新版本");
                    }
                    // Refreshes the labels the same way initViews does, so the row matches the
                    // newly stored result.
                    String promptText = PrefUtils.getString("versionInfo", "");
                    versionPromptText.setText(promptText);
                    if (promptText.equals("有最新版本")) {
                        versionNewsText.setVisibility(View.VISIBLE);
                    } else {
                        versionNewsText.setVisibility(View.GONE);
                    }
                } else {
                    showToast(json.optString("msg"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new update dialog on each call, filled from versionInfo, so versionInfo must
     * already be parsed.
     */
    void showUpdateDialog() {
        updateDialog = new UpdateAppDialog(getSelf(), R.style.Dialog);
        updateDialog.contentText.setText(versionInfo.getContent());
        updateDialog.promptText.setText("见面版本更新");
        updateDialog.leftButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {

                // For a forced update, the left button relaunches the app's loading flow before
                // closing the dialog. Otherwise it only closes the dialog.
                if (versionInfo.isForceUpdate()) {
                    MyApplication.relaunchLoading(getSelf());
                    updateDialog.dismiss();
                } else {
                    updateDialog.dismiss();
                }

            }
        });


        updateDialog.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Opens the download URL in whatever app handles ACTION_VIEW. If parsing or
                    // launching fails, a toast is shown and the early return keeps the dialog
                    // open.
                    Uri uri = Uri.parse(versionInfo.getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("无法打开下载链接");
                    return;
                }

                updateDialog.dismiss();

            }
        });
        // a forced update swallows key presses so the dialog cannot be dismissed
        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (versionInfo.isForceUpdate()) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        updateDialog.show();
    }
}
