package cn.lm.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容和确认按钮（onConfirm）；有取消按钮时，取消按钮关闭对话框（onClose）；
 * 可关闭时，返回键也关闭对话框（onClose）。由DialogHelper创建。
 */
public class TipsDialog extends AlertDialog {

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    /**
     * Either listener may stay null; a button click then just dismisses the dialog.
     */
    private TipsActionListener confirmListener;
    private TipsCloseListener closeListener;

    public TipsDialog(Context context, String title, String content, String confirm, String cancel, boolean closable) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, confirm, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        // A null cancel text leaves out the negative button entirely.
        if (cancel != null) {
            setButton(BUTTON_NEGATIVE, cancel, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    close();
                }
            });
        }
        // When not closable, the back key does nothing, so only the buttons can end the dialog.
        setCancelable(closable);
        // Back (when closable) reports onClose just like the cancel button; confirm never leads to
        // onClose.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
    }

    /**
     * Listeners are read at click time, so setting them after show() still works.
     */
    private void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setOnConfirmListener(TipsActionListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCloseListener(TipsCloseListener listener) {
        this.closeListener = listener;
    }
}
