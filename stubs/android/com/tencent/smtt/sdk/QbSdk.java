package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * STAND-IN of the Tencent X5 (TBS) SDK's QbSdk, not the real SDK: there is no X5 core to download
 * or load here, so init reports the core not loaded and the system WebView serves the pages.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /** The core's loading settings: there is no core to load. */
    public static void initTbsSettings(Map<String, Object> map) {
    }

    /** Nothing is downloaded or installed, so the listener is never called. */
    public static void setTbsListener(TbsListener listener) {
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    /** Reports, on the main thread, that init has finished and the X5 core is not in use. */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(false);
                }
            }
        });
    }

    /** Clears the cache of the WebView that serves here, the system one. */
    public static void clearAllWebViewCache(Context context, boolean includeDiskFiles) {
        new android.webkit.WebView(context).clearCache(includeDiskFiles);
    }
}
