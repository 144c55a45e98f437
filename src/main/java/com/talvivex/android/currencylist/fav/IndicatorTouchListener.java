/*
 * On touch-down on a row's indicator, calls the holder's a(); returning true for every event keeps
 * the whole gesture on the indicator.
 */
package com.talvivex.android.currencylist.fav;

import android.view.MotionEvent;
import android.view.View;

class IndicatorTouchListener implements View.OnTouchListener {

    final FavViewHolder holder;

    IndicatorTouchListener(FavViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            holder.a();
        }
        return true;
    }
}
