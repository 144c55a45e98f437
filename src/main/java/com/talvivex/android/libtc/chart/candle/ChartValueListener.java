/*
 * Value-selection listener that shows the selected entry in the candle chart header; the cast
 * expects every selected entry to be a k.
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.f.k;
import a.a.b.a.a.f.o;

/**
 * K 线图数值选取监听
 */
class ChartValueListener implements a.a.b.a.a.i.c {

    final CandleChartView chartView;

    ChartValueListener(CandleChartView view) {
        chartView = view;
    }

    @Override
    public void a(o e, int dataSetIndex, a.a.b.a.a.e.h h) {
        k candleEntry = (k) e;
        chartView.headerViews.bindEntry(candleEntry);
    }

    @Override
    public void b() {

    }
}
