package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.LoginActivity;

/**
 * Logout, switch account (the demo's switch_user, and the float menu's, through the broadcast
 * cn.lm.change.user) and the exit dialog of the daqian package.
 */
@RunWith(DaqianRunner.class)
public class DaqianSessionTest {

    @Test
    public void switchLogoutAndExit() throws Exception {
        Device device = DaqianPlayer.login("player02", "abc12345");
        device.click("sub_data");
        // After sub_data exactly one float window shows; hiding it must leave none.
        assertEquals(1, device.floating().size());
        device.click("bt_hide_flow_ball");
        assertTrue(device.floating().isEmpty());

        // The demo's own switch_user goes straight to the login screen.
        device.click("switch_user");
        assertTrue(device.foreground() instanceof LoginActivity);
        loginAgain(device, 2);
        device.click("sub_data");
        device.tap();
        // The float menu's switch asks for confirmation first.
        device.click("jg_switch_account");
        device.press("确定");
        assertTrue(device.foreground() instanceof LoginActivity);
        loginAgain(device, 3);
        // Both switches report logout with true. The plain logout below reports false.
        assertEquals(2, count(device, "收到回调登出 true"));

        device.click("logout_user");
        assertEquals(1, count(device, "收到回调登出 false"));
        assertTrue(device.floating().isEmpty());

        device.click("exit_game");
        device.press("取消");
        assertNull(device.dialog());
        assertFalse(device.exited);
        // Back after cancel opens the exit dialog again; only 确认 ends the process.
        device.back();
        device.press("确认");
        assertTrue(device.exited);
    }

    /** The fast login screen the login screen opens with after a switch: the saved account. */
    private static void loginAgain(Device device, int logins) throws Exception {
        device.click("pb_login_acceptAgreement");
        device.press("进入游戏");
        assertTrue(device.until(() -> !(device.foreground() instanceof LoginActivity) && count(device, "收到回调登录成功") == logins, 10000));
    }

    private static int count(Device device, String line) {
        // The limit of -1 keeps trailing empty strings, so a line at the very end still counts.
        // For example, "aXbX" split on "X" gives 3 pieces, which is 2 lines.
        return device.text("tv_ret").split(line, -1).length - 1;
    }
}
