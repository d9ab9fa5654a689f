package com.dralato.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class XyPaidTest {

    @Test
    public void aChargePaidWhileItsQrCodeShowsEndsInPaySuccess() throws Exception {
        XyGame game = XyGame.start();
        game.register("buyer", "secret1");
        YYReleaseSDK.getInstance().doPay(game.activity, XyGame.role(), XyGame.order("F200", 600), game.callback);
        game.device.until(() -> game.device.text("tv_pay_value").equals("￥5.90"), 10000);
        game.device.click("pay_action_ali");
        game.device.click("btn_pay");
        game.device.until(() -> game.device.view("iv_qr_code") != null, 10000);

        for (Store.Order order : Store.ORDERS.values()) {
            assertEquals("590", order.amount);
            Store.markPaid(order.orderId);
        }
        game.device.until(() -> "支付成功".equals(game.device.text("tv_pay_result")), 10000);
        assertEquals("￥ 5.90", game.device.text("tv_cost"));
        game.device.click("btn_close_page");

        assertTrue(game.waitFor("paySuccess"));
        assertEquals("[initSuccess, loginSuccess, paySuccess F200]", game.events.toString());
    }
}
