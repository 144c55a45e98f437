package com.talvivex.android.libtc.network.filter;

/**
 * 网络标签
 */
public interface NetworkTag {
}
