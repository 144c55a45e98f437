/*
 * Requests single runtime permissions for one Activity and routes the results back by request
 * code. requestPermission sends the request through ActivityCompat. onRequestResult takes the
 * arguments of the activity's permission-result callback and drops them unless a listener is set
 * and the code matches the one sent. It then reports each permission to the listener as gained or
 * denied.
 */
package com.talvivex.android.libtc.a;

import android.content.pm.PackageManager;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.talvivex.android.libtc.b.Logger;

public class PermissionRequester {
    private static final String[] EMPTY = new String[] {};
    private static int requestCodeBase = 1;

    private Activity activity;
    private int requestCode;
    private PermissionListener listener;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void requestPermission(String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * permissions[i] and grantResults[i] describe the same permission; an empty grantResults array
     * produces no callbacks.
     */
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null)
            return;

        if (this.requestCode != requestCode)
            return;

        for (int i = 0; i < grantResults.length; i++) {
            // Any value other than PERMISSION_GRANTED counts as a denial.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Logger.debug("permission denied: " + permissions[i]);
                listener.permissionDenied(permissions[i]);
            } else {
                Logger.debug("permission allowed: " + permissions[i]);
                listener.permissionGained(permissions[i]);
            }
        }
    }
}
