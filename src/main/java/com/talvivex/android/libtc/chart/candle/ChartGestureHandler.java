/*
 * Gesture listener that refreshes the candle header from the drawn range in a(). In b(), while
 * highlighting is off, it vibrates and marks the renderer dirty.
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.f.k;

import android.view.MotionEvent;

import com.talvivex.android.libtc.chart.ChartGestureAdapter;
import com.talvivex.android.libtc.b.Logger;

/**
 * K线图 Touch 事件监听
 */
class ChartGestureHandler extends ChartGestureAdapter {

    final CandleChartView chartView;

    ChartGestureHandler(CandleChartView view) {
        chartView = view;
    }

    @Override
    public void a(MotionEvent me, float velocityX, float velocityY) {
        if ( ! chartView.chart.i()) {
            k entry = chartView.getCurrentXMaxEntry();
            if ( ! entry.f) {
                chartView.headerViews.bindEntry(entry);
            }
        } else {
            chartView.chart.j(null);
        }
    }

    @Override
    public void b(MotionEvent me) {
        if ( ! chartView.chart.isHighlightEnabled()) {
            try {
                // vibrator is null before setup(); the pattern {0, 100} vibrates once for 100 ms,
                // and -1 means no repeat.
                if (chartView.vibrator != null)  {
                    // 判断是否可以震动并进行震动处理
                    chartView.vibrator.vibrate(new long[]{0, 100}, -1);
                }
            } catch (Exception ex) {
                // Failures are only logged, so markDirty still runs.
                Logger.error("No vibrate permission.");
            }
            chartView.chart.markDirty();
        }
    }
}
