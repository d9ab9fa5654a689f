package cn.lm.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.lm.sdk.ui.TipsDialog;

/**
 * 创建并显示加载框和提示框
 */
public class DialogHelper {

    /**
     * Shown at once; the caller must dismiss the returned dialog. cancelable lets back close it.
     */
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    // 确认和取消按钮，无关闭
    public static TipsDialog showTipsOnlyNoClose(Activity activity, String title, String content, String confirm, String cancel) {
        return show(new TipsDialog(activity, title, content, confirm, cancel, false));
    }

    // 确认按钮，可关闭
    public static TipsDialog showTipsOnlyNoCancel(Activity activity, String title, String content, String confirm) {
        // Back closes the dialog and calls onClose.
        return show(new TipsDialog(activity, title, content, confirm, null, true));
    }

    // 只有确认按钮
    public static TipsDialog showTipsNoCloseAndNoCancel(Activity activity, String title, String content, String confirm) {
        // Only confirm can end this dialog.
        return show(new TipsDialog(activity, title, content, confirm, null, false));
    }

    /**
     * Listeners can be set on the returned dialog after show().
     */
    private static TipsDialog show(TipsDialog dialog) {
        dialog.show();
        return dialog;
    }
}
