package com.dralato.release.api;

import java.util.TreeMap;

/**
 * The release server's session for a checked platform user.
 */
public class GetTokenApi {
    /**
     * Sorted by key, so the form always goes out as appId, birthday, isAuthenticated, platformId,
     * uid, whatever order the setters ran in.
     */
    private final TreeMap<String, String> params = new TreeMap<>();

    public void setAppId(String appId) {
        params.put("appId", appId);
    }

    public void setPlatformId(String platformId) {
        params.put("platformId", platformId);
    }

    public void setUid(String uid) {
        params.put("uid", uid);
    }

    public void setIsAuthenticated(String isAuthenticated) {
        params.put("isAuthenticated", isAuthenticated);
    }

    public void setBirthday(String birthday) {
        params.put("birthday", birthday);
    }

    /**
     * Returns the live map, not a copy, so a later setter call changes what a later request sends.
     */
    public TreeMap<String, String> getParams() {
        return params;
    }
}
