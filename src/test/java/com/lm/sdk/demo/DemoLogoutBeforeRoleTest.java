package com.lm.sdk.demo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoLogoutBeforeRoleTest {

    @Test
    public void logoutBeforeAnyRoleReportLogsOut() throws Exception {
        Yxfan game = Yxfan.start();
        game.login("newplayer", "secret1", true);
        // No role has been reported before this logout; it still reports logout with false.
        game.device.click("logout_user");
        assertTrue(game.waitFor("收到回调登出 false"));
    }
}
