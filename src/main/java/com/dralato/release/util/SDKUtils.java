package com.dralato.release.util;

import android.content.Context;

import com.module.utils.ManifestUtil;

/**
 * The game's settings for the release SDK.
 */
public class SDKUtils {

    /** The game's app id (meta-data XiaoYao_AppId), which the release server knows it by. */
    public static String getAppId(Context context) {
        // Read from the manifest on every call; nothing is cached.
        return ManifestUtil.getMetaMsg(context, "XiaoYao_AppId");
    }
}
