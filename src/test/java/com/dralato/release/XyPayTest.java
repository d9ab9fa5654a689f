package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XyPayTest {

    @Test
    public void payByQrCodeOnTheXyPayScreenEndsUnpaid() throws Exception {
        XyGame game = XyGame.start();
        game.register("payer", "secret1");
        YYReleaseSDK.getInstance().doPay(game.activity, XyGame.role(), XyGame.order("F100", 100), game.callback);
        game.device.until(() -> game.device.text("tv_pay_value").equals("￥0.90"), 10000);
        assertEquals("已使用满1减0.1", game.device.text("tv_coupon_info"));

        game.device.click("pay_action_wechat");
        game.device.click("btn_pay");
        game.device.until(() -> game.device.view("iv_qr_code") != null, 10000);
        assertEquals("微信扫码支付", game.device.text("tv_title"));
        game.device.pump(3000);
        game.device.click("btn_close");
        assertEquals("是否取消支付？", game.device.text("tv_content"));
        game.device.press("确定");
        game.device.click("btn_back");

        assertTrue(game.waitFor("onError 3"));
        assertEquals("[initSuccess, loginSuccess, onError 3 ]", game.events.toString());
    }
}
