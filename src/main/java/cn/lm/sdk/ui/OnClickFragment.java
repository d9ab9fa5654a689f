package cn.lm.sdk.ui;

import android.view.View;

import cn.lm.sdk.apiAndCallback.Constants;

/**
 * 点击事件分发：距上次点击不足Constants.CLICK_INTER毫秒为快速点击(onFastClick，默认忽略)，否则为onSingleClick
 */
public abstract class OnClickFragment extends PermissionFragment implements View.OnClickListener {
    /**
     * Starts at 0, so the first click is always a single click.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime, so steady fast tapping still lets one click
        // through every CLICK_INTER ms.
        if (now - lastClickTime < Constants.CLICK_INTER) {
            onFastClick(v);
        } else {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);

    protected void onFastClick(View v) {
    }
}
