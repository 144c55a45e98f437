/*
 * Thread factory for the ThreadUtils pool that numbers threads from 1 and marks them as daemons.
 */
package com.talvivex.android.libtc.b;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    private AtomicInteger threadCount = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
        Thread newThread = new Thread(r, "TalvivexThreadFunc-" + threadCount.incrementAndGet());
        // Daemon threads do not keep the JVM from exiting.
        newThread.setDaemon(true);
        return newThread;
    }
}
