package com.dralato.release.platform;

import android.app.Activity;

import com.dralato.release.inter.StringCallBack;

/**
 * Holds the platform's anti-addiction hook.
 */
public class RealInfoHand {
    /**
     * One static slot for the whole process.
     */
    private static OnChangeAntiAddiction antiAddiction;

    public interface OnChangeAntiAddiction {
        void doSome(Activity activity, StringCallBack callBack);
    }

    /**
     * A later register replaces the earlier hook; null clears it.
     */
    public static void register(OnChangeAntiAddiction onChangeAntiAddiction) {
        antiAddiction = onChangeAntiAddiction;
    }
}
