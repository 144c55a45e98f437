/*
 * Builds candle input for chart tests and runs ChartDataParser.decode the way the app does.
 * Records are made by json(), optionally gzipped, decoded on a worker thread, and then the main
 * looper is idled so that callbacks posted there have run. The returned Decoded holds the last
 * data, every error string, and whether every callback arrived on the main thread.
 */
package com.talvivex.android.libtc.chart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvivex.android.libtc.chart.candle.CandleChartData;
import com.talvivex.android.libtc.chart.decode.ChartDataDecodeListener;
import com.talvivex.android.libtc.chart.decode.ChartDataParser;
import com.talvivex.android.libtc.chart.decode.DecodeOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/** Chart data made by the tests, and a decode that reports like the app's listeners see it. */
public final class ChartTestData {

    /** 2024-01-02 03:04:05 in the default time zone, in epoch milliseconds. */
    public static final long START = time("2024-01-02 03:04:05");

    /**
     * Uses a fixed pattern in the default time zone. A malformed string becomes an unchecked
     * exception, so this can initialise START.
     */
    public static long time(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateTime)
                    .getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** JSON records of {open, close, low, high} in hundredths, five minutes apart from START. */
    public static String json(int[]... candles) {
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < candles.length; i++) {
            int[] c = candles[i];
            // Record i has datetime START + i × 300000 ms as a quoted number, and its prices are
            // plain integers. For the first record from rising(2) these are open 990, close 1000,
            // low 980 and high 1020.
            records.append(i == 0 ? "" : ",").append(String.format(Locale.US,
                    "{\"datetime\":\"%d\",\"open\":%d,\"close\":%d,\"low\":%d,\"high\":%d}",
                    START + i * 300000L, c[0], c[1], c[2], c[3]));
        }
        return "{\"bdata\":[" + records + "]}";
    }

    /** count candles whose close rises by a hundredth from 10.00. */
    public static int[][] rising(int count) {
        int[][] candles = new int[count][];
        for (int i = 0; i < count; i++) {
            // Candle i is open 990+i, close 1000+i, low 980+i and high 1020+i, so low < open <
            // close < high always holds.
            candles[i] = new int[]{990 + i, 1000 + i, 980 + i, 1020 + i};
        }
        return candles;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are complete only after the try
        // block.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /** Decodes on a background thread, as the chart plugin does, then runs the main thread. */
    public static Decoded decode(String data, DecodeOptions options) throws Exception {
        return decode(data.getBytes(StandardCharsets.UTF_8), options);
    }

    public static Decoded decode(byte[] data, DecodeOptions options) throws Exception {
        Decoded decoded = new Decoded();
        // The one-element array lets the lambda hand a throwable back, and join makes that write
        // visible here.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                ChartDataParser.decode(new ByteArrayInputStream(data), options, decoded);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        thread.start();
        thread.join();
        if (thrown[0] != null) {
            // Anything the parser throws, rather than reporting to the listener, fails the test
            // with the throwable as the cause.
            throw new AssertionError("decode threw", thrown[0]);
        }
        // Runs the callbacks the parser posted to the main looper. Without this, data and errors
        // could still be empty when the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return decoded;
    }

    /** What the listener was told, and whether always on the main thread. */
    public static class Decoded implements ChartDataDecodeListener {
        public CandleChartData data;
        public final List<String> errors = new ArrayList<>();
        /**
         * Starts true and is ANDed on every callback, so a single call off the main thread leaves
         * it false for good.
         */
        public boolean onMainThread = true;

        @Override
        public void kChartDataDecodeDone(CandleChartData chartData) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            data = chartData;
        }

        @Override
        public void kChartDataDecodeError(String error) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            errors.add(error);
        }
    }
}
