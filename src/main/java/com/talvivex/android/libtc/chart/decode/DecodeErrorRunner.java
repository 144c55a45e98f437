/*
 * Runnable that reports a decode failure to the listener. The message is "Data index:" plus the
 * index, then a newline, then the exception's message.
 */
package com.talvivex.android.libtc.chart.decode;

class DecodeErrorRunner implements Runnable
{
	final ChartDataDecodeListener listener;
	final int index;
	final Exception exception;

	DecodeErrorRunner(ChartDataDecodeListener listener, int index, Exception exception)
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
