package com.dralato.release.platform;

import com.dralato.release.net.JsonResponse;
import com.dralato.release.net.NetTask;
import com.dralato.release.util.SDKUtils;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Has the release server check an XY login (the user's signed fields); code 0 gives its userId.
 */
public class XiaoYao_CheckToken {

    public static void check(BasePlatform platform, HashMap<String, String> entity, JsonResponse response) {
        // A copy, so the caller's entity is left unchanged.
        TreeMap<String, String> params = new TreeMap<>(entity);
        // Put after the copy, so these override any appId or platformId already in entity.
        params.put("appId", SDKUtils.getAppId(platform.mActivity));
        params.put("platformId", platform.getPlatformId());
        new NetTask().post("check_token", params, response);
    }
}
