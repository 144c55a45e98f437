package com.talvivex.android.libtc.network.listener;

import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 加载监听器
 */
public interface LoadListener extends NetworkListener {

    /**
     * 网络加载完成
     *
     * @param task 任务
     * @param body Body体
     */
    void networkDidLoad(NetworkTask task, String body);

}
