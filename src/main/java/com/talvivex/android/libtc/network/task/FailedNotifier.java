/*
 * Posted to the main-thread handler to report a failure, whose code and message the task holds.
 */
package com.talvivex.android.libtc.network.task;

class FailedNotifier implements Runnable {
    final NetworkTask task;

    FailedNotifier(NetworkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.mResultCallback.networkFailed(task);
    }
}
