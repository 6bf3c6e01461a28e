/*
 * Shows a web page from the "html" intent extra, with the "title" extra as its heading. initViews
 * sets up a zoomable WebView with a wide viewport and JavaScript enabled. It hides the progress
 * indicator once loading reaches 100 and keeps link navigation inside the view. Back walks the
 * page history before finishing, and onDestroy hides the WebView but destroys it only after a
 * delay.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import frame.util.LogUtil;

public class EmbedHtmlActivity extends BaseActivity {
	private WebView webView;
	private LinearLayout backLayout;
	private String url = "";
	private String title = "";
	private TextView titleView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_userhelp);
		// Either extra may be absent. The title then shows as empty text, and the URL is handed to
		// loadUrl unchanged.
		url = getIntent().getStringExtra("html");
		title = getIntent().getStringExtra("title");
		// initViews sets up the title, the web view and the back button here.
		initViews();
	}
    void initViews() {
        titleView = (TextView) findViewById(R.id.yh_prompt_top_tx);
        titleView.setText(title);
        // This indicator stays up until the chrome client sees progress 100.
        showCustomProgress(null);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        // Overview mode together with a wide viewport zooms the page out until its width fits the
        // screen.
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.logError("gg", newProgress + "");
                if (newProgress == 100) {
                    dismissProgress();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The client is installed after loadUrl. Links followed afterwards pass through
        // UrlWebViewClient.
        webView.setWebViewClient(new UrlWebViewClient());
        backLayout = (LinearLayout) findViewById(R.id.setting_userhelp_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();

            }
        });
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Back with no history finishes the activity; other
		// keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) { // 结束该activity
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private class UrlWebViewClient extends WebViewClient {
		/**
		 * Loading the URL in the same view and returning true keeps every followed link inside
		 * this WebView rather than handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return true;
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);

			// The WebView is hidden at once but destroyed only after the zoom controls timeout.
			// The delay runs on a Handler bound to this thread.
			long delayTime = ViewConfiguration.getZoomControlsTimeout();

			System.out.println("time==" + delayTime);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.destroy();
				}
			}, delayTime);

		}

		super.onDestroy();

	}
}
