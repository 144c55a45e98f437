/*
 * Wraps a decode failure as a Runnable. When run, it sends the listener one message: the failing
 * data index, a newline, then the exception's message.
 */
package com.talvivex.android.libtc.chart.decode;

class DecodeErrorJob implements Runnable
{
    final ChartDataDecodeListener listener;
    final int index;
    final Exception exception;

    DecodeErrorJob(ChartDataDecodeListener listener, int index, Exception exception)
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
