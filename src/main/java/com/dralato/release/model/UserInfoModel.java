package com.dralato.release.model;

/**
 * The logged-in user: the platform's user name, the release server's user id, and the session
 * (sessionId, appId, pid) that the game's server verifies.
 */
public class UserInfoModel {
    /**
     * TokenListener fills sessionId, appId, pid and udtoken; userName and id are left to whoever
     * made the model.
     */
    public String userName;
    public String udtoken;
    public String id;
    public String appId;
    public String sessionId;
    public String pid;
}
