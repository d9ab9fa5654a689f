package com.dralato.release.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device as the release server knows it: an id made on first use and kept.
 */
public class PhoneInformation {
    private final Context context;

    public PhoneInformation(Context context) {
        // Uses the application context, so keeping this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public String getDeviceCode() {
        String code = SpUtil.getString(context, "yy_device_code");
        // An absent key reads as "", so the first call makes and saves a random UUID. Later calls
        // return that same id until app data is cleared.
        if (TextUtils.isEmpty(code)) {
            code = UUID.randomUUID().toString();
            SpUtil.saveString(context, "yy_device_code", code);
        }
        return code;
    }
}
