/*
 * Runs on the log thread, taking entries from LogService's queue and broadcasting each as a local
 * "LogViewAction" intent with a "Log" extra for LogBroadcastReceiver.
 */
package com.talvivex.android.libtc.b;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class LogWriter implements Runnable {
    final LogService service;

    LogWriter(LogService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // take blocks until an entry arrives.
                String log = LogService.logQueue.take();
                // The taken entry is held while the thread waits on the interned "LogViewAction"
                // literal, the same monitor showLogView notifies; later entries stay queued.
                if (!ShakeLogViewer.getInstance(this.service).isLogViewAttached()) {
                    /// No log-view is available for display
                    /// Buffer latest logs
                    synchronized ("LogViewAction") {
                        "LogViewAction".wait();
                    }
                }
                Intent intent = new Intent("LogViewAction");
                intent.putExtra("Log", log);
                LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);
            }
        } catch (InterruptedException e) {
            // Clearing the field lets startLogThread create a new thread.
            this.service.logThread = null;
        }
    }
}
