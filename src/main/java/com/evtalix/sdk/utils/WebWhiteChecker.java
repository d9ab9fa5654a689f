/*
 * Detects a page that renders almost entirely white, and responds by clearing the web view cache
 * and showing a help dialog. startCheck posts a task that runs one second later on the web view.
 * The task captures a half-size snapshot, using the X5 extension when available and otherwise
 * CapturePictureUtils. The bitmap then goes to checkOnSubThread, which counts pure-white pixels
 * and acts when they exceed 90 percent. mContext must be an Activity for the dialog to be shown.
 */
package com.evtalix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.lm.sdk.ui.HelpDialog;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

/**
 * <p>======================================================</p>
 * <p>描述: 页面白屏检测</p>
 * <p>======================================================</p>
 */
public class WebWhiteChecker {

    WebView webview;
    /**
     * This count is reset at the start of each check, so the rate reflects only the current
     * snapshot.
     */
    private int whitePixelCount = 0;
    String url;
    Context mContext;

    public WebWhiteChecker(Context context, WebView webview, String loadUrl) {
        mContext = context;
        this.webview=webview;
        this.url=loadUrl;
    }

    public void startCheck(){
        LMH5GameLogger.e("WebWhiteChecker startCheck");
        //延时检测
        webview.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    /* 将bitmap初始化 宽高比例缩小为实际大小的1/2 */
                    final Bitmap bitmap = Bitmap.createBitmap(webview.getWidth() / 2, webview.getHeight() / 2, Bitmap.Config.ARGB_8888);
                    LMH5GameLogger.e("WebWhiteChecker bitmap = " + bitmap);
                    if (webview.getX5WebViewExtension() != null) {
                        // SDK 内核初始化成功，并且内核拉起成功。
                        webview.getX5WebViewExtension().snapshotVisible(bitmap, false, false, false, false, 0.5f, 0.5f, new Runnable() {
                            @Override
                            public void run() {
                                LMH5GameLogger.e("WebWhiteChecker snapshotVisible run");
                                checkOnSubThread(bitmap);
                            }
                        });
                    } else {
                        LMH5GameLogger.e("WebWhiteChecker x5webview getX5WebViewExtension null");
                        Bitmap system_bitmap = CapturePictureUtils.snapshotByWebView(webview);
                        LMH5GameLogger.e("WebWhiteChecker snapshotByWebView system_bitmap=" + system_bitmap);
                        // A null fallback snapshot means no check is made and nothing is cleared.
                        if (system_bitmap != null) {
                            checkOnSubThread(system_bitmap);
                        }
                    }
                } catch (Exception e) {
                    LMH5GameLogger.e("WebWhiteChecker error = " + e.getMessage());
                }
            }
        }, 1000);
    }


    /* 清除缓存 */
    public void clearDataAndCache(){
        QbSdk.clearAllWebViewCache(mContext, true);
    }

    private void checkOnSubThread(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        whitePixelCount = 0;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = bitmap.getPixel(i, j);
                // The comparison is exact: only fully opaque pure white counts, and near-white
                // pixels do not.
                if (color == Color.WHITE) {
                    whitePixelCount++;
                }
            }
        }

        if (whitePixelCount > 0) {
            // The percentage is truncated to an int. For example, 470000 white pixels out of
            // 518400 gives 90.66, which becomes 90 and is not above 90, so at least 91 percent is
            // needed.
            int countRate = (int) (whitePixelCount * 100f / w / h);
            LMH5GameLogger.e("白屏检测：rate = " + countRate);
            if (countRate > 90) {
                LMH5GameLogger.e("白屏检测：当前是白屏 rate = " + countRate);
                /* 白屏的情况下 清除缓存 并显示帮助弹窗 */
                clearDataAndCache();
                // The cast requires the context given to the constructor to be an Activity.
                HelpDialog helpDialog = new HelpDialog((Activity) mContext);
                helpDialog.show();
            }
        }

        // The bitmap is recycled here, so it must not be used after this method returns.
        bitmap.recycle();
    }

}
