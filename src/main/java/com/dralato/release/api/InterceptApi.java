package com.dralato.release.api;

import com.dralato.release.net.JsonResponse;

import java.util.TreeMap;

/**
 * The release server's login check: whether this user may play on this device.
 */
public class InterceptApi {
    public String appId;
    public String platformId;
    public String uid;
    public String deviceId;
    public String androidId;
    public String oaid;
    public String guestid;
    /**
     * postExecute hands this to NetTask, so set it before posting.
     */
    private JsonResponse response;

    public void setResponse(JsonResponse response) {
        this.response = response;
    }

    public JsonResponse getResponse() {
        return response;
    }

    /**
     * Built fresh from the public fields on each call. An unset field goes in as a null value.
     * Keys sort as androidId, appId, deviceId, guestid, oaid, platformId, uid.
     */
    public TreeMap<String, String> getParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appId", appId);
        params.put("platformId", platformId);
        params.put("uid", uid);
        params.put("deviceId", deviceId);
        params.put("androidId", androidId);
        params.put("oaid", oaid);
        params.put("guestid", guestid);
        return params;
    }
}
