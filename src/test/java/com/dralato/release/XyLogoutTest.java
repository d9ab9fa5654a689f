package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyLogoutTest {

    @Test
    public void roleReportsThenLogoutReachTheGame() throws Exception {
        XyGame game = XyGame.start();
        game.register("leaver", "secret1");
        YYReleaseSDK.getInstance().createRole(game.activity, XyGame.role(), game.callback);
        YYReleaseSDK.getInstance().setGameInfo(game.activity, XyGame.role(), true, game.callback);
        YYReleaseSDK.getInstance().levelUpdate(game.activity, XyGame.role());

        YYReleaseSDK.getInstance().onSdkLogOut(game.activity, XyGame.role(), game.callback);

        assertTrue(game.waitFor("logoutSuccess"));
        assertEquals("[initSuccess, loginSuccess, createRoleSuccess, setGameInfoSuccess r7, logoutSuccess]", game.events.toString());
        assertNull(game.device.view("xysdk_float_ball"));
    }
}
