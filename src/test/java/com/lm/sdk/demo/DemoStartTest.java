package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fusion.lm.communal.utils.various.SharePreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class DemoStartTest {

    @Test
    public void splashThenConsentThenTheGameWithItsInitDone() throws Exception {
        Device device = Device.launch("fusion.sdk.channel.gamefan.GameFanSplashActivity");
        // 3.5 s of app time takes the splash over to the policy screen.
        device.pump(3500);
        assertEquals("SplashScreenActivity", device.foreground().getClass().getSimpleName());
        // refusing only leads back to the policy; the game starts once it is accepted
        device.press("不同意");
        device.press("查看协议");
        device.press("同意");
        // Accepting stores "1" under fusion_isAgree.
        assertEquals("1", SharePreferencesUtil.getString(device.app, "fusion_isAgree", ""));
        assertEquals("MainActivity", device.foreground().getClass().getSimpleName());
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 15000));
        device.click("bt_check_init");
        assertTrue(device.toasts.contains("isInit:true"));
    }
}
