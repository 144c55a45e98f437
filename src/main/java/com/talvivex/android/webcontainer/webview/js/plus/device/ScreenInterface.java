/*
 * Lets page script read and set the window brightness and lock or unlock screen orientation, under
 * the name "AndroidScreen". Brightness is handled directly on the activity window. Orientation
 * requests are turned into ActivityInfo constants and passed to an OrientationController, which
 * must be set through setListener first, or those calls do nothing.
 */
package com.talvivex.android.webcontainer.webview.js.plus.device;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.OrientationController;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

public class ScreenInterface extends PlusImpl {

    /**
     * Receives orientation lock requests; while null, lockOrientation and unlockOrientation return
     * without effect.
     */
    private OrientationController listener;

    public ScreenInterface(CustomWebViewFrame webView) {
        super(webView);
    }

    public void setListener(OrientationController listener) {
        this.listener = listener;
    }

    /**
     * Returns the window's screenBrightness as text, for example "0.5"; a negative value such as
     * "-1.0" means the window does not override the system brightness.
     */
    @AndroidWebViewCall
    public String getBrightness() {
        return String.valueOf(mWebView.getActivity().getWindow().getAttributes().screenBrightness);
    }

    @AndroidWebViewCall
    public void setBrightness(String percent) {
        // Parsed on the caller's thread, so text that is not a number throws NumberFormatException
        // before any window change is posted.
        final float brightness = Float.parseFloat(percent);
        // Window attributes are changed on the main thread, and the attributes must be set back
        // with setAttributes for the new value to take effect.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Window window = mWebView.getActivity().getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.screenBrightness = brightness;
                window.setAttributes(attributes);
            }
        });
    }

    /**
     * Maps web-style orientation names to ActivityInfo constants; for example "landscape" becomes
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, which still lets the sensor flip between the two
     * landscape sides.
     */
    @AndroidWebViewCall
    public void lockOrientation(String orientation) {
        if (listener == null || TextUtils.isEmpty(orientation))
            return;
        int ori;
        if ("portrait-primary".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if ("portrait-secondary".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        else if ("landscape-primary".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else if ("landscape-secondary".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        else if ("portrait".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        else if ("landscape".equals(orientation))
            ori = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else
            ori = -99;
        // -99 marks an unrecognized name, so unknown strings are ignored instead of being passed
        // to lock.
        if (ori != -99)
            listener.lock(ori);
    }

    @AndroidWebViewCall
    public void unlockOrientation() {
        if (listener != null)
            listener.unlock();
    }

    @Override
    public String obj() {
        return "AndroidScreen";
    }
}
