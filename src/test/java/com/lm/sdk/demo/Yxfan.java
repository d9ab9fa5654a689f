package com.lm.sdk.demo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bqiyou.sdk.R;

/**
 * The demo app's default package (channel yxfan: GameFan, YYReleaseSDK, the XY SDK), driven as a
 * player does.
 */
public class Yxfan {
    public final Device device;
    public final Activity main;

    private Yxfan(Device device) {
        this.device = device;
        // Captured once at launch; ret() keeps reading this activity even when another screen
        // covers it.
        this.main = device.foreground();
    }

    /** MainActivity once its init has answered. */
    public static Yxfan start() throws Exception {
        Yxfan game = new Yxfan(Device.launch("com.lm.sdk.demo.MainActivity"));
        assertTrue(game.device.until(() -> game.ret().contains("收到回调初始化"), 15000));
        return game;
    }

    /** The demo's result lines (tv_ret), also while another screen is in front. */
    public String ret() {
        return ((TextView) main.findViewById(R.id.tv_ret)).getText().toString();
    }

    public boolean waitFor(String line) throws Exception {
        return device.until(() -> ret().contains(line), 15000);
    }

    /** Logs in through the XY login dialog (registering the account first when asked). */
    public void login(String name, String password, boolean register) throws Exception {
        // With -1, split keeps trailing empty parts, so n success lines always give n+1 parts and
        // a new line counts even at the end of the text.
        int before = ret().split("收到回调登录成功", -1).length;
        device.click("login");
        if (register) {
            // Switches the dialog to registering before the fields are filled.
            device.click("xysdk_login_switch");
        }
        device.type("xysdk_login_account", name);
        device.type("xysdk_login_password", password);
        device.click("xysdk_login_submit");
        assertTrue(device.until(() -> ret().split("收到回调登录成功", -1).length > before, 15000));
    }
}
