package com.talvivex.android.libtc.network.listener;

import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 网络监听器
 */
public interface NetworkListener {

    /**
     * 网络即将开始
     *
     * @param task 任务
     * @return 是否继续
     */
    boolean networkWillStart(NetworkTask task);

    /**
     * 网络执行中
     *
     * @param task 任务
     * @return 是否保持
     */
    boolean networkInProgress(NetworkTask task);

    /**
     * 网络被取消
     *
     * @param task 任务
     */
    void networkCanceled(NetworkTask task);

    /**
     * 网络完成
     *
     * @param task 任务
     */
    void networkDone(NetworkTask task);

    /**
     * 网络失败
     *
     * @param task 任务
     */
    void networkFailed(NetworkTask task);

}
