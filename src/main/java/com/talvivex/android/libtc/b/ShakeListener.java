/*
 * Callback that ShakeLogViewer fires when accelerometer changes pass its shake threshold.
 */
package com.talvivex.android.libtc.b;

public interface ShakeListener {
    void onShake();
}
