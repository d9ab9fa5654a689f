package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class DemoRoleLogoutTest {

    @Test
    public void roleReportsReachTheServerThenLogoutAndSwitchAccount() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        game.login("roleplayer", "secret1", true);
        device.click("sub_create");
        device.click("sub_data");
        device.click("sub_update");
        // The three reports must leave one role entry, whose last report is "level".
        assertTrue(device.until(() -> Store.ROLES.size() == 1 && "level".equals(Store.ROLES.values().iterator().next().get("report")), 10000));
        Map<String, String> role = Store.ROLES.values().iterator().next();
        assertEquals("2", role.get("role_level"));
        // The role level and server id reach the server as strings.
        assertEquals("100", role.get("server_id"));

        device.click("logout_user");
        assertTrue(game.waitFor("收到回调登出 false"));

        game.login("roleplayer", "secret1", false);
        device.click("switch_user");
        // Switching reports logout with true, unlike logout_user above.
        assertTrue(game.waitFor("收到回调登出 true"));
        // the demo logs in again at once
        assertEquals("LoginDialog", device.foreground().getClass().getSimpleName());
    }
}
