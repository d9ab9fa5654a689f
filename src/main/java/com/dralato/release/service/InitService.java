package com.dralato.release.service;

/**
 * Init of a platform.
 */
public class InitService {

    public interface GameInitListener {
        /** isLogin: the platform logged a user in as it started, and extra what it gives with it. */
        void initSuccess(boolean isLogin, String extra);

        /**
         * Init reports success or failure through this one listener.
         */
        void initFail(String msg);
    }
}
