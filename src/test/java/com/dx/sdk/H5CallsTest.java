package com.dx.sdk;

import static org.junit.Assert.assertTrue;

import com.lm.sdk.demo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game page's calls to lmsdk, through D and the default package's channel, and their events
 * back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class H5CallsTest {

    @Test
    public void loginAndPayFromThePageComeBackAsEvents() throws Exception {
        Device device = Device.launch("com.dx.sdk.MainActivity");
        // The first page event is the init result, so waiting for any event waits for init.
        assertTrue(device.until(() -> !device.pageEvents.isEmpty(), 15000));
        assertTrue(device.pageEvents.get(0).startsWith("onSdkEvent(\"initSuc\""));

        // The page's login call brings up the login screen, and the account is entered through its
        // views as a player would.
        device.call("lmsdk.login", "");
        device.click("xysdk_login_switch");
        device.type("xysdk_login_account", "h5player");
        device.type("xysdk_login_password", "secret1");
        device.click("xysdk_login_submit");
        assertTrue(device.until(() -> last(device).startsWith("onSdkEvent(\"onLoginSuc\""), 15000));
        // The data reaches the page as a quoted string inside the JS call, so the quotes of its
        // JSON keys arrive escaped.
        assertTrue(last(device).contains("\\\"user_id\\\""));

        // orderId cp1 is the game's own order id, looked for again in the pay failure event.
        device.call("lmsdk.pay", "{\"productId\":\"gold60\",\"productName\":\"60元宝\",\"buyNum\":1,\"totalPrice\":600,"
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"10001\",\"roleName\":\"侠客\",\"roleLevel\":1,\"orderId\":\"cp1\"}");
        assertTrue(device.until(() -> device.view("btn_back") != null, 10000));
        // Leaving the cashier without paying must end in onPayFail carrying the game's order id.
        device.click("btn_back");
        assertTrue(device.until(() -> last(device).startsWith("onSdkEvent(\"onPayFail\""), 10000));
        assertTrue(last(device).contains("cp1"));
    }

    private static String last(Device device) {
        return device.pageEvents.get(device.pageEvents.size() - 1);
    }
}
