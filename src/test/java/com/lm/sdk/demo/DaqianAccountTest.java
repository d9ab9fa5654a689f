package com.lm.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import stub.Store;

/**
 * The daqian package: the LM init through SdkCenterManger, then an account registered and logged
 * in through LoginPresenter and ApiClient, kept in UserDataBase for autoLoadUser; a wrong password
 * is refused.
 */
@RunWith(DaqianRunner.class)
public class DaqianAccountTest {

    /** What the login screen is told by the presenter, e.g. "showToast 账号或密码错误". */
    private final List<String> shown = new ArrayList<>();

    @Test
    public void initThenRegisterLoginAndReloadAccount() throws Exception {
        Device device = Device.launch("com.lm.sdk.demo.MainActivity");
        assertTrue(device.until(() -> device.text("tv_ret").contains("收到回调初始化成功"), 20000));
        assertTrue(CallbackResultService.isInit);
        // Init must have filled initResult, down to the agreement link of game 3001.
        assertTrue(CallbackResultService.initResult.getAgreementUrl().endsWith("game_id=3001"));

        // A proxy stands in for the login screen: each call is recorded by method name, a toast
        // with its text too, so the steps below can wait for them.
        LoginContract.View view = (LoginContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginContract.View.class}, (proxy, method, args) -> {
                    shown.add(method.getName() + (method.getName().equals("showToast") ? " " + args[0] : ""));
                    return null;
                });
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.start();

        presenter.accoutRegister(1, 0, "daqian01", "abc12345", true);
        // The register counts as done once the view is told of the screenshot; only then is the
        // account looked up in the store.
        assertTrue(device.until(() -> shown.contains("showScreenShotSucc"), 10000));
        assertEquals("daqian01", Store.LM_ACCOUNTS.get("daqian01").name);

        presenter.login(0, "daqian01", "wrong999");
        assertTrue(device.until(() -> shown.contains("showToast 账号或密码错误"), 10000));
        // A refused password must give no login success.
        assertFalse(shown.contains("showLoginSuccess"));

        presenter.login(0, "daqian01", "abc12345");
        assertTrue(device.until(() -> shown.contains("showLoginSuccess"), 10000));
        String userId = Store.LM_ACCOUNTS.get("daqian01").userId;
        // The session id handed to the game is the account's user id.
        assertEquals(userId, CallbackResultService.mSession.sessionId);
        // Saving may finish after showLoginSuccess, so the test waits until the single stored
        // session carries the live session's timestamp.
        assertTrue(device.until(() -> UserDataBase.getInstance(device.app).getAllSessions().length == 1
                && CallbackResultService.mSession.timestamp.equals(UserDataBase.getInstance(device.app).getAllSessions()[0].timestamp), 10000));

        // Clearing the live session first means autoLoadUser's result can only come from the
        // database.
        CallbackResultService.mSession = null;
        CallbackResultService.autoLoadUser(device.foreground());
        assertEquals("daqian01", CallbackResultService.mSession.userName);
        assertEquals("abc12345", CallbackResultService.mSession.password);
        // The reloaded session keeps the earlier user id as oldId.
        assertEquals(userId, CallbackResultService.mSession.oldId);
    }
}
