/*
 * Runnable that decodeJson posts through ThreadUtils.runOnMainThread. When run, it hands the
 * stored chart data, which can be null, to the listener's kChartDataDecodeDone.
 */
package com.talvivex.android.libtc.chart.decode;

import com.talvivex.android.libtc.chart.candle.CandleChartData;

class JsonDecodeDoneNotifier implements Runnable {
    final ChartDataDecodeListener listener;
    final CandleChartData chartData;

    JsonDecodeDoneNotifier(ChartDataDecodeListener listener, CandleChartData chartData) {
        this.listener = listener;
        this.chartData = chartData;
    }

    @Override
    public void run() {
        listener.kChartDataDecodeDone(chartData);
    }

}
