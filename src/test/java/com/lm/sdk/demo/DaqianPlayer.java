package com.lm.sdk.demo;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import fusion.lm.communal.utils.encode.Encryption;
import stub.LmApi;

/**
 * A player of the daqian package: an account made once through the LM platform's register API,
 * then the demo started and logged in on the account login screen (LoginActivity, 账号登录).
 */
final class DaqianPlayer {

    private DaqianPlayer() {
    }

    /**
     * Registers the account through the platform API, then logs in on the account screen. Returns
     * the device on the game screen once the login callback is shown.
     */
    static Device login(String name, String password) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The payload is encrypted with a key taken from ts, and the same ts goes into the query.
        // Both come from one reading of the clock.
        String p = Encryption.encrypt("{\"mode\":\"0\",\"account\":\"" + name + "\",\"password\":\"" + password + "\"}", LmApi.key(ts));
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        // The register call comes after Device.launch, which starts StubServer.
        try (InputStream in = new URL("https://pf-api.gamehub.example/?ct=user&ac=register&ts=" + ts + "&p=" + URLEncoder.encode(p, "UTF-8")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").startsWith("{\"code\":0"));
        }
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        device.press("账号登录");
        device.type("pb_login_account_username", name);
        device.type("pb_login_account_password", password);
        device.click("pb_login_acceptAgreement");
        device.click("pb_login_account_login");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调登录成功"), 20000));
        return device;
    }
}
