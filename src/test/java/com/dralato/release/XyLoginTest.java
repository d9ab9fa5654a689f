package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stub.FusionApi;

@RunWith(RobolectricTestRunner.class)
public class XyLoginTest {

    @Test
    public void registerAndLogInThroughTheLoginDialogWhereAWrongPasswordIsRefused() throws Exception {
        XyGame game = XyGame.start();
        game.register("player1", "secret1");

        Map<String, String> login = new HashMap<>();
        login.put("sessionId", game.user.sessionId);
        login.put("appId", game.user.appId);
        login.put("platformId", game.user.pid);
        assertNotNull(FusionApi.CHANNEL_VERIFIERS.get("yxfan").apply(login));
        assertNotNull(game.device.view("xysdk_float_ball"));

        game.user = null;
        game.openLogin();
        assertEquals("player1", game.device.text("xysdk_login_account"));
        game.device.type("xysdk_login_password", "wrong1");
        game.device.click("xysdk_login_submit");
        game.device.pump(2000);
        assertEquals("密码错误", game.device.toasts.get(game.device.toasts.size() - 1));
        assertEquals("LoginDialog", game.device.foreground().getClass().getSimpleName());

        game.device.type("xysdk_login_password", "secret1");
        game.device.click("xysdk_login_submit");
        game.device.until(() -> game.user != null, 10000);
        assertEquals("[initSuccess, loginSuccess, loginSuccess]", game.events.toString());
    }
}
