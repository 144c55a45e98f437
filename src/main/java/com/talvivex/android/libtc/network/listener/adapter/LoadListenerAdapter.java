/*
 * Listener base for load callbacks whose networkCanceled and networkDidLoad do nothing, so a
 * subclass overrides only the events it handles and inherits the rest.
 */
package com.talvivex.android.libtc.network.listener.adapter;

import com.talvivex.android.libtc.network.listener.LoadListener;
import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 加载Adapter
 */
public abstract class LoadListenerAdapter extends NetworkListenerAdapter implements LoadListener {

    @Override
    public void networkCanceled(NetworkTask task) {

    }

    @Override
    public void networkDidLoad(NetworkTask task, String body) {

    }
}
