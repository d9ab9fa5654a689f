package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.PaymentActivity_T;
import stub.Store;

/**
 * Pay in the daqian package: the fusion order, charge_check, the H5 cashier PaymentActivity_T and
 * its WeChat link; an order that stays unpaid ends in onPayFail, one paid before its last check
 * in onPaySuccess alone.
 */
@RunWith(DaqianRunner.class)
public class DaqianPayTest {

    @Test
    public void cashierThenUnpaidOrderFailsAndOnePaidBeforeItsLastCheckSucceeds() throws Exception {
        Device device = DaqianPlayer.login("payer01", "abc12345");
        device.click("btn_pay");
        assertTrue(device.until(() -> device.foreground() instanceof PaymentActivity_T, 5000));
        assertEquals("1.00", device.text("jgsdk_product_totlePrice"));
        // Only one order exists so far, so it is the one just placed.
        Store.Order order = Store.ORDERS.values().iterator().next();

        device.click("jgsdk_wechatpay_ll");
        device.click("jgsdk_pay_confirm");
        // The order id doubles as the prepay id; the link is opened outside the app and recorded
        // in device.outside.
        assertEquals("weixin://wap/pay?prepayid=" + order.orderId, device.outside.get(device.outside.size() - 1).getDataString());
        // Nothing marks this order paid, so once its checks run out it ends in pay failure.
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调支付失败"), 60000));
        assertFalse(order.paid);

        // split with -1 keeps a trailing empty part, so the count is right even when the text ends
        // with a failure line.
        int failures = device.text("tv_ret").split("收到回调支付失败", -1).length;
        device.click("btn_pay");
        assertTrue(device.until(() -> device.foreground() instanceof PaymentActivity_T, 5000));
        Store.Order paid = Store.ORDERS.values().stream().filter(o -> o != order).findFirst().get();
        device.click("jgsdk_wechatpay_ll");
        device.click("jgsdk_pay_confirm");
        // Marked paid after its fourth check, so a later check finds it paid.
        assertTrue(device.until(() -> paid.checks == 4, 60000));
        Store.markPaid(paid.orderId);
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调支付成功"), 20000));
        // An unchanged count means a paid order brings success and no failure line.
        assertEquals(failures, device.text("tv_ret").split("收到回调支付失败", -1).length);
    }
}
