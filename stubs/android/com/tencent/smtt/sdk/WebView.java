package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

/**
 * STAND-IN of the Tencent X5 (TBS) SDK's WebView, not the real SDK: with no X5 core loaded it is
 * the system WebView, and it has no X5 extension.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    /** null: the X5 core is not active. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }
}
