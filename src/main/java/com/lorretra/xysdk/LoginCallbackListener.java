package com.lorretra.xysdk;

/**
 * Login result (200 with the user; 201 cancelled) and logout result with who asked for it
 * (SDK_LOGOUT_ACCOUNT, SDK_SWITCH_ACCOUNT or the game's CP_LOGOUT_ACCOUNT).
 */
public interface LoginCallbackListener {
    void onLogin(int resultCode, GameUserInfo gameUserInfo);

    void onLogout(int resultCode, String who);
}
