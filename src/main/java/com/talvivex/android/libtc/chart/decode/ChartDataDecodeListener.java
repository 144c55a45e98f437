/*
 * Callback that receives either the decoded candle chart data or an error message.
 */
package com.talvivex.android.libtc.chart.decode;

import com.talvivex.android.libtc.chart.candle.CandleChartData;

public interface ChartDataDecodeListener {
    void kChartDataDecodeDone(CandleChartData chartData);

    void kChartDataDecodeError(String error);
}
