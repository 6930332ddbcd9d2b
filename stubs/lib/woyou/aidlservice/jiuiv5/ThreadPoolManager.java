/*
 * Stand-in for the Sunmi sample's ThreadPoolManager (woyou.aidlservice.jiuiv5): one shared
 * executor that really runs the print tasks on a background thread, in submission order.
 */
package woyou.aidlservice.jiuiv5;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "woyou-print");
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
