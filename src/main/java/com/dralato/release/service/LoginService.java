package com.dralato.release.service;

import com.dralato.release.model.UserInfoModel;

/**
 * Login through a platform.
 */
public class LoginService {

    /**
     * LoginFail gets either the server's msg or the request's error text.
     */
    public interface GameLoginListener {
        void LoginSuccess(UserInfoModel userInfoModel);

        void LoginFail(String msg);
    }
}
