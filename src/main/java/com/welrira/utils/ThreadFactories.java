package com.welrira.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories for the app's executors. Threads are named after the pool and numbered from 1
 * ("RouteStore-1", "RouteStore-2", ...), so they can be told apart in traces.
 */
public final class ThreadFactories {

    private ThreadFactories() {
    }

    public static ThreadFactory named(String name) {
        return named(name, Thread.NORM_PRIORITY);
    }

    /**
     * The priority is clamped to the range Thread accepts, so 0 runs at MIN_PRIORITY.
     */
    public static ThreadFactory named(final String name, int priority) {
        final int threadPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public final Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
