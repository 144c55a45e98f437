package com.talvivex.android.webcontainer.webview.client;

/**
 * 页面配置接口
 */
public interface WebViewOptions {
    /**
     * 获取WebView的样式及宽高。
     */
    String getStyle();

    /**
     * 通知WebView对指定选项进行设置。
     */
    void setOption(String option, boolean enable);

    /**
     * 设置WebView是否允许交互。
     */
    void setEnabled(boolean enable);

    /**
     * 设置位置和大小。
     */
    void setSizes(int[] sizes);

    /**
     * 获取WebView的位置和大小。
     */
    int[] getSizes();
}
