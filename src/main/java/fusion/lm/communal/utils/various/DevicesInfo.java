package fusion.lm.communal.utils.various;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts of PhoneInfo as one map.
 */
public class DevicesInfo {
    private final PhoneInfo info;

    public DevicesInfo(Context context) {
        info = PhoneInfo.getInstance(context);
    }

    /**
     * Builds a new map on each call. Values may be null, such as android_id when the system gives
     * none.
     */
    public Map<String, String> get() {
        Map<String, String> map = new HashMap<>();
        map.put("model", PhoneInfo.model);
        map.put("brand", PhoneInfo.brand);
        map.put("os_version", info.androidVersion);
        map.put("screen", info.resolution);
        map.put("android_id", info.android_Id);
        map.put("utma", info.utma);
        map.put("oaid", info.OAID);
        map.put("abis", info.abi);
        return map;
    }
}
