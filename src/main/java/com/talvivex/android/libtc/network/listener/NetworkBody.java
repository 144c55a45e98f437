package com.talvivex.android.libtc.network.listener;

import com.talvivex.android.libtc.network.task.NetworkTask;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 网络Body体
 */
public interface NetworkBody {

    /**
     * 类型
     *
     * @return 类型
     */
    String contentType();

    /**
     * 长度
     *
     * @return 长度
     */
    long dataLength();

    /**
     * 写入输出流
     *
     * @param network 任务
     * @param output  输出流
     * @throws IOException IO异常
     */
    void write(NetworkTask network, OutputStream output) throws IOException;
}
