package com.talvivex.android.libtc.network.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class TaskExecutor extends ScheduledThreadPoolExecutor {

    private TaskQueue<Runnable> queue = new TaskQueue<>();

    public TaskExecutor() {
        // Core pool of 10 threads; each thread comes from TaskThreadFactory and is a daemon.
        super(10,new TaskThreadFactory());
    }

    @Override
    public BlockingQueue<Runnable> getQueue() {
        return queue;
    }

}
