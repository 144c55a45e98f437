/*
 * Posted to the main-thread handler to tell a task's callback the request has finished.
 */
package com.talvivex.android.libtc.network.task;

class DoneNotifier implements Runnable {
    final NetworkTask task;

    DoneNotifier(NetworkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.mResultCallback.networkDone(task);
    }
}
