package com.dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;

import com.evtalix.sdk.GameActivity;
import com.lm.sdk.demo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The H5 shell (com.dx.sdk.MainActivity): the game page from the fusion server's get_game_url,
 * and the page's calls to the JS object lmsdk through D into FusionCommonSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class H5ShellTest {

    @Test
    public void startLoadsTheServedGamePageAndInitReachesIt() throws Exception {
        Device device = Device.launch("com.dx.sdk.MainActivity");
        assertTrue(device.until(() -> !device.pageEvents.isEmpty(), 15000));
        String url = shadowOf(device.webView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://h5-game.primary.example/index.html?game_id=1001&package_id=2001&shell_id="));
        // initFailed while no channel is compiled in (FusionInit: "拉起 渠道sdk失败"), initSuc with one
        String init = device.pageEvents.get(0);
        assertTrue(init, init.matches("onSdkEvent\\(\"init(Suc|Failed)\",.*\\)"));
        assertEquals(init.startsWith("onSdkEvent(\"initSuc\""), ((GameActivity) device.foreground()).isInitSuccess());

        // the page served there calls every method of lmsdk and takes the events back
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page.contains("function onSdkEvent("));
        for (Method method : shadowOf(device.webView()).getJavascriptInterface("lmsdk").getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                assertTrue(method.getName(), page.contains("lmsdk." + method.getName() + "("));
            }
        }
    }

    @Test
    public void loginAndPayFromThePageReachFusionThroughD() throws Exception {
        Device device = Device.launch("com.dx.sdk.MainActivity");
        assertTrue(device.until(() -> !device.pageEvents.isEmpty(), 15000));

        device.call("lmsdk.login", "");
        assertTrue(reachedFusion(device, "2.login", "FusionCommonSdk -> login,channelModule == null"));
        device.call("lmsdk.pay", "{\"productId\":\"gold60\",\"productName\":\"60元宝\",\"buyNum\":1,\"totalPrice\":600,"
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"10001\",\"roleName\":\"侠客\",\"roleLevel\":1,\"orderId\":\"cp1\"}");
        assertTrue(reachedFusion(device, "3.pay", "FusionCommonSdk -> pay,channelModule == null"));
        // With a channel compiled in (GameFan), the events come back: onLoginSuc and onPayFail in device.pageEvents.
    }

    /** FusionCommonSdk took the call: its trace line with a channel, its channelModule == null log without. */
    private static boolean reachedFusion(Device device, String trace, String log) throws Exception {
        File file = new File(device.app.getCacheDir(), "fusion_trace.log");
        if (file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(trace)) {
            return true;
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lmgame_sdk")) {
            if (item.msg.equals(log)) {
                return true;
            }
        }
        return false;
    }
}
