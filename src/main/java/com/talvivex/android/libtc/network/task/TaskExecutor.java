package com.talvivex.android.libtc.network.task;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor() {
        // Core pool of 10 threads; each thread comes from TaskThreadFactory and is a daemon. Tasks
        // waiting for a thread sit in a TaskQueue, so the newest is taken first.
        super(10, 10, 0L, TimeUnit.MILLISECONDS, new TaskQueue<Runnable>(), new TaskThreadFactory());
    }

}
