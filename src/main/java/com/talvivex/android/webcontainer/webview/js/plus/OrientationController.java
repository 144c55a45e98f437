/*
 * Callbacks through which screen orientation is locked or unlocked, and a window is opened.
 */
package com.talvivex.android.webcontainer.webview.js.plus;

import com.talvivex.android.webcontainer.webview.js.plus.manager.ShowParams;

public interface OrientationController {
    public void openWindow(ShowParams params);
    public void lock(int code);
    public void unlock();
}
