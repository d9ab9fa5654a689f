package com.dralato.release.service;

/**
 * Logout through a platform; its result comes through the platform's logout callback.
 */
public class LogOutService {

    /**
     * Has no methods; delayExit reports logout through ICallback.logoutSuccess instead.
     */
    public interface GameLogoutListener {
    }
}
