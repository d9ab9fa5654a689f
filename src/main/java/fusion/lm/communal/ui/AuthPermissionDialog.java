package fusion.lm.communal.ui;

import android.app.Activity;
import android.widget.TextView;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * 权限说明弹窗: tells why the SDK asks for its permissions; either button closes it.
 */
public class AuthPermissionDialog extends AuthBaseDialog {

    public AuthPermissionDialog(Activity activity) {
        super(activity);
    }

    /**
     * The shared content layout must hold a tv_content view, or this throws.
     */
    @Override
    public void doEngine() {
        ((TextView) findViewById(findId("tv_content"))).setText("电话权限用于识别设备，保障账号安全；存储权限用于保存账号与日志。");
        tvCancel.setText("取消");
        tvOk.setText("知道了");
    }

    /**
     * Overrides the base, so a set ClickCallback is never told; either button only closes the
     * dialog.
     */
    @Override
    public void onClickOk() {
        dismiss();
    }

    @Override
    public void onClickCancel() {
        dismiss();
    }

    @Override
    public String getContainerLayout() {
        return "lmgame_sdk_auth_content";
    }

    @Override
    public String getTitle() {
        return "权限说明";
    }
}
