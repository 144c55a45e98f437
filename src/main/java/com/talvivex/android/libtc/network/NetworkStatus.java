/*
 * Reports whether the device has a usable active network, using the connectivity service fetched
 * once in the constructor.
 */
package com.talvivex.android.libtc.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    private ConnectivityManager connectivityManager;

    public NetworkStatus(Context context) {
        if (context == null)
            throw new IllegalArgumentException("Context should not be null!");
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // No active network (null) counts as unavailable, as does one that reports itself not
        // available.
        if (info != null && info.isAvailable()) {
            return true;
        }

        return false;
    }

}
