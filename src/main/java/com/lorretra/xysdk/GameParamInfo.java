package com.lorretra.xysdk;

/**
 * The game's XY app id and secret.
 */
public class GameParamInfo {
    /**
     * Sent as appid with every ApiClient2 call and added to the recharge page address.
     */
    private String appid;
    private String appsecret;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }
}
