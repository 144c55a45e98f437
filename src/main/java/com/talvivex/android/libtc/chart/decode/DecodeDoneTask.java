/*
 * Runnable that hands one decoded CandleChartData to a ChartDataDecodeListener when run, so the
 * delivery can be passed to anything that executes a Runnable.
 */
package com.talvivex.android.libtc.chart.decode;

import com.talvivex.android.libtc.chart.candle.CandleChartData;

/**
 * 数据解析结果回调辅助类
 */
class DecodeDoneTask implements Runnable {

    final ChartDataDecodeListener decodeListener;
    final CandleChartData chartData;

    DecodeDoneTask(ChartDataDecodeListener l, CandleChartData data) {
        decodeListener = l;
        chartData = data;
    }

    @Override
    public void run() {
        decodeListener.kChartDataDecodeDone(chartData);
    }
}
