/*
 * Reacts to a broadcast by checking the shared network client's status. When the network is
 * available it shows a toast and restarts MessageService with MessageReSub set, which reconnects
 * with the saved subjects unless closing is set.
 */
package com.talvivex.android.libtc.network.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talvivex.android.libtc.WebApp;

/**
 * 监听网络改变
 */

public class MessageNetworkChangeBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WebApp.sharedInstance().networkClient().getNetworkStatus().isNetworkAvailable()) {
            Toast.makeText(context, "网络状态改变, 当前状态可用, 重新订阅.", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(context, MessageService.class);
            i.putExtra("MessageReSub", true);
            context.startService(i);
        }
    }
}
