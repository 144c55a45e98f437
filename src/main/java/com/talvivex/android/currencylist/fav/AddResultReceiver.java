/*
 * Turns a local "currency_add_did_select" broadcast into a call to
 * CurrencyListActivity.onActivityResult with requestCode 32 and RESULT_OK, so broadcast results go
 * through the same merge as activity results.
 */
package com.talvivex.android.currencylist.fav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AddResultReceiver extends BroadcastReceiver {

    final CurrencyListActivity activity;

    AddResultReceiver(CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onActivityResult(32, Activity.RESULT_OK, intent);
    }
}
