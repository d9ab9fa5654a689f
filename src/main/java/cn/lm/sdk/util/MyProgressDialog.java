/*
 * A loading dialog with no title, background or dimming that shows the layout named lmsdk_loading,
 * with its message text set through setMessage.
 */
package cn.lm.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 自定义加载提示框
 */
class MyProgressDialog extends Dialog {
    private TextView mMessage;

    public MyProgressDialog(Context context) {
        super(context);

        // ColorDrawable(0) is fully transparent, and a dim amount of 0 leaves the screen behind
        // the dialog unchanged.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0.0f);
        // This must come before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int loadingResId = ResIdManger.getResId(context, "layout", "lmsdk_loading");
        View view = LayoutInflater.from(context).inflate(loadingResId,
                null);
        mMessage = (TextView) view.findViewById(ResIdManger.getResId(context,
                "id", "pb_loading_message"));

        setContentView(view);
    }

    void setMessage(String msg) {
        mMessage.setText(msg);
    }

    void startAnimation() {

    }

    void stopAnimation() {

    }
}
