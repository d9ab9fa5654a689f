package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stub.Store;

@RunWith(RobolectricTestRunner.class)
public class DemoPayTest {

    @Test
    public void payOnTheXyScreenEndsUnpaidUnlessTheOrderIsPaid() throws Exception {
        Yxfan game = Yxfan.start();
        Device device = game.device;
        game.login("payer", "secret1", true);

        device.click("btn_pay");
        assertTrue(device.until(() -> device.text("tv_pay_value").equals("￥0.90"), 10000));
        // the coupon list, with the coupon in use ticked, outlives a turn of the device
        device.click("ll_coupon_reduce");
        device.rotate();
        assertTrue(Device.texts(device.foreground().getWindow().getDecorView(), new ArrayList<>()).stream()
                .anyMatch(row -> row.startsWith("满1元减0.1元") && row.endsWith(" ✓")));
        device.back();
        device.click("pay_action_wechat");
        device.click("btn_pay");
        assertTrue(device.until(() -> device.view("iv_qr_code") != null, 10000));
        device.click("btn_close");
        device.press("确定");
        device.click("btn_back");
        assertTrue(game.waitFor("收到回调支付失败"));

        // only the test's own call pays an order
        device.click("btn_pay");
        assertTrue(device.until(() -> device.text("tv_pay_value").startsWith("￥"), 10000));
        device.click("pay_action_wechat");
        device.click("btn_pay");
        assertTrue(device.until(() -> device.view("iv_qr_code") != null, 10000));
        for (Store.Order order : Store.ORDERS.values()) {
            Store.markPaid(order.orderId);
        }
        assertTrue(device.until(() -> "支付成功".equals(device.text("tv_pay_result")), 10000));
        device.click("btn_close_page");
        assertTrue(game.waitFor("收到回调支付成功"));
        assertEquals("MainActivity", device.foreground().getClass().getSimpleName());
    }
}
