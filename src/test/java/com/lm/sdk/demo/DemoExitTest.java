package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DemoExitTest {

    @Test
    public void theXyExitDialogKeepsTheGameOnCancel() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        game.login("quitter", "secret1", true);
        device.click("sub_data");

        device.back();
        assertTrue(Device.texts(device.dialog().getWindow().getDecorView(), new ArrayList<>()).contains("不多玩一会吗！"));
        device.press("取消");
        assertNull(device.dialog());
        assertFalse(game.ret().contains("收到回调退出"));
        assertEquals(game.main, device.foreground());
    }
}
