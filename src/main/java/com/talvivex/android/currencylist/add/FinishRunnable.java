/*
 * Delayed task that dismisses the activity's progress dialog, finishes the activity and suppresses
 * its exit transition animation.
 */
package com.talvivex.android.currencylist.add;

class FinishRunnable implements Runnable {
    final CurrencyAddListActivity activity;

    FinishRunnable(CurrencyAddListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
