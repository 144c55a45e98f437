/*
 * Runs tasks on the main thread through a Handler, or in the background on a pool of ten daemon
 * threads; null tasks are ignored.
 */
package com.talvivex.android.libtc.b;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadUtils {

    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor = new ScheduledThreadPoolExecutor(10, new NamedThreadFactory());

    public static void runOnMainThread(Runnable func) {
        // Even with zero delay, the task is queued on the main looper rather than run inline.
        runOnMainThreadDelayed(func, 0L);
    }

    public static void runOnMainThreadDelayed(Runnable func, long delay) {
        if (func != null)
            mainHandler.postDelayed(func, delay);
    }

    public static void runInBackground(Runnable func) {
        // Exceptions thrown by the task are captured in the returned Future, which is discarded
        // here.
        if (func != null)
            executor.submit(func);
    }
}
