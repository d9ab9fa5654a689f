package fusion.lm.communal.utils.various;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import fusion.lm.communal.utils.SystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;

public class DevicesUtils {

    /**
     * The cpu's hardware line of /proc/cpuinfo, or Build.HARDWARE when there is none.
     */
    public static String getSimpleCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first matching line wins: "Hardware\t: abc" gives "abc". A line with no
                // colon is returned whole.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            LmGameLogger.d("lmgame_utils", "cpuinfo: " + e.getMessage());
        }
        return Build.HARDWARE;
    }

    /**
     * False when the device has no sensor service or no light sensor.
     */
    public static boolean hasLightSensorManager(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    public static String getProperties(String key, String def) {
        String value = SystemProperties.getInstance().get(key);
        // Gives def also when the property is set but empty.
        return value == null || value.isEmpty() ? def : value;
    }
}
