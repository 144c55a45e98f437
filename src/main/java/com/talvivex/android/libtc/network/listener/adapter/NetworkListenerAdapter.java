/*
 * Default listener where networkWillStart and networkInProgress return true, so the task continues
 * and is kept. The cancel, done and failure callbacks do nothing, so subclasses override only what
 * they need.
 */
package com.talvivex.android.libtc.network.listener.adapter;

import com.talvivex.android.libtc.network.listener.NetworkListener;
import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 网络adapter
 */
public abstract class NetworkListenerAdapter implements NetworkListener {

    @Override
    public boolean networkWillStart(NetworkTask task) {
        return true;
    }

    @Override
    public boolean networkInProgress(NetworkTask task) {
        return true;
    }

    @Override
    public void networkCanceled(NetworkTask task) {

    }

    @Override
    public void networkDone(NetworkTask task) {

    }

    @Override
    public void networkFailed(NetworkTask task) {

    }
}
