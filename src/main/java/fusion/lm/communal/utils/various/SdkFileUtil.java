package fusion.lm.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Trace of the SDK calls the game makes, one timed line each, in the cache dir's fusion_trace.log.
 */
public class SdkFileUtil {
    private static final SdkFileUtil instance = new SdkFileUtil();
    private File traceFile;

    public static SdkFileUtil getInstence() {
        return instance;
    }

    public void initCacheDirPath(Context context) {
        traceFile = new File(context.getCacheDir(), "fusion_trace.log");
    }

    /**
     * Synchronized so that lines from several threads don't interleave. The file is only appended
     * to, and the system may clear it along with the cache.
     */
    public synchronized void write(String action, Context context) {
        // Set up lazily when initCacheDirPath was not called first.
        if (traceFile == null) {
            initCacheDirPath(context);
        }
        try (FileWriter writer = new FileWriter(traceFile, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "  " + action + "\n");
        } catch (Exception e) {
            LmGameLogger.Ex("lmgame_sdk", e);
        }
    }
}
