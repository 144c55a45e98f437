package com.talvivex.android.libtc.network.task;

import com.talvivex.android.libtc.network.listener.LoadListener;

/**
 * Delivers the text on the main thread. The cast holds because TextNetworkTask bounds T by
 * LoadListener.
 */
class LoadNotifier implements Runnable {
    final TextNetworkTask task;
    final String result;

    LoadNotifier(TextNetworkTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        ((LoadListener) task.mResultCallback).networkDidLoad(task, result);
    }
}
