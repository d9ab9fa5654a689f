package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

    @Test
    public void registerThenLogInWhereAWrongPasswordIsRefusedAndClosingFails() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        game.login("player1", "secret1", true);
        String ret = game.ret();
        // Takes the text from the first '{' to the first '}', so the login JSON must be flat.
        JSONObject login = new JSONObject(ret.substring(ret.indexOf('{'), ret.indexOf('}') + 1));
        assertEquals("yxfan", login.getString("channelName"));
        assertTrue(login.getString("user_id").matches("\\d+"));

        device.click("login");
        device.type("xysdk_login_account", "player1");
        device.type("xysdk_login_password", "wrong1");
        device.click("xysdk_login_submit");
        device.pump(2000);
        assertEquals("密码错误", device.toasts.get(device.toasts.size() - 1));
        // A wrong password is refused with a toast and keeps LoginDialog open.
        assertEquals("LoginDialog", device.foreground().getClass().getSimpleName());

        // Leaving the dialog with back reports a failed login.
        device.back();
        assertTrue(game.waitFor("收到回调登录失败"));
    }
}
