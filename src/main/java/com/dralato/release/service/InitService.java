package com.dralato.release.service;

/**
 * Init of a platform.
 */
public class InitService {

    public interface GameInitListener {
        /** loggedIn and its user name when the platform logged in while it started. */
        void initSuccess(boolean loggedIn, String userName);

        void initFail(String msg);
    }
}
