package com.dralato.release;

import com.dralato.release.model.UserInfoModel;

/**
 * The game's side of YYReleaseSDK: one callback for every flow. onError codes: 1 init, 2 login,
 * 3 pay, 4 create role, 5 level, 6 logout, 7 exit.
 */
public interface ICallback {
    void initSuccess();

    void loginSuccess(UserInfoModel userInfoModel);

    void setGameInfoSuccess(String roleId);

    void createRoleSuccess();

    void logoutSuccess();

    void paySuccess(String orderId);

    /**
     * code names the failed flow from the list above; msg is passed through as given.
     */
    void onError(int code, String msg);

    void exitSuccess();
}
