/*
 * Reads the app's manifest meta-data Bundle and caches it in a static field shared by all the meta
 * getters. The first call that loads it decides the data for every later call, whatever Context
 * they pass. Getters fall back to a default, usually an empty string, when loading throws.
 * getVersionName and getPackageName read the package directly and do not touch the cache.
 */
package com.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class ManifestUtil {

    static Bundle metaData;

    public static int getMetaInt(Context context, String key) {
        return getMetaInt(context, key, 0);
    }

    /**
     * Once the Bundle is cached it answers directly; a missing key or a non-int value gives i.
     */
    public static int getMetaInt(Context context, String str, int i) {
        if (metaData != null) {
            return metaData.getInt(str, i);
        }
        int defValue=i;
        try {
            metaData = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            defValue= metaData.getInt(str, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Values of any type are turned into text by string concatenation, e.g. an int 5 gives "5"; a
     * missing key in the cached Bundle gives an empty string.
     */
    public static String getMetaMsg(Context context, String key) {
        if (metaData!=null){
            Object value = metaData.get(key);
            if (value == null) {
                return "";
            }
            return  value + "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            String  channel = metaData.get(key)+"";
            return channel;
        } catch (Exception e) {
            Log.e("groTTAd", e.getMessage());
        }
        return "";
    }
    public static String getMetaString(Context context, String str) {
        String defValue="";
        if (metaData != null) {
          // Bundle.getString returns null when the key is absent or its value is not a String.
          return metaData.getString(str);
        }
        try {
            metaData = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            defValue= metaData.getString(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * The default is returned for missing keys and for keys whose value is not a boolean.
     */
    public static boolean getMetaBoolean(Context context, String str, boolean b) {
        if (metaData == null) {
            // Called only to fill the cache; its string result is discarded.
            getMetaString(context, str);
        }
        return metaData == null ? b : metaData.getBoolean(str, b);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

}
