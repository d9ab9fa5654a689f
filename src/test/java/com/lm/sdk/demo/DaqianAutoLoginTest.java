package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import stub.Store;

/** A start with the session an earlier run saved: the login screen logs it in by itself. */
@RunWith(DaqianRunner.class)
public class DaqianAutoLoginTest {

    @Test
    public void savedSessionLogsInAutomatically() throws Exception {
        // The account must also exist in the store, or the saved session could not log in.
        Store.addLmAccount("daqian07", "abc12345");
        Session saved = new Session();
        saved.userName = "daqian07";
        saved.password = "abc12345";
        saved.timestamp = "1700000000";
        // Saved before the app starts, as an earlier run would have left it.
        UserDataBase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).update(saved);

        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        device.click("login");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调登录成功"), 10000));
        // autoLogin 1 marks a login made without the player's input.
        assertEquals(1, CallbackResultService.mSession.autoLogin);
        assertEquals(Store.LM_ACCOUNTS.get("daqian07").userId, CallbackResultService.mSession.oldId);
    }
}
