package com.evtalix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.smtt.sdk.WebView;

/**
 * 系统内核下的截图：把 WebView 画进一张图
 */
public class CapturePictureUtils {

    /** null while the view has no size yet. */
    public static Bitmap snapshotByWebView(WebView webView) {
        // Bitmap.createBitmap throws on a zero width or height, which a WebView has before its
        // first layout.
        if (webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080×1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is the view's own size, so only what fits in the view is captured.
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
