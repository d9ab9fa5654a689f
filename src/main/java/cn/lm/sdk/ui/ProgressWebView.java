package cn.lm.sdk.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    /**
     * The bar is a child of the WebView itself, 6 px high across the full width at x=0, y=0, using
     * WebView's own absolute LayoutParams.
     */
    public ProgressWebView(Context context) {
        super(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        // Calling setWebChromeClient again later replaces this client, and the bar then stops
        // following page progress.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Only hides the bar; progress keeps updating underneath, so showing it again shows the
     * current value.
     */
    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }
}
