package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

@RunWith(DeviceRunner.class)
public class DemoExitTest {

    @Test
    public void theXyExitDialogKeepsTheGameOnCancelAndEndsItOnExit() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        game.login("quitter", "secret1", true);
        device.click("sub_data");

        // Back on the game screen opens the exit dialog.
        device.back();
        assertTrue(Device.texts(device.dialog().getWindow().getDecorView(), new ArrayList<>()).contains("不多玩一会吗！"));
        device.press("取消");
        assertNull(device.dialog());
        // Cancelling must send no exit callback and keep the game screen.
        assertFalse(game.ret().contains("收到回调退出"));
        assertEquals(game.main, device.foreground());

        device.click("exit_game");
        device.press("退出游戏");
        // exited is set only when the app ends its process with status 0; any other status fails
        // in settle.
        assertTrue(device.exited);
        assertTrue(game.ret().contains("收到回调退出 onExit"));
        assertTrue(game.main.isFinishing());
    }
}
