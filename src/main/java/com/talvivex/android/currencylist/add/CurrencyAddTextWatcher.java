package com.talvivex.android.currencylist.add;

import android.text.Editable;
import android.text.TextWatcher;

import com.talvivex.android.libtc.b.ThreadUtils;

/**
 * The filter field's watcher: keeps the text as the activity's query and reruns its filter.
 */
class CurrencyAddTextWatcher implements TextWatcher {
    final CurrencyAddListActivity activity;

    CurrencyAddTextWatcher(CurrencyAddListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        CurrencyAddListActivity.query = s.toString();
        ThreadUtils.runOnMainThread(new RefreshRunnable(this));
    }
}
