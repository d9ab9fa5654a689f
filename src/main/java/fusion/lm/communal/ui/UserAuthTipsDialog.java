package fusion.lm.communal.ui;

import android.content.Context;
import android.widget.TextView;

import fusion.lm.communal.ui.view.AuthBaseDialog;

/**
 * Shown when the player refuses the policy: the game needs the consent to go on.
 */
public class UserAuthTipsDialog extends AuthBaseDialog {

    /**
     * The buttons go to the ClickCallback alone; with none set, the dialog cannot be closed.
     */
    public UserAuthTipsDialog(Context context) {
        super(context);
    }

    @Override
    public void doEngine() {
        ((TextView) findViewById(findId("tv_content"))).setText("您需要同意《用户协议》和《隐私政策》后才能继续使用我们的服务。");
        tvCancel.setText("仍不同意");
        tvOk.setText("查看协议");
    }

    @Override
    public String getContainerLayout() {
        return "lmgame_sdk_auth_content";
    }

    @Override
    public String getTitle() {
        return "温馨提示";
    }
}
