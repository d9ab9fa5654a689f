/*
 * Declares a source of a helper that requests the advertising identifier for an activity.
 */
package fusion.lm.communal.utils;

import android.app.Activity;

public interface IOaidProxy {
    interface IOaid {
        void getAdvertisingIdInfo(Activity context);
    }

    IOaid getProxy();
}
