package com.lm.sdk.demo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.XyApi;

@RunWith(RobolectricTestRunner.class)
public class DemoInitFailureTest {

    @Test
    public void aChannelInitTheXyServerRefusesFailsTheGameInitAndATryAgainSucceeds() throws Exception {
        // With another secret stored for app 20001 the channel init is refused. Putting back
        // xy_demo_secret lets a second bt_init succeed.
        XyApi.APPS.put("20001", "another_secret");
        Yxfan game = Yxfan.start();
        assertTrue(game.ret(), game.ret().contains("收到回调初始化失败"));

        XyApi.APPS.put("20001", "xy_demo_secret");
        game.device.click("bt_init");
        assertTrue(game.waitFor("收到回调初始化成功"));
    }
}
