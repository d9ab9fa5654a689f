package com.dralato.release;

import android.app.Activity;

import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.model.UserInfoModel;
import com.lm.sdk.demo.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game for the XY tests: a plain activity that calls YYReleaseSDK as GameFan does, and the
 * events its ICallback hears ("initSuccess", "onError 2 ...").
 */
public class XyGame {
    public final Device device;
    public final Activity activity;
    public final List<String> events = new CopyOnWriteArrayList<>();
    public UserInfoModel user;

    public final ICallback callback = new ICallback() {
        @Override
        public void initSuccess() {
            events.add("initSuccess");
        }

        @Override
        public void loginSuccess(UserInfoModel userInfoModel) {
            user = userInfoModel;
            events.add("loginSuccess");
        }

        @Override
        public void setGameInfoSuccess(String roleId) {
            events.add("setGameInfoSuccess " + roleId);
        }

        @Override
        public void createRoleSuccess() {
            events.add("createRoleSuccess");
        }

        @Override
        public void logoutSuccess() {
            events.add("logoutSuccess");
        }

        @Override
        public void paySuccess(String orderId) {
            events.add("paySuccess " + orderId);
        }

        @Override
        public void onError(int code, String msg) {
            events.add("onError " + code + " " + msg);
        }

        @Override
        public void exitSuccess() {
            events.add("exitSuccess");
        }
    };

    private XyGame(Device device) {
        this.device = device;
        this.activity = device.foreground();
    }

    /** The game's activity with YYReleaseSDK initialised (or its init refused). */
    public static XyGame start() throws Exception {
        XyGame game = new XyGame(Device.launch("android.app.Activity"));
        YYReleaseSDK.getInstance().sdkInit(game.activity, game.callback);
        game.device.until(() -> !game.events.isEmpty(), 10000);
        return game;
    }

    /** Opens the XY login dialog. */
    public void openLogin() throws Exception {
        YYReleaseSDK.getInstance().sdkLogin(activity, callback);
        device.pump(500);
    }

    /** Registers the account in the login dialog, then waits for the login to end. */
    public void register(String name, String password) throws Exception {
        openLogin();
        device.click("xysdk_login_switch");
        device.type("xysdk_login_account", name);
        device.type("xysdk_login_password", password);
        device.click("xysdk_login_submit");
        device.until(() -> user != null, 10000);
    }

    public boolean waitFor(String event) throws Exception {
        return device.until(() -> events.stream().anyMatch(e -> e.startsWith(event)), 10000);
    }

    public static GameInfo role() {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setZoneId("1");
        gameInfo.setZoneName("一区");
        gameInfo.setRoleId("r7");
        gameInfo.setRoleName("勇士");
        gameInfo.setRoleLevel("12");
        gameInfo.setServerId("1");
        gameInfo.setVipLevel("0");
        return gameInfo;
    }

    public static GamePayInfo order(String cpOrderId, int fen) {
        GamePayInfo payInfo = new GamePayInfo();
        payInfo.setMoney(String.valueOf(fen));
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setProductName("60钻石");
        return payInfo;
    }
}
