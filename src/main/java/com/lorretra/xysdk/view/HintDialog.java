package com.lorretra.xysdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * A hint over the game while the SDK works; type 1 (the init hint) cannot be closed by the user.
 * It closes itself after the given seconds, or earlier when the SDK dismisses it.
 */
public class HintDialog extends Dialog {

    public HintDialog(Activity activity, String style) {
        // style is a style resource name.
        super(activity, ResourceUtils.getIdByName(activity, "style", style));
    }

    public void showDialog(int type, int seconds, String text) {
        TextView view = new TextView(getContext());
        view.setText(TextUtils.isEmpty(text) ? "正在初始化，请稍候…" : text);
        view.setPadding(48, 32, 48, 32);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        setContentView(view);
        // Type 1 cannot be closed by back or by touching outside.
        setCancelable(type != 1);
        show();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, seconds * 1000L);
    }
}
