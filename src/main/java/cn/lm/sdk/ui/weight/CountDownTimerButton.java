package cn.lm.sdk.ui.weight;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的60秒倒计时：倒计时中按钮不可用并显示剩余秒数，结束后恢复原文字。
 * getInstance返回最近创建的倒计时，新界面可用setButton接上正在进行的倒计时。
 */
public class CountDownTimerButton extends CountDownTimer {
    /**
     * Static, so it outlives the screen that made it; every new constructor call replaces it.
     */
    private static CountDownTimerButton instance;
    private TextView button;
    private CharSequence label;
    private boolean btnEnable = true;

    public CountDownTimerButton(TextView button) {
        // 60 s in total, one tick per second: the button counts down from about 60s to 1s.
        super(60 * 1000, 1000);
        setButton(button);
        instance = this;
    }

    public static CountDownTimerButton getInstance() {
        return instance;
    }

    public void setButton(TextView button) {
        this.button = button;
        // Keeps the first button's text, so a later setButton while "42s" is shown does not store
        // that as the label.
        if (label == null) {
            label = button.getText();
        }
    }

    public boolean isBtnEnable() {
        return btnEnable;
    }

    public void setBtnEnable(boolean enable) {
        btnEnable = enable;
        button.setEnabled(enable);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled again on every tick, so enabling it mid-count lasts at most one second.
        setBtnEnable(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(label);
        setBtnEnable(true);
    }
}
