/*
 * Shows the help page in an embedded WebView with JavaScript, wide viewport and zoom controls
 * enabled. A progress dialog stays up until the page reports 100 percent. Links open inside the
 * same WebView, and the Back key walks back through its history before it closes the screen.
 * Unlike the other settings screens, this one does not check for a logged-in user.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.LogUtil;

/**
 * 使用帮助
 */
public class UserHelpActivity extends BaseActivity {

    private LinearLayout backLayout;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_userhelp);
        initViews();
    }

    void initViews() {
        // Opened with a null tag before loading starts. The chrome client closes it once loading
        // reaches 100.
        showCustomProgress(null);
        webView = (WebView) this.findViewById(R.id.webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                LogUtil.logError("gg", arg1 + "");
                if (arg1 == 100) {
                    dismissProgress();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A color value of 0 is fully transparent, so the layout behind the page shows through.
        webView.setBackgroundColor(0);
        webView.loadUrl("http://www.helpcenter.example/app/help/index_android.html");
        // 设置在自己的WebView中响应，而非系统浏览器中响应
        webView.setWebViewClient(new HelpWebViewClient());

        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * Loads every clicked URL in the same view and returns true, so navigation stays in the app
     * and builds WebView history for the Back key.
     */
    private class HelpWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
