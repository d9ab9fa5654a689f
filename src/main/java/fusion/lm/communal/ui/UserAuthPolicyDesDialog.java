package fusion.lm.communal.ui;

import android.content.Context;
import android.widget.TextView;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * 用户协议与隐私政策弹窗, shown at the first start until the player agrees.
 */
public class UserAuthPolicyDesDialog extends AuthBaseDialog {

    /**
     * Its buttons reach only the ClickCallback; with none set, neither button closes this
     * non-cancelable dialog.
     */
    public UserAuthPolicyDesDialog(Context context) {
        super(context);
    }

    @Override
    public void doEngine() {
        ((TextView) findViewById(findId("tv_content"))).setText("欢迎来到游戏！我们依据相关法律法规制定了《用户协议》和《隐私政策》，"
                + "请您在点击同意之前仔细阅读并充分理解相关条款。我们会收集设备信息用于账号安全与游戏服务。");
        tvCancel.setText("不同意");
        tvOk.setText("同意");
    }

    /**
     * The same content layout as the other consent dialogs; it must hold tv_content.
     */
    @Override
    public String getContainerLayout() {
        return "lmgame_sdk_auth_content";
    }

    @Override
    public String getTitle() {
        return "用户协议与隐私政策";
    }
}
