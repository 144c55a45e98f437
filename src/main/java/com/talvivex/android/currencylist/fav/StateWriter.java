package com.talvivex.android.currencylist.fav;

import android.os.Bundle;

import com.talvivex.android.libtc.b.BundleWriter;

/**
 * Sends every current name as "string_array" and the incoming list of all codes, possibly null, as
 * "string_array2".
 */
class StateWriter implements BundleWriter {

    final AddClickListener owner;

    StateWriter(AddClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void write(Bundle bundle) {
        bundle.putStringArrayList("string_array", owner.activity.getSelectedCodes());
        bundle.putStringArrayList("string_array2", owner.activity.allCodes);
    }
}
