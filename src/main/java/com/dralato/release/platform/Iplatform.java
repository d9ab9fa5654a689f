package com.dralato.release.platform;

import android.content.Context;

/**
 * What a platform can tell of the device; "" when it cannot.
 */
public interface Iplatform {
    /**
     * BasePlatform returns "" for both unless a platform overrides them.
     */
    String getOaId(Context context);

    String getAndroidId(Context context);
}
