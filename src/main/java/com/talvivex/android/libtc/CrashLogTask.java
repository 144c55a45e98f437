/*
 * Runnable that holds a handler and a throwable and passes the throwable to writeCrashLog when
 * run.
 */
package com.talvivex.android.libtc;

class CrashLogTask implements Runnable {
    final CrashHandler crashHandler;
    final Throwable error;

    CrashLogTask(CrashHandler crashHandler, Throwable error) {
        this.crashHandler = crashHandler;
        this.error = error;
    }

    @Override
    public void run() {
        crashHandler.writeCrashLog(error);
    }
}
