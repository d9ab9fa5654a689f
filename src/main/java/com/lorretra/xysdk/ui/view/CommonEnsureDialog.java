package com.lorretra.xysdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorretra.xysdk.tools.ResourceUtils;

/**
 * A question with 确定 (the caller's button) and 取消 (closes it).
 */
public class CommonEnsureDialog extends Dialog {
    private final TextView contentView;
    private final View ensureBtn;

    public CommonEnsureDialog(Context context) {
        super(context);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayId(context, "xy_dialog_common_ensure"));
        contentView = findViewById(ResourceUtils.getWidgetId(context, "tv_content"));
        // This button has no listener here. The caller sets one through getEnsureBtn and closes
        // the dialog itself if needed.
        ensureBtn = findViewById(ResourceUtils.getWidgetId(context, "btn_ensure"));
        findViewById(ResourceUtils.getWidgetId(context, "btn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getContentView() {
        return contentView;
    }

    public View getEnsureBtn() {
        return ensureBtn;
    }
}
