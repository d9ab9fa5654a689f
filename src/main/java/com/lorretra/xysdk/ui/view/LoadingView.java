package com.lorretra.xysdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner a page shows while it waits for the server.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    /**
     * GONE, so the spinner takes no room in the layout.
     */
    public void dismiss() {
        setVisibility(GONE);
    }
}
