package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cn.lm.sdk.util.MD5Util;

import org.json.JSONObject;

/**
 * Channels, request signing and reply checks of the XY SDK. A sign is the md5 of the parameters
 * as "k=v&k=v" sorted by name, followed by the app secret.
 */
public class SdkUtils {

    /** The game's channel: its package. */
    public static String getChannel(Context context) {
        // The game's channel is simply its package name.
        return context.getPackageName();
    }

    /** The host's channel: the XY emulator's, "" on a phone. */
    public static String getLorretraChannel() {
        // "" when the property is unset or cannot be read.
        return SystemProps.getprop("ro.lorretra.channel", "");
    }

    public static String getRoVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isApkDebugable(Context context) {
        // Follows the debuggable flag of the app's manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getSign(TreeMap<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values go into the sign unencoded, with null as "". For example, {appid=7, id=ab}
            // and secret s sign md5("appid=7&id=abs").
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        // The secret is appended with no separator.
        return get32MD5Str(text + secret);
    }

    public static String getSign2(TreeMap<String, String> params, String secret) {
        // Gives exactly the same result as getSign.
        return getSign(params, secret);
    }

    public static String getContentSignature(List<RequestParam> params, String secret) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (RequestParam param : params) {
            // With duplicate names, the last value wins.
            sorted.put(param.getName(), param.getValue());
        }
        return getSign(sorted, secret);
    }

    /** The parameters as a form body. */
    public static String getAddr(TreeMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // The body is encoded as UTF-8 form data, where a space becomes "+".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this cannot be reached.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /**
     * True for a reply with rc 0. Otherwise, when report is set, the handler gets 5 for no reply
     * (network) or 2 for a refusal (app id or secret).
     */
    public static boolean parseHttpResponse(Handler handler, String response, boolean report) {
        int what;
        // A null or empty reply means the request never got through.
        if (TextUtils.isEmpty(response)) {
            what = 5;
        } else {
            try {
                // A reply that is not JSON, or has an rc other than 0, falls to code 2.
                if (new JSONObject(response).optInt("rc", -1) == 0) {
                    return true;
                }
            } catch (Exception e) {
                // not a reply of the XY server
            }
            what = 2;
        }
        // With report off the handler is never touched, so it may then be null.
        if (report) {
            handler.sendEmptyMessage(what);
        }
        return false;
    }

    /** The device type that init names, else phone or emulator as the system says. */
    public static String getDeviceType(String path) {
        // A type named by init always wins over the system check.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        return SystemProps.platformIsPhone() ? "phone" : "emulator";
    }

    public static String get32MD5Str(String text) {
        return MD5Util.md5(text);
    }
}
