package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import stub.Store;

/**
 * The daqian login screen as it opens: the agreement and privacy pages, then SMS login of a new
 * phone, refused while the box is not ticked and with a wrong code, and its result in the game.
 */
@RunWith(DaqianRunner.class)
public class DaqianPhoneLoginTest {

    @Test
    public void agreementPagesThenPhoneCodeLogin() throws Exception {
        // The login button is pressed only after the init callback line shows in tv_ret. The wait
        // is real time, up to 20 s.
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        device.click("pb_login_agreement");
        assertTrue(device.foreground() instanceof CommonWebviewActivity);
        assertEquals(CallbackResultService.initResult.getAgreementUrl(), shadowOf(device.webView()).getLastLoadedUrl());
        device.click("pb_close");
        device.click("tv_pb_login_privacy_policy");
        assertEquals(CallbackResultService.initResult.getPolicyUrl(), shadowOf(device.webView()).getLastLoadedUrl());
        // The privacy page is left with back and the agreement page with pb_close, so both ways
        // out of the web screen are covered.
        device.back();

        device.type("pb_login_phone_number", "13800000001");
        device.click("jg_bing_phone_sms_code");
        assertTrue(device.until(() -> device.toasts.contains("已发送"), 5000));
        device.type("pb_login_phone_code", "000000");
        device.pump(3000);
        // The box is not ticked yet, so this press must be refused with the agreement toast.
        // Ticking it comes after on purpose.
        device.click("pb_login_phone_btn");
        assertTrue(device.toasts.contains("请阅读并勾选同意《用户协议》和《隐私政策》"));
        device.click("pb_login_acceptAgreement");
        device.pump(2000);
        device.click("pb_login_phone_btn");
        assertTrue(device.until(() -> device.toasts.contains("验证码错误或已过期"), 5000));

        // The real code for this number is read from the stub's store. It is typed only after the
        // wrong code "000000" has been refused.
        device.type("pb_login_phone_code", Store.LM_CODES.get("13800000001"));
        device.click("pb_login_phone_btn");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调登录成功"), 10000));
        assertEquals("13800000001", CallbackResultService.mSession.mobile);
    }
}
