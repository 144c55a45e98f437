/*
 * Defers a decode error report: run() passes the listener a message built from the failing data
 * index and the exception's message, separated by a newline.
 */
package com.talvivex.android.libtc.chart.decode;

class DecodeErrorTask implements Runnable
{
	final ChartDataDecodeListener listener;
	final int index;
	final Exception exception;

	DecodeErrorTask(ChartDataDecodeListener listener, int index, Exception exception)
	{
		this.listener = listener;
		this.index = index;
		this.exception = exception;
	}

	@Override
	public void run() {
		listener.kChartDataDecodeError("Data index:" + index + "\n" + exception.getMessage());
	}
}
