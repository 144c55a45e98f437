package com.talvivex.android.libtc.network.task;

import com.talvivex.android.libtc.network.delegate.TextNetworkDelegate;

/**
 * Delivers the text on the main thread. The cast holds because TextNetworkTask bounds T by
 * TextNetworkDelegate.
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
        ((TextNetworkDelegate) task.mResultCallback).networkDidLoad(task, result);
    }
}
