/*
 * Rotates the hosting web view into landscape, undoes that, and restarts or quits the runtime
 * through RuntimePlus, and identifies itself by obj() as "AndroidExtra". The rotation uses the
 * screen width and the height less the status bar, swaps them for the view size and centres the
 * view with margins before turning it 90 degrees; the release call puts back full-size params and
 * zero rotation. Layout changes are posted to the main thread, while restart and quit run on the
 * calling thread.
 */
package com.talvivex.android.webcontainer.webview.extra;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;
import com.talvivex.android.webcontainer.webview.js.plus.runtime.RuntimePlus;

public class ExtraPlugin extends PlusImpl {

    /**
     * 获取屏幕的宽度和高度，返回int[]数组
     * int[]数组第一项为宽度，第二项为高度（已减去状态栏高度）
     */
    private int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int statusBarHeight = getStatusBarHeight(context);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels - statusBarHeight;
        return new int[]{width, height};
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        // When the dimen is missing or the lookup throws this stays 0, and getScreenSize then uses
        // the full height.
        int result = 0;
        Resources resources = context.getResources();
        try {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result += context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.w("---", "Cannot find status bar height.");
        }
        return result;
    }

    public ExtraPlugin(CustomWebViewFrame webViewFrame) {
        super(webViewFrame);
    }

    @Override
    public String obj() {
        return "AndroidExtra";
    }


    @AndroidWebViewCall
    public String webViewRotate() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    int[] screenSize = getScreenSize(mWebView.getContext());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    // Example: on a 1080x1920 screen with a 72 px status bar the size is [1080,
                    // 1848], so the view is 1848 wide and 1080 high, topMargin is 384 and
                    // leftMargin is -384. Its centre sits at (540, 924), and turned 90 degrees
                    // about it the view fills x 0..1080 and y 0..1848.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenSize[1], screenSize[0]);
                    lp.topMargin = (screenSize[1] - screenSize[0]) / 2;
                    lp.leftMargin = (screenSize[0] - screenSize[1]) / 2;
                    mWebView.setLayoutParams(lp);
                    mWebView.setRotation(90);
                }
            }
        });
        return "";
    }

    @AndroidWebViewCall
    public String webViewReleaseBlockResize() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // Does not undo the software layer type set during rotation.
                    mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    mWebView.setRotation(0);
                }
            }
        });
        return "";
    }

    @AndroidWebViewCall
    public String restart() {
        // A new RuntimePlus wraps the same web view on each call.
        new RuntimePlus(mWebView).restart();
        return "";
    }

    @AndroidWebViewCall
    public String quit() {
        new RuntimePlus(mWebView).quit();
        return "";
    }
}
