package fusion.lm.communal.utils.various;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads: network calls and reports run here, off the main thread.
 */
public class ThreadManager {
    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares this
     * one pool.
     */
    private static final ThreadManager instance = new ThreadManager();
    /**
     * A cached pool never queues tasks: an idle thread is reused, and a new one is started when
     * none is free.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public static ThreadManager getInstance() {
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * The returned Future is dropped, so an exception from the task stays inside it and is not
     * rethrown on the worker thread, unlike execute.
     */
    public void submit(Runnable runnable) {
        threadPool.submit(runnable);
    }
}
