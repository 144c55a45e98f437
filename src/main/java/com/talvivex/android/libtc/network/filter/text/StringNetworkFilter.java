/*
 * Adapts a generic match call to text matching: matches ignores the task and casts the object to
 * String for the subclass's matchString, so a non-String object throws ClassCastException.
 */
package com.talvivex.android.libtc.network.filter.text;

import com.talvivex.android.libtc.network.filter.NetworkTag;
import com.talvivex.android.libtc.network.task.NetworkTask;

/**
 * 文本过滤器
 */
public abstract class StringNetworkFilter implements NetworkTag {

    /**
     * 字符串匹配
     *
     * @param text 匹配字符串
     * @return 是否匹配
     */
    protected abstract boolean matchString(String text);


    public boolean matches(NetworkTask task, Object object) {
        return matchString((String) object);
    }

}
