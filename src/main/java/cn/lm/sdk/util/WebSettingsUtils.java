/*
 * Sets up a WebView for a web page: it turns on JavaScript, DOM storage, file access, zoom and
 * form saving. It attaches a console logger and a link-handling client, then loads the URL, or a
 * short error text when there is no network. MyWebViewClient keeps the Activity so tel: links can
 * be sent out as intents, and it decides which http and https links stay inside the WebView.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lm.sdk.apiAndCallback.ApiClient;

import fusion.lm.communal.utils.various.LmGameLogger;

public class WebSettingsUtils {

    public static void webSettings(final Activity context,final WebView webView,final String url) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);// 支持缩放
        settings.setSaveFormData(true);// 保存表单数据
        settings.setSavePassword(true);// 保存密码
        settings.setBuiltInZoomControls(false);// 不显示缩放按钮
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);

        settings.setJavaScriptEnabled(true);//设置webview可运行javascript
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);//可使用插件
        // CookieSyncManager requires createInstance with a context before getInstance can be
        // called.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();

        webView.setWebChromeClient(new MyWebChromeClient());
        MyWebViewClient webViewClient = new MyWebViewClient();
        // Set before any page loads, because tel: links are started through this Activity.
        webViewClient.activity = context;
        webView.setWebViewClient(webViewClient);
        // When offline, the message is shown as inline HTML instead of trying the URL.
        if (ApiClient.isNetworkConnected(context)) {
            LmGameLogger.d(url);
            webView.loadUrl(url);
        } else {
            String data = "网络异常,请检查重试";
            webView.loadData(data, "text/html; charset=UTF-8", null);
        }
    }

	static class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Forwards each page console message to the game log with its level, source and line,
			// then keeps the default handling.
			LmGameLogger.d("个人中心" + " console [" + cm.messageLevel() + "] " + cm.message() + "(" + cm.sourceId() + ":" + cm.lineNumber() + ")");
			return super.onConsoleMessage(cm);
		}
	}

	static class MyWebViewClient extends WebViewClient  {
		Activity activity;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LmGameLogger.d("onPageStarted");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LmGameLogger.d("onPageFinished");

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself. tel: links open
			// through an ACTION_VIEW intent. http and https links are left to the WebView (false)
			// when there is no back history, no hit result, an unknown hit type (0), or a hit
			// extra containing the fixed user-center host. Other http and https links are loaded
			// with loadUrl here and reported as handled. Any other scheme is swallowed by the
			// final true.
			WebView.HitTestResult hitTestResult = view.getHitTestResult();
			LmGameLogger.d("hitTestResult = " + hitTestResult);
			LmGameLogger.d("url = " + url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} else {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					if (view.canGoBack() && null != hitTestResult) {
						if (hitTestResult != null) {
							if (hitTestResult.getType() == 0) {// 未知类型交给WebView处理
								return false;
							} else {
								// Example: on a page with history, tapping a link whose hit extra
								// is null or points to another host loads it here and returns
								// true. The same tap on a user-center link returns false instead.
								if (hitTestResult.getExtra() == null || !hitTestResult.getExtra().contains("usercenter.example")) {
									view.loadUrl(url);
								} else {
									return false;
								}

							}
						}
					} else {
						LmGameLogger.d("!view.canGoBack()");
						return false;
					}
				}
			}
			return true;
		}

		// 证书校验失败时拒绝加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			handler.cancel();
		}
	}

}
