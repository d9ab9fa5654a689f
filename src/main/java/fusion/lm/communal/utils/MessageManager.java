package fusion.lm.communal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the heartbeat is posted to.
 */
public class MessageManager {
    private static final MessageManager instance = new MessageManager();
    private Handler handler;

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so only one handler is made; it runs posts on the main thread whatever thread
     * calls.
     */
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
