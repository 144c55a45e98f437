package com.talvivex.android.libtc.network.filter;

import android.content.Context;

import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 网络拦截器
 */
public interface NetworkFilter {

    /**
     * 是否接收拦截
     *
     * @param network 网络请求
     * @return 是否拦截
     */
    boolean accept(Context context, NetworkTask network);
}
