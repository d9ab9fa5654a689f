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

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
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
        // Only the prefix is fixed: the game and package ids are known, but the value of shell_id
        // is not checked.
        assertTrue(url, url.startsWith("https://h5-game.primary.example/index.html?game_id=1001&package_id=2001&shell_id="));
        // initFailed while no channel is compiled in (FusionInit: "拉起 渠道sdk失败"), initSuc with one
        String init = device.pageEvents.get(0);
        // Either init result passes, as long as the activity's isInitSuccess agrees with the event
        // sent to the page.
        assertTrue(init, init.matches("onSdkEvent\\(\"init(Suc|Failed)\",.*\\)"));
        assertEquals(init.startsWith("onSdkEvent(\"initSuc\""), ((GameActivity) device.foreground()).isInitSuccess());

        // the page served there calls every method of lmsdk and takes the events back
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter (start of input) makes Scanner hand back the whole stream as one
            // token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page.contains("function onSdkEvent("));
        // Every @JavascriptInterface method of lmsdk must be called somewhere on the page, so a
        // method added to the bridge fails here until the page uses it.
        for (Method method : shadowOf(device.webView()).getJavascriptInterface("lmsdk").getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                assertTrue(method.getName(), page.contains("lmsdk." + method.getName() + "("));
            }
        }
    }
}
