/*
 * Modal hint dialog that shows a title, a message and either one action button or a left/right
 * pair, built from resources looked up by name at runtime. init binds every view, hides the close
 * icon and blocks the back key and outside touches. The dialog then closes only through the close
 * icon, after showCloseImage, or through listeners the caller attaches with setActionClick or
 * setBottomActionClick.
 */
package cn.lm.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseHintDialog extends Dialog {

    public TextView tvTitleView;
    public TextView tvContentView;
    public TextView tvActionView;
    private LinearLayout llActionView;
    private ImageView closeView;
    public TextView bottomLeftView;
    public TextView bottomRightView;

    public BaseHintDialog(Context context) {
        // The theme and layout are resolved with getIdentifier against the host package, so these
        // names must exist in the app's resources; an unknown name yields 0.
        super(context, context.getResources().getIdentifier("lm_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    /**
     * 对视图进行初始化
     */
    public void init(Context context) {
        setContentView(context.getResources()
                .getIdentifier("jgsdk_base_dialog", "layout", context.getPackageName()));
        tvTitleView = (TextView) findViewById(
                context.getResources().getIdentifier("tv_title", "id", getContext().getPackageName()));
        tvContentView = (TextView) findViewById(
                context.getResources().getIdentifier("tv_content", "id", getContext().getPackageName()));
        tvActionView = (TextView) findViewById(
                context.getResources().getIdentifier("tv_action", "id", getContext().getPackageName()));
        closeView = (ImageView) findViewById(
                context.getResources().getIdentifier("iv_close", "id", getContext().getPackageName()));
        llActionView = (LinearLayout) findViewById(
                context.getResources().getIdentifier("ll_action", "id", getContext().getPackageName()));
        bottomLeftView = (TextView) findViewById(
                context.getResources().getIdentifier("tv_left", "id", getContext().getPackageName()));
        bottomRightView = (TextView) findViewById(
                context.getResources().getIdentifier("tv_right", "id", getContext().getPackageName()));
        // closeView is dereferenced here, so the layout must contain iv_close or construction
        // fails with NullPointerException.
        closeView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes back-key events, so back neither cancels nor dismisses;
                // all other keys keep default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 设置提示的title
     * @param title 显示在弹窗的标题
     */
    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    /**
     * 设置显示内容
     * @param content 显示内容
     */
    public void setContent(String content) {
        tvContentView.setText(content);
    }

    /**
     * 设置底部单个按钮内容
     * @param action 底部单个按钮内容
     */
    public void setAction(String action) {
        tvActionView.setText(action);
    }

    /**
     * 设置底部多个按钮内容
     * @param left 底部左边按钮内容
     * @param right 底部右边按钮内容
     */
    public void setAction(String left, String right) {
        // Only fills the two-button row; the row keeps the visibility the layout gives it until
        // showBottomAction is called.
        bottomLeftView.setText(left);
        bottomRightView.setText(right);
    }

    /**
     * 显示关闭按钮，默认隐藏
     */
    public void showCloseImage() {
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示底部操作按钮
     */
    public void showBottomAction() {
        // Swaps the single action for the two-button row; no method here switches back.
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部单按钮的事件监听
     * @param click 底部按钮的事件监听
     */
    public void setActionClick(View.OnClickListener click) {
        // The listener does not dismiss on its own. Callers that want the dialog closed must call
        // dismiss inside it, because back and outside touches are blocked.
        tvActionView.setOnClickListener(click);
    }

    /**
     * 设置底部多个按钮的事件监听
     * @param left 底部左侧按钮
     * @param right 底部右边按钮
     */
    public void setBottomActionClick(View.OnClickListener left, View.OnClickListener right) {
        bottomLeftView.setOnClickListener(left);
        bottomRightView.setOnClickListener(right);
    }
}
