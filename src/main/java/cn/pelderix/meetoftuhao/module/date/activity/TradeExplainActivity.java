/*
 * Shows a help page in a WebView under an emptied title, with a progress indicator until loading
 * reports 100 percent. initViews sets up the view settings, a chrome client that watches progress
 * and a client that keeps link navigation inside the WebView. The back layout closes the screen.
 * The hardware back key first walks back through the page history and closes the screen only when
 * there is none.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.LogUtil;

public class TradeExplainActivity extends BaseActivity {
    private WebView webView;
    private TextView titleView;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_setting_userhelp);

        initViews();
    }

    void initViews() {
        titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
        titleView.setText("");
        // Shown before the page starts loading; the chrome client below dismisses it when progress
        // reaches 100.
        showCustomProgress(null);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode makes the page fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.logError("gg", newProgress+"");
				if (newProgress==100) {
					dismissProgress();
				}
			};
		});
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.datingapp.example/doc/m_help.html");
        webView.setWebViewClient(new ExplainWebViewClient());
        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ExplainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // With no history left, back closes the activity directly and reports false.
        finish();
        return false;
    }
}
