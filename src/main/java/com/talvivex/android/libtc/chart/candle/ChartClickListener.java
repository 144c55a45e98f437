/*
 * Click listener for CandleChartView that keeps a reference to the view and does nothing when
 * clicked.
 */
package com.talvivex.android.libtc.chart.candle;

import android.view.View;

class ChartClickListener implements View.OnClickListener {

    final CandleChartView chartView;

    ChartClickListener(CandleChartView view) {
        chartView = view;
    }

    @Override
    public void onClick(View v) {
    }
}
