/*
 * Task that reapplies the currency filter on the activity held by the given text watcher.
 */
package com.talvivex.android.currencylist.add;

class RefreshRunnable implements Runnable {
    final CurrencyAddTextWatcher watcher;

    RefreshRunnable(CurrencyAddTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.activity.applyFilter();
    }
}
