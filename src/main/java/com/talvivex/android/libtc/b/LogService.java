/*
 * Service that buffers log entries in a bounded queue shared with LogWriter and keeps the writer
 * thread running. Each start intent with an "Enqueue" extra, as sent by Logger.enqueueLog, adds
 * one entry.
 */
package com.talvivex.android.libtc.b;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingDeque;

public class LogService extends Service {
    /**
     * Static so LogWriter can read it; holds at most 2000 entries after each enqueue.
     */
    static LinkedBlockingDeque<String> logQueue = new LinkedBlockingDeque<>();
    Thread logThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startLogThread() {
        // Also replaces a thread that has ended, such as after LogWriter was interrupted.
        if (logThread == null || !logThread.isAlive()) {
            logThread = new Thread(new LogWriter(this), "Log");
            logThread.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which carries no entry.
        if (null == intent)
            return START_STICKY;

        String logEntry = intent.getStringExtra("Enqueue");
        if (logEntry == null) {
            return START_STICKY;
        }
        startLogThread();
        logQueue.offer(logEntry);
        // Drops the oldest entries from the head so the newest 2000 remain.
        while (logQueue.size() > 2000) {
            logQueue.poll();
        }

        return START_STICKY;
    }
}
