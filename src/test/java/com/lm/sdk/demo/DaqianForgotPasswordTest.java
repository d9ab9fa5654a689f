package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.CallbackResultService;
import stub.Store;

/**
 * Account login refuses an unticked agreement box and an empty password; forgot password sends an
 * account without phone to support, and one with a phone sets a new password by SMS code, which
 * then logs in.
 */
@RunWith(DaqianRunner.class)
public class DaqianForgotPasswordTest {

    @Test
    public void loginRefusalsThenForgotPasswordBySupportAndByCode() throws Exception {
        // daqian05 has a bound phone and daqian06 has none, for the two forgot-password paths.
        Store.addLmAccount("daqian05", "abc12345").phone = "13800000005";
        Store.addLmAccount("daqian06", "abc12345");
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        device.click("tv_pb_switch_register");
        device.type("pb_login_account_username", "daqian05");
        device.click("pb_login_account_login");
        // The unticked box is refused before the empty password is checked.
        assertTrue(device.toasts.contains("请阅读并勾选同意《用户协议》和《隐私政策》"));
        device.pump(2000);
        device.click("pb_login_acceptAgreement");
        device.click("pb_login_account_login");
        assertTrue(device.until(() -> device.toasts.contains("用户名密码不能为空"), 5000));

        device.click("pb_login_account_help");
        device.type("pb_login_account_username", "daqian06");
        device.click("pb_comfirm_btn");
        // An account without a phone can only be sent to customer support.
        assertNotNull(device.view("jgsdk_connectKF_ll"));
        device.click("jg_login_back_btn_title");
        device.click("pb_login_account_help");
        device.type("pb_login_account_username", "daqian05");
        device.click("pb_comfirm_btn");
        // An account with a phone shows that phone, and the new password is set by its SMS code.
        assertTrue(device.text("jgsdk_phone_login_tv").contains("13800000005"));
        device.type("pb_login_account_username", "13800000005");
        device.click("jg_bind_phone_sms_code_tv");
        device.type("jg_bind_phone_sms_code_et", Store.LM_CODES.get("13800000005"));
        device.type("pb_new_psw", "newpw123");
        device.type("pb_confirm_psw", "newpw123");
        device.click("pb_comfirm_btn");
        assertEquals("newpw123", Store.LM_ACCOUNTS.get("daqian05").password);
        // The new password is filled into the login form, so logging in needs only the username
        // and the box.
        assertEquals("newpw123", device.text("pb_login_account_password"));

        device.type("pb_login_account_username", "daqian05");
        device.click("pb_login_acceptAgreement");
        device.click("pb_login_account_login");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调登录成功"), 10000));
        assertEquals("daqian05", CallbackResultService.mSession.userName);
    }
}
