package com.dralato.release;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyLoginCancelTest {

    @Test
    public void closingTheLoginDialogFailsTheLogin() throws Exception {
        XyGame game = XyGame.start();
        game.openLogin();
        game.device.back();
        game.waitFor("onError");
        assertEquals("[initSuccess, onError 2 登陆取消201]", game.events.toString());
    }
}
