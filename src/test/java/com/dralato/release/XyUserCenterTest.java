package com.dralato.release;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyUserCenterTest {

    @Test
    public void theFloatBallOpensTheUserCentreAndItsRecharge() throws Exception {
        XyGame game = XyGame.start();
        game.register("centre", "secret1");

        game.device.click("xysdk_float_ball");
        game.device.until(() -> game.device.text("xysdk_center_balance").equals("逍遥币余额：0.00"), 10000);
        assertEquals("账号：centre", game.device.text("xysdk_center_account"));
        assertEquals("优惠券：1张", game.device.text("xysdk_center_coupons"));

        game.device.click("xysdk_center_recharge");
        assertEquals("逍遥币充值", game.device.text("tv_title"));
        game.device.click("btn_close");
        game.device.click("xysdk_center_close");
        assertEquals(game.activity, game.device.foreground());
    }
}
