/*
 * Holds one process-wide pair of device identifiers, an OAID and an Android ID, which prepare
 * fills in. Each id is resolved in the same order: the in-memory field, then a SharedPreferences
 * value read through SpUtil, then the Iplatform implementation, and, only when enable is true, a
 * self-derived value. The first non-empty result wins. Platform and self-derived results are
 * written to SpUtil, so later processes take the cache path. The Android ID resolves
 * synchronously, while the self-derived OAID arrives later through OAIdReflector, so getOaId can
 * return an empty string right after prepare.
 */
package com.dralato.release.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dralato.release.platform.Iplatform;

import java.security.MessageDigest;

/**
 * @Description {@linkplain #enable} 为 false 时, 不会从自行获取 oaid
 *              无论 {@linkplain #enable} 是否为 true, 都会优先从各平台统一获取/缓存 oaid
 */
public class DeviceInfo {
    /**
     * An empty string means not resolved yet, and the getters return it unchanged.
     */
    private String oaId = "";
    private String androidId = "";

    /**
     * Gates only the final self-lookup step of each id. It must be true before prepare runs to
     * have any effect on that call.
     */
    public static boolean enable = false;

    public static DeviceInfo getInstance() {
        return DeviceInfo.Holder.instance;
    }

    public String getOaId() {
        return oaId;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Both steps share one try, so an exception while preparing the Android ID skips the OAID for
     * this call. Calling prepare again retries only the ids still empty, because each step returns
     * early once its field holds a value.
     */
    public void prepare(Context context, Iplatform iPlatform) {
        try {
            prepareAndroidId(context, iPlatform);
            prepareOAId(context, iPlatform);
        } catch (Exception e) {
            e.printStackTrace();
            log("Error preparing device info: " + e.getMessage());
        }
    }


    private void prepareOAId(Context context, Iplatform iPlatform) {
        // 第一步：优先从 SDK 内部缓存表获取
        if (!TextUtils.isEmpty(oaId)) {
            log("OAId from memory: " + oaId);
            return;
        }
        // A cache hit is not written back. Only platform and self-derived values are saved.
        String oaIdFromCache = SpUtil.getString(context, "merge_sdk_save_oaid");
        if (!TextUtils.isEmpty(oaIdFromCache)) {
            log("OAId from cache: " + oaIdFromCache);
            oaId = oaIdFromCache;
            return;
        }
        // 第二步：从各平台统一获取
        String oaIdFromPlatform = iPlatform.getOaId(context);
        if (!TextUtils.isEmpty(oaIdFromPlatform)) {
            log("OAId from platform: " + oaIdFromPlatform);
            oaId = oaIdFromPlatform;
            SpUtil.saveString(context, "merge_sdk_save_oaid", oaId);
            return;
        }
        if (!enable) {
            log("OAId not enabled, empty");
            return;
        }
        // 第三步：自行获取
        OAIdReflector.getOAId(context, new OAIdReflector.Callback() {
            @Override
            public void onResult(String oaId) {
                log("OAId from reflection: " + oaId);
                if (!TextUtils.isEmpty(oaId)) {
                    DeviceInfo.this.oaId = oaId;
                    SpUtil.saveString(context, "merge_sdk_save_oaid", oaId);
                }
            }
        });
    }

    private void prepareAndroidId(Context context, Iplatform iPlatform) {
        // 第一步：优先从 SDK 内部缓存表获取
        if (!TextUtils.isEmpty(androidId)) {
            log("AndroidId from memory: " + androidId);
            return;
        }
        // The Android ID cache key is spelled differently from the OAID key and must stay
        // byte-identical to read previously saved values.
        String androidIdFromCache = SpUtil.getString(context, "marge_sdk_save_androidId");
        if (!TextUtils.isEmpty(androidIdFromCache)) {
            log("AndroidId from cache: " + androidIdFromCache);
            androidId = androidIdFromCache;
            return;
        }
        // 第二步：从各平台统一获取
        String androidIdFromPlatform = iPlatform.getAndroidId(context);
        if (!TextUtils.isEmpty(androidIdFromPlatform)) {
            log("AndroidId from platform: " + androidIdFromPlatform);
            androidId = androidIdFromPlatform;
            SpUtil.saveString(context, "marge_sdk_save_androidId", androidId);
            return;
        }
        if (!enable) {
            log("AndroidId not enabled, empty");
            return;
        }
        // 第三步：自行获取
        String androidIdFromDevice = getEncryptAndroidId(context);
        if (!TextUtils.isEmpty(androidIdFromDevice)) {
            log("AndroidId from device: " + androidIdFromDevice);
            androidId = androidIdFromDevice;
            SpUtil.saveString(context, "marge_sdk_save_androidId", androidId);
        }
    }


    /**
     * Hashes the raw ANDROID_ID joined to Build.MODEL with an underscore, for example "abc" on
     * model "X" hashes "abc_X". An empty ANDROID_ID returns "" without hashing.
     */
    private String getEncryptAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? "" : stringToMD5(androidId + "_" + Build.MODEL);
    }

    /**
     * Produces 32 lowercase hex characters from MD5's 16 bytes, or null if digesting throws. The
     * caller's TextUtils.isEmpty check treats null like empty.
     */
    private String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    plainText.getBytes("UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(secretBytes.length * 2);
        for (byte b : secretBytes) {
            // Masking turns the signed byte into 0..255. Values below 16 get a leading zero so
            // every byte is two characters, for example 0x0a becomes "0a" rather than "a".
            int value = b & 0xff;
            if (value < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(value));
        }
        return stringBuilder.toString();
    }


    private void log(String msg) {
        SDKLog.e("YYRelease", "[DeviceInfo] " + msg);
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance even under concurrent calls.
     */
    private static class Holder {
        private static final DeviceInfo instance = new DeviceInfo();
    }
}
