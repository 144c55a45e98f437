/*
 * Click handler for the add button: hands IntentBuilder the "CurrencyAddAction" action, a
 * StateWriter for the outgoing bundle, and 32, the requestCode that
 * CurrencyListActivity.onActivityResult checks for.
 */
package com.talvivex.android.currencylist.fav;

import android.view.View;

import com.talvivex.android.libtc.b.IntentBuilder;

class AddClickListener implements View.OnClickListener {

    final CurrencyListActivity activity;

    AddClickListener(CurrencyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentBuilder
                .from(activity)
                .actionForResult("CurrencyAddAction", new StateWriter(this),
                        32)
                .checkActivityContext();
    }
}
