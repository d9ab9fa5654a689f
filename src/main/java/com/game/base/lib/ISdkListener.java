package com.game.base.lib;

/**
 * SDK 回调给游戏壳的事件
 */
public interface ISdkListener {
    void initSuc(String data);

    void initFailed(String data);

    void onLoginSuc(String data);

    void onLoginFailed(String data);

    void onLogout(boolean isSuc);

    void onPaySuc(String data);

    void onPayFail(String data);

    void onExit();

    void onResult(int code, String data);
}
