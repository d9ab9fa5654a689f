package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lm.sdk.demo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class XyExitTest {

    @Test
    public void theExitDialogCancelsOrExits() throws Exception {
        XyGame game = XyGame.start();
        game.register("quitter", "secret1");

        YYReleaseSDK.getInstance().onSdkExit(game.activity, XyGame.role(), game.callback);
        game.device.press("取消");
        game.device.pump(2000);
        assertNull(game.device.dialog());
        assertEquals("[initSuccess, loginSuccess]", game.events.toString());

        YYReleaseSDK.getInstance().onSdkExit(game.activity, XyGame.role(), game.callback);
        assertTrue(Device.texts(game.device.dialog().getWindow().getDecorView(), new ArrayList<>()).contains("不多玩一会吗！"));
        game.device.press("退出游戏");
        assertTrue(game.waitFor("exitSuccess"));
    }
}
