/*
 * Configures the base authorization dialog as a permission-explanation prompt, with a fixed title,
 * a layout name and agree/disagree buttons, and reveals the policy block each time it is shown.
 */
package fusion.lm.communal.ui;

import android.content.Context;
import android.widget.LinearLayout;

import fusion.lm.communal.ui.view.AuthBaseDialog;
import fusion.lm.communal.ui.view.ViewUtils;

/**
 * 权限获取说明弹窗
 */
public class UserPermissionDesDialog extends AuthBaseDialog {
    private LinearLayout llPolicy, llPolicyUpdate;

    public UserPermissionDesDialog(Context context) {
        super(context);
    }

    @Override
    public void doEngine() {
        // Looks up the policy block by its id name and stops outside touches from closing the
        // dialog. The cancel button is labelled disagree and the ok button agree.
        llPolicy = (LinearLayout) findViewById(findId("llPolicy"));
        setCanceledOnTouchOutside(false);
        tvCancel.setText("不同意");
        tvCancel.setSelected(false);
        tvOk.setText("同意");
    }

    @Override
    public void onClickOk() {
        super.onClickOk();
    }

    private void updatePolice() {
        ViewUtils.show(llPolicy);
    }

    @Override
    public void show() {
        // The base dialog is shown first, and only then is the policy block passed to
        // ViewUtils.show.
        super.show();
        updatePolice();
    }

    @Override
    public String getContainerLayout() {
        return "lmgame_sdk_permission_preview";
    }

    @Override
    public String getTitle() {
        return "授权请求";
    }
}
