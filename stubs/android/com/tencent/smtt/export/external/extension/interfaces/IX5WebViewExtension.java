package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Bitmap;

/**
 * STAND-IN of the Tencent X5 (TBS) SDK's WebView extension, not the real SDK; only an X5 core
 * gives one, so nothing here implements it.
 */
public interface IX5WebViewExtension {
    void snapshotVisible(Bitmap bitmap, boolean a, boolean b, boolean c, boolean d, float scaleX, float scaleY, Runnable callback);
}
