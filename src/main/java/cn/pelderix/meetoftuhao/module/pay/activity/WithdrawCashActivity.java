/*
 * Shows withdrawal instructions from a fixed web page in a WebView and keeps link navigation
 * inside that view. The progress shown in initViews is dismissed when the page reports 100
 * percent. The back key steps back through WebView history before it closes the activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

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

public class WithdrawCashActivity extends BaseActivity {
	private WebView webView;
	private TextView titleText;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_userhelp);
		initViews();
	}

	void initViews() {
		titleText = (TextView) findViewById(R.id.yh_prompt_top_tx);
		titleText.setText("提现说明");
		showCustomProgress(null);
		webView = (WebView) findViewById(R.id.webview);
		// A wide viewport together with overview mode lays the page out at its viewport width and
		// zooms it out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.logError("gg", newProgress + "");
				if (newProgress == 100) {
					dismissProgress();
				}
			}
		});

		// JavaScript is enabled before loadUrl, so it applies to this first page.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://www.pay-help.example/doc/m_exchange.html");
		
		// Every link the page follows is loaded in this same WebView through UrlLoadClient.
		webView.setWebViewClient(new UrlLoadClient());

		backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WithdrawCashActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes to the previous page and consumes the key. With
		// no history, back finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Loads each requested URL into the same view and returns true, so the system does not open
     * the link in another app.
     */
    private class UrlLoadClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }
}
