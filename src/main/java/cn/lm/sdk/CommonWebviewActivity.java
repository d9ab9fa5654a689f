package cn.lm.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lm.sdk.ui.BaseActivity;
import cn.lm.sdk.util.ResIdManger;
import cn.lm.sdk.util.ToastUitl;

/**
 * 显示协议、隐私政策等网页（extra webview_url），关闭按钮或返回键退出
 */
public class CommonWebviewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without webview_url the screen toasts and closes before any layout is set, so webView
        // stays null.
        String url = getIntent().getStringExtra("webview_url");
        if (TextUtils.isEmpty(url)) {
            ToastUitl.ToastMessage(this, "url为空");
            finish();
            return;
        }
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResIdManger.getResId(this, "layout", "lmsdk_webview_page"));
        // The layout's back button is hidden; page history is handled in onBackPressed instead.
        findViewById(ResIdManger.getResId(this, "id", "pb_webview_back")).setVisibility(View.GONE);
        final TextView titleView = (TextView) findViewById(ResIdManger.getResId(this, "id", "pb_webview_title"));
        findViewById(ResIdManger.getResId(this, "id", "pb_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, clicked links load inside this WebView rather than opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header shows each page's title as it is received.
                titleView.setText(title);
            }
        });
        ((FrameLayout) findViewById(ResIdManger.getResId(this, "id", "pb_webview_container"))).addView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null here only when onCreate closed early for a missing url.
        if (webView != null) {
            webView.destroy();
        }
    }
}
