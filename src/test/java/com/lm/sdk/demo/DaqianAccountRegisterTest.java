package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.util.FileUtil;
import cn.lm.sdk.util.UserFileUtil;

/**
 * Account register through the screens: the save-password card enters the game; the next login
 * offers the saved accounts (USER.DAT) in the select list and logs in with the one picked.
 */
@RunWith(DaqianRunner.class)
public class DaqianAccountRegisterTest {

    @Test
    public void registerSaveCardThenFastLoginFromSavedAccounts() throws Exception {
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        device.click("tv_pb_switch_register");
        device.click("tv_pb_switch_register");
        device.type("pb_register_account_username", "daqian01");
        device.type("pb_register_account_password", "abc12345");
        device.click("pb_login_acceptAgreement");
        device.click("pb_register_account_register");
        assertTrue(device.until(() -> device.text("jgsdk_save_psw").equals("密码：abc12345"), 10000));
        device.click("pb_save_account_register");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调登录成功"), 10000));
        assertTrue(device.until(() -> device.toasts.contains("截屏成功，请在相册中查看！"), 5000));

        // an account kept with its phone but no password leaves the list; the rest stay in it
        UserFileUtil saved = UserFileUtil.getInstance(FileUtil.INFO_DIR + "USER.DAT");
        saved.saveUser(new UserInfo("daqian02", "abc12345"), device.app);
        UserInfo phoneOnly = new UserInfo("u13700000001", "");
        phoneOnly.setPhone("13700000001");
        saved.saveUser(phoneOnly, device.app);
        device.click("login");
        device.click("pb_login_account_select");
        device.press("daqian01");
        assertEquals("abc12345", device.text("pb_login_account_password"));
        assertEquals(2, saved.getUsers().size());
        device.click("pb_login_acceptAgreement");
        device.click("pb_login_account_login");
        assertTrue(device.until(() -> device.text("tv_ret").split("收到回调登录成功").length == 3, 10000));
        assertEquals("daqian01", CallbackResultService.mSession.userName);
    }
}
