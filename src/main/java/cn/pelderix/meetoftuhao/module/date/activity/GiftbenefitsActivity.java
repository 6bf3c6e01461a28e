/*
 * Shows a web page inside a WebView, taking its address from the launching intent's "html_adress"
 * extra, with a progress overlay that closes once the page reports full progress. Links followed
 * inside the page open in the same WebView, and the back key steps back through the page history
 * before it closes the screen.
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

/**
 * 送礼好处
 */
public class GiftbenefitsActivity extends BaseActivity {

	private LinearLayout backLayout;
	private TextView titleText;
	private String url;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The address is read before initViews runs, because initViews passes it straight to
		// loadUrl.
		url = getIntent().getStringExtra("html_adress");
		setContentView(R.layout.yh_setting_userhelp);
		initViews();
	}

	/** 初始化 */
	void initViews() {
		titleText = (TextView) findViewById(R.id.yh_prompt_top_tx);
		titleText.setText("送礼好处");

		// In the code shown, only the chrome client's check for progress 100 dismisses this
		// overlay.
		showCustomProgress(null);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		WebSettings webSetting = webView.getSettings();
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.logError("gg", newProgress + "");
				// Progress such as 40 is only logged, and just the final value of 100 closes the
				// overlay.
				if (newProgress == 100) {
					dismissProgress();
				}
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewUrlClient());
		backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 监听返回 --如果有上一层则返回为finish */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and the activity closes only when there is no
		// earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 网页client */
	private class WebViewUrlClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each link followed inside the page in
			// this WebView.
			view.loadUrl(url);
			return true;
		}
	}
}
