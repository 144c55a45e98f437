/*
 * Holds a finished decode result with its listener, so that running it later hands the result to
 * the listener's done callback.
 */
package com.talvivex.android.libtc.chart.decode;

import com.talvivex.android.libtc.chart.candle.CandleChartData;

class DecodeDoneNotifier implements Runnable
{
	final ChartDataDecodeListener listener;
	final CandleChartData result;

	DecodeDoneNotifier(ChartDataDecodeListener listener, CandleChartData result)
	{
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		listener.kChartDataDecodeDone(result);
	}
}
