package com.dralato.release.platform;

import com.dralato.release.model.UserInfoModel;
import com.dralato.release.net.JsonResponse;
import com.dralato.release.service.LoginService;

import org.json.JSONObject;

/**
 * Takes the release server's session (code 0: sessionId, appId, pid, udtoken) into the user model
 * and ends the login with it; any other reply fails the login.
 */
public class TokenListener extends JsonResponse {
    private final UserInfoModel userInfoModel;
    private final LoginService.GameLoginListener loginListener;

    public TokenListener(UserInfoModel userInfoModel, LoginService.GameLoginListener loginListener) {
        this.userInfoModel = userInfoModel;
        this.loginListener = loginListener;
    }

    @Override
    public void requestError(String error) {
        // Logs first, then fails the login with the same text, for example "token: no reply".
        super.requestError(error);
        loginListener.LoginFail(error);
    }

    @Override
    public void requestSuccess(JSONObject obj) {
        // A missing code reads as -1, so a reply without one fails. The message is "" when msg is
        // absent.
        if (obj.optInt("code", -1) != 0) {
            loginListener.LoginFail(obj.optString("msg"));
            return;
        }
        // Fills the caller's model in place; a missing key becomes "".
        userInfoModel.sessionId = obj.optString("sessionId");
        userInfoModel.appId = obj.optString("appId");
        userInfoModel.pid = obj.optString("pid");
        userInfoModel.udtoken = obj.optString("udtoken");
        loginListener.LoginSuccess(userInfoModel);
    }
}
