/*
 * Creates pool threads with numbered names, each a daemon.
 */
package com.talvivex.android.libtc.network.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadFactory implements ThreadFactory {

    private AtomicInteger threadCounter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and increments before use, so the first thread is
        // NetworkTaskPool-1.
        Thread thread = new Thread(r, "NetworkTaskPool-" + threadCounter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
