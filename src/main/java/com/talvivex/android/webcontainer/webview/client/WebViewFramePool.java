/*
 * Keeps a pool of CustomWebViewFrame instances built for one WebContainerActivity. Frames are
 * created ahead of time into an idle queue, moved to an active queue by acquire, and handed back
 * through recycle. Recycled frames that use the system WebView are reset and reused while fewer
 * than five are idle. All other recycled frames, including Crosswalk-backed ones, are released.
 * clear releases every frame in both queues.
 */
package com.talvivex.android.webcontainer.webview.client;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebContainerActivity;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 实际上是一个WebView池：预先创建一定数量的WebView，后续新开或者回收WebView时，优先复用空闲的实例。
 */
public class WebViewFramePool {
    /**
     * Frames handed out by acquire and not yet recycled.
     */
    private final Queue<CustomWebViewFrame> activeFrames = new ConcurrentLinkedQueue<>();
    /**
     * Prepared frames waiting to be handed out. After recycle, only system-WebView frames come
     * back here.
     */
    private final Queue<CustomWebViewFrame> idleFrames = new ConcurrentLinkedQueue<>();
    private WebContainerActivity host;

    /**
     * 创建WebView池，并预先初始化一些WebView。
     *
     * @param context  context
     * @param warmApps 预初始化的WebView个数，至少为1
     */
    public WebViewFramePool(WebContainerActivity context, int warmApps) {
        this.host = context;
        // The pool always starts with at least one frame, e.g. warmApps of 0 or -3 becomes 1.
        warmUp(warmApps < 1 ? 1 : warmApps);
    }

    public static CustomWebViewFrame createFrame(Context context) {
        // The frame is inflated without a parent, so its layout params are set explicitly below.
        CustomWebViewFrame frame = (CustomWebViewFrame) LayoutInflater.from(context)
                .inflate(R.layout.wc_webview_frame, null, false);
        boolean internal = frame.useInternalWebView();
        // A Crosswalk view is only built when the context is an Activity, while the system WebView
        // works with any context. If neither holds, no frame is created and null is returned.
        if (internal || context instanceof Activity) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            frame.setLayoutParams(params);
            if (!internal) {
                XWalkJsBridgeView webView = new XWalkJsBridgeView(frame);
                webView.setTag("RealWebViewTag");
                webView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                webView.setUIClient(new WebViewUIClient(webView));
                // Index 0 puts the web view beneath any other children of the frame.
                frame.addView(webView, 0);
                frame.xwalkWebView = webView;
            } else {
                SystemJsBridgeView webView = new SystemJsBridgeView(frame);
                webView.setTag("RealWebViewTag");
                webView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                // The system view receives the shared WebSettings, whereas the Crosswalk view
                // above receives a WebViewUIClient instead.
                WebViewSettings.applyWebSettings(webView);
                frame.addView(webView, 0);
                frame.internalWebView = webView;
            }
            frame.setWebViewLoadDelegate(WebViewFrameDelegate.DEFAULT);
            return frame;
        }
        return null;
    }

    /**
     * 预先创建指定数量的WebView，并放入空闲队列。
     *
     * @param expectedCount 预创建的WebView个数
     */
    private void warmUp(final int expectedCount) {
        if (expectedCount < 1) return;
        for (int i = 0; i < expectedCount; i++) {
            // Null frames are skipped, so the idle queue can end up holding fewer than
            // expectedCount frames.
            CustomWebViewFrame frame = createFrame(host);
            if (frame != null) {
                frame.attachPlugins();
                idleFrames.add(frame);
            }
        }
    }

    /**
     * 获取一个WebView，如果没有可用的，会新创建一个。
     */
    public CustomWebViewFrame acquire() {
        if (idleFrames.size() < 1) {
            // When nothing is idle, exactly one new frame is created before polling.
            warmUp(1);
        }
        CustomWebViewFrame frame = idleFrames.poll();
        activeFrames.add(frame);
        return frame;
    }

    /**
     * 归还一个WebView
     */
    public void recycle(CustomWebViewFrame webView) {
        if (webView == null) {
            return;
        }
        activeFrames.remove(webView);
        // destroy runs on every recycled frame before the pool decides whether to reuse or release
        // it.
        webView.destroy();

        // Caps the idle queue: with 5 idle frames the returned frame is released, with 4 it is
        // reset and queued, making 5.
        final int maxIdles = 5;
        if (webView.useInternalWebView()) {
            if (idleFrames.size() >= maxIdles) {
                // 超过了最大空闲WebView数量，销毁新回收的WebView，以节省内存。
                webView.release();
            } else {
                // 当前空闲的WebView数量不足时，将新回收的WebView加入空闲队列。
                webView.setRotation(0);
                // Rotation and full-size layout params are reset, so a reused frame starts with
                // the same geometry as a newly created one.
                webView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                ));
                idleFrames.add(webView);
            }
        } else {
            webView.release();
        }
    }

    /**
     * 清除所有WebView
     */
    public void clear() {
        // Active frames are released too, so frames still held by callers become unusable after
        // clear.
        while (activeFrames.size() > 0) {
            activeFrames.poll().release();
        }
        while (idleFrames.size() > 0) {
            idleFrames.poll().release();
        }
    }

}
