/*
 * Shows an alert dialog with a title, a description and one action button, with the style, layout
 * and ids all resolved by name from the activity's package. getAndShow builds the dialog, replaces
 * its window attributes with full-size centred ones, makes it non-cancelable and shows it. Showing
 * it runs onCreate, which inflates the layout and fills the texts through initView. Pressing the
 * action button calls the optional listener with this dialog and then dismisses it, and the stored
 * activity reference is cleared on stop and on detach.
 */
package cn.lm.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private Activity context;
    private String title, desc, actionName;
    private TextView tv_title, tv_desc;
    private Button btn_settings;
    private ActionListener actionListener;

    /**
     * The constructor is protected, so code outside the package and subclasses goes through
     * getAndShow.
     */
    protected TipsDialog(Activity context, String title, String desc, String actionName, ActionListener actionListener) {
        super(context, context.getResources().getIdentifier("lmDialog", "style", context.getPackageName()));
        this.title = title;
        this.desc = desc;
        this.actionName = actionName;
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContext().getResources().getIdentifier("lmsdk_tips", "layout", context.getPackageName()));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the activity reference once the dialog's window is detached.
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }

    private void initView() {
        tv_title = (TextView) findViewById(getContext().getResources().getIdentifier("tvTitle", "id", getContext().getPackageName()));
        tv_desc = (TextView) findViewById(getContext().getResources().getIdentifier("tvDesc", "id", getContext().getPackageName()));
        btn_settings = (Button) findViewById(getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName()));
        btn_settings.setOnClickListener(this);
        // A null or empty value keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
        if (!TextUtils.isEmpty(actionName)) {
            btn_settings.setText(actionName);
        }
    }

    @Override
    public void onClick(View v) {
        // The id is resolved again by name and compared, and only btn_action registers this
        // listener.
        if (v.getId() == getContext().getResources().getIdentifier("btn_action", "id", getContext().getPackageName())) {
            if (null != actionListener) {
                // The listener runs before dismiss and receives this dialog, and a null listener
                // simply skips to dismissal.
                actionListener.onClick(this);
            }
            dismiss();
        }
    }

    public static AlertDialog getAndShow(Activity context, String title, String desc, String actionName, ActionListener actionListener) {
        TipsDialog tipsDialog = new TipsDialog(context, title, desc, actionName, actionListener);
        // A fresh LayoutParams object replaces all the window's attributes, not just gravity and
        // size.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        tipsDialog.getWindow().setAttributes(params);
        // Neither the back key nor an outside touch can close the dialog, so only the action
        // button dismisses it.
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        return tipsDialog;
    }

    public interface ActionListener {
        void onClick(Dialog dialog);
    }
}
