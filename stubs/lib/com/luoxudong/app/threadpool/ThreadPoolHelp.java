/*
 * Stand-in for ThreadPoolHelp (com.luoxudong.app.threadpool): Builder.single().builder() hands
 * back one shared single-thread ExecutorService, so every Runnable given to it really runs, one
 * after another in submission order, on a background (daemon) thread.
 */
package com.luoxudong.app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolHelp {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static ExecutorService single;

    private ThreadPoolHelp() {
    }

    private static synchronized ExecutorService singleExecutor() {
        if (single == null || single.isShutdown()) {
            single = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThreadPoolHelp-single-" + THREAD_COUNT.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return single;
    }

    public static final class Builder {

        private Builder() {
        }

        /** A builder for the shared single-thread pool. */
        public static Builder single() {
            return new Builder();
        }

        public ExecutorService builder() {
            return singleExecutor();
        }
    }
}
