package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.fragment.AccountLoginFragment3;
import stub.Store;

/**
 * A game that asks for real name: an account without it gets the real-name screen after login,
 * and register becomes the real-name register screen.
 */
@RunWith(DaqianRunner.class)
public class DaqianRealNameTest {

    @Test
    public void realNameAfterLoginThenRealNameRegister() throws Exception {
        Store.LM_SETTINGS.put("login_real_name_cfg", 1);
        Store.LM_SETTINGS.put("reg_ui_cfg", 1);
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        device.type("pb_login_phone_number", "13800000008");
        device.click("jg_bing_phone_sms_code");
        device.type("pb_login_phone_code", Store.LM_CODES.get("13800000008"));
        device.click("pb_login_acceptAgreement");
        device.click("pb_login_phone_btn");
        device.type("pb_real_name_add_name", "张三");
        device.type("pb_real_name_add_id_number", "110101199001011234");
        device.click("pb_real_name_add_commit");
        assertTrue(device.until(() -> device.text("tv_ret").contains("\"realNameStatus\":\"1\""), 10000));
        assertEquals(1, Store.LM_ACCOUNTS.get("13800000008").realNameStatus);

        device.click("login");
        device.click("tv_pb_switch_phone_login");
        device.click("tv_pb_switch_register");
        device.click("tv_pb_switch_register");
        // back from it is the login choice, whose account login button opens the account login
        device.back();
        device.click("pb_login_account_register");
        assertTrue(((FragmentActivity) device.foreground()).getSupportFragmentManager().getFragments().get(0) instanceof AccountLoginFragment3);
        device.press("注册账号");
        device.type("pb_register_real_name_account_password", "abc12345");
        device.type("pb_register_real_name", "李四");
        device.type("pb_register_real_name_id_number", "110101199202021234");
        device.click("pb_register_real_name_account_register");
        assertTrue(device.until(() -> device.text("tv_ret").split("收到回调登录成功").length == 3, 10000));
        assertEquals(1, Store.LM_ACCOUNTS.get(CallbackResultService.mSession.userName).realNameStatus);
    }
}
