/*
 * Runs the chart decoder through the shared decode helper for three inputs: JSON, a delimited
 * string and a Huffman-coded binary. The tests check that each input gives the same candle set
 * with an extra entry at both ends, that malformed records are reported by index, and that moving
 * averages wait for a full window. huffman builds the binary input: a record count, then for each
 * record its index, its bit count and its bits packed most significant bit first, with each
 * symbol's code taken from CODES. The cache lives in DecodeOptions, so tests that need an
 * independent result use fresh options or turn useCache off.
 */
package com.talvivex.android.libtc.chart.decode;

import static com.talvivex.android.libtc.chart.ChartTestData.decode;
import static com.talvivex.android.libtc.chart.ChartTestData.gzip;
import static com.talvivex.android.libtc.chart.ChartTestData.json;
import static com.talvivex.android.libtc.chart.ChartTestData.rising;
import static com.talvivex.android.libtc.chart.ChartTestData.START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import a.a.b.a.a.f.k;
import a.a.b.a.a.f.m;

import com.talvivex.android.libtc.chart.ChartTestData.Decoded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ChartDataParserTest {

    /** The codes of the symbols that the test records use. */
    private static final String CODES =
            "0:0011 1:11101 2:11100 3:11010 4:11011 5:11110 6:0010 7:0001 8:11111 9:0000 "
            + "#:11001 -:0100 m:10011";
    private static final String HUFFMAN_BASE = "1000#0#0#20#-10#30#20240102030405";

    /** Count, then per record its index, bit count and bits; a null record claims 9000 bits. */
    private static byte[] huffman(String... records) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(records.length);
        for (int i = 0; i < records.length; i++) {
            StringBuilder bits = new StringBuilder();
            for (char c : (records[i] == null ? "" : records[i]).toCharArray()) {
                // Splitting on the symbol plus a colon and then on the first space picks out that
                // symbol's code. A symbol missing from CODES leaves a one-element array, so the
                // index throws ArrayIndexOutOfBoundsException.
                bits.append(CODES.split(c + ":", 2)[1].split(" ")[0]);
            }
            // Rounds up to whole bytes, so 13 bits take (13 + 7) / 8 = 2 bytes, with the last 3
            // bits left zero.
            byte[] packed = new byte[(bits.length() + 7) / 8];
            for (int b = 0; b < bits.length(); b++) {
                // Bit b goes into byte b / 8 at position b % 8 counted from the top. Bit 0 is 0x80
                // of the first byte and bit 9 is 0x40 of the second.
                packed[b / 8] |= bits.charAt(b) == '1' ? 0x80 >>> (b % 8) : 0;
            }
            out.writeInt(i);
            // A null record writes no bits but claims 9000, so the reader runs out of data inside
            // that record.
            out.writeInt(records[i] == null ? 9000 : bits.length());
            out.write(packed);
        }
        return bytes.toByteArray();
    }

    private static DecodeOptions options(ChartDataFormat format, boolean compressed) {
        DecodeOptions options = new DecodeOptions(RuntimeEnvironment.getApplication());
        options.format = format;
        options.compressed = compressed;
        options.period = "6";
        return options;
    }

    private static m candles(Decoded decoded) {
        return (m) decoded.data.getCandleData().r().get(0);
    }

    private static void assertCandle(k entry, float open, float close, float low, float high) {
        assertEquals(open, entry.f(), 0.001f);
        assertEquals(close, entry.e(), 0.001f);
        assertEquals(low, entry.d(), 0.001f);
        assertEquals(high, entry.c(), 0.001f);
    }

    @Test
    public void decodesEachFormatIntoPaddedCandlesOnTheMainThread() throws Exception {
        // The same three candles appear in every format. Only the Huffman bytes are gzipped, and
        // they are decoded with compressed set.
        byte[] huffman = gzip(huffman(HUFFMAN_BASE, "20#10#0#40#5m", "10#30#5#35#10m"));
        String string = "0#0#20240102030405#10#0#"
                + "o0c0.2h0.3l-0.1s0$o0.2c0.1h0.4l0s300$o0.1c0.3h0.35l0.05s600";
        String json = json(new int[]{1000, 1020, 990, 1030}, new int[]{1020, 1010, 1000, 1040},
                new int[]{1010, 1030, 1005, 1035});
        Decoded[] decodes = {
                decode(huffman, options(ChartDataFormat.HuffmanTree, true)),
                decode(string, options(ChartDataFormat.String, false)),
                decode(json, options(ChartDataFormat.Json, false))};

        for (Decoded decoded : decodes) {
            assertTrue(decoded.errors.toString(), decoded.errors.isEmpty());
            // Each result has to be delivered on the main thread.
            assertTrue(decoded.onMainThread);
            assertEquals(3, decoded.data.records.size());
            // Three records give five entries: x 0 repeats the first record and x 4 repeats the
            // last.
            assertEquals(5, decoded.data.s());
            m set = candles(decoded);
            assertTrue(set.t(0).f);
            assertCandle(set.t(0), 10f, 10.2f, 9.9f, 10.3f);
            assertCandle(set.t(1), 10f, 10.2f, 9.9f, 10.3f);
            assertFalse(set.t(1).f);
            // x 1 is the first record, at the base date. The next records come 300 and 600 seconds
            // later, so x 3 reads 03:14:05.
            assertEquals("2024-01-02 03:04:05", set.t(1).h());
            assertCandle(set.t(2), 10.2f, 10.1f, 10f, 10.4f);
            assertCandle(set.t(3), 10.1f, 10.3f, 10.05f, 10.35f);
            assertEquals("2024-01-02 03:14:05", set.t(3).h());
            assertTrue(set.t(4).f);
            assertCandle(set.t(4), 10.1f, 10.3f, 10.05f, 10.35f);
            assertTrue(Float.isNaN(set.t(3).e));
        }
    }

    @Test
    public void malformedDataReportsItsIndexAndDeliversWhatWasRead() throws Exception {
        Decoded huffman = decode(huffman(HUFFMAN_BASE, "20#10#0#40#5m", null),
                options(ChartDataFormat.HuffmanTree, false));
        Decoded string = decode("0#0#20240102030405#10#0#o0c1s0$o1c2s60$o1cXs120",
                options(ChartDataFormat.String, false));
        Decoded json = decode(json(rising(3)).replace("\"datetime\":" + at(2) + ",", ""),
                options(ChartDataFormat.Json, false));

        for (Decoded decoded : new Decoded[]{huffman, string, json}) {
            assertEquals(1, decoded.errors.size());
            // An error message starts with "Data index:" and the failing record's index on its own
            // line.
            assertTrue(decoded.errors.get(0), decoded.errors.get(0).startsWith("Data index:2\n"));
            assertEquals(2, decoded.data.records.size());
        }
    }

    @Test
    public void notGzippedDataIsAnErrorWhenCompressed() throws Exception {
        // Plain bytes decoded with compressed set fail before any record is read, so the error is
        // at index 0 and no data is delivered.
        Decoded decoded = decode(huffman(HUFFMAN_BASE), options(ChartDataFormat.HuffmanTree, true));

        assertTrue(decoded.errors.get(0).startsWith("Data index:0\n"));
        assertNull(decoded.data);
    }

    @Test
    public void firstHuffmanRecordWithoutDateDecodes() throws Exception {
        DecodeOptions options = options(ChartDataFormat.HuffmanTree, false);
        // The base record here has no date field. With the cache off, the result depends on this
        // input alone.
        options.useCache = false;
        Decoded decoded = decode(huffman("1000#0#0#20#-10#30", "20#10#0#40#5m"), options);

        assertTrue(decoded.errors.toString(), decoded.errors.isEmpty());
        assertEquals(2, decoded.data.records.size());
        assertCandle(candles(decoded).t(2), 10.2f, 10.1f, 10f, 10.4f);
    }

    @Test
    public void movingAveragesWaitForAFullWindow() throws Exception {
        // Closes rise by 0.01 per record from 10.00, and x n holds record n - 1. So a five-record
        // mean first exists at x 5: (10.00 + ... + 10.04) / 5 = 10.02. At x 20 the five closes
        // 10.15 to 10.19 average 10.17.
        Decoded decoded = decode(json(rising(20)), options(ChartDataFormat.Json, false));

        m set = candles(decoded);
        assertTrue(Float.isNaN(set.t(4).e));
        assertEquals(10.02f, set.t(5).e, 0.001f);
        assertTrue(Float.isNaN(set.t(9).f_2));
        assertEquals(10.045f, set.t(10).f_2, 0.006f);
        assertTrue(Float.isNaN(set.t(19).g));
        assertEquals(10.095f, set.t(20).g, 0.006f);
        assertEquals(10.17f, set.t(20).e, 0.001f);
    }

    @Test
    public void cacheSkipsDuplicatesAndAppendsLaterDecodes() throws Exception {
        int[][] candles = rising(3);
        // Giving the second record the first record's datetime makes both share one time.
        String sameTime = json(candles[0], candles[1]).replace(at(1), at(0));
        DecodeOptions uncached = options(ChartDataFormat.Json, false);
        uncached.useCache = false;
        DecodeOptions cached = options(ChartDataFormat.Json, false);

        assertEquals(2, decode(sameTime, uncached).data.records.size());
        // With the cache on, the second record at an already known time is skipped, which leaves
        // one record.
        assertEquals(1, decode(sameTime, cached).data.records.size());
        // at(1) is replaced before at(0), so the second replacement cannot shift the first. The
        // records land at times 1 and 2, and both are new to the cache, which holds time 0.
        String later = json(candles[1], candles[2]).replace(at(1), at(2)).replace(at(0), at(1));
        Decoded appended = decode(later, cached);
        // The appended result is the cached list itself, grown in place to three records.
        assertSame(cached.cachedRecords, appended.data.records);
        assertEquals(3, appended.data.records.size());
        assertEquals(10.02f, candles(appended).t(3).e(), 0.001f);
    }

    @Test
    public void aRecordMonthsAfterTheBaseDateKeepsItsTime() throws Exception {
        // 2592000 seconds is 30 days, so a record that far from the base 2024-01-02 03:04:05 lands
        // on 2024-02-01 at the same time of day.
        Decoded decoded = decode("0#0#20240102030405#10#0#o0c1s0$o1c2s2592000",
                options(ChartDataFormat.String, false));

        assertEquals("2024-02-01 03:04:05", candles(decoded).t(2).h());
    }

    @Test
    public void dataEndingAfterABitCountDropsThatRecord() throws Exception {
        byte[] two = huffman(HUFFMAN_BASE, "20#10#0#40#5m");
        // Byte 3 is the low byte of the big-endian count, so the header now claims 3 records.
        two[3] = 3;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(two);
        // The third record's index and a 40-bit count follow with no bits after them. The data
        // ends inside that record, which is dropped without an error.
        out.writeInt(2);
        out.writeInt(40);
        Decoded decoded = decode(bytes.toByteArray(), options(ChartDataFormat.HuffmanTree, false));

        assertTrue(decoded.errors.toString(), decoded.errors.isEmpty());
        assertEquals(2, decoded.data.records.size());
    }

    @Test
    public void noRecordsDeliverNoChart() throws Exception {
        Decoded decoded = decode(json(), options(ChartDataFormat.Json, false));

        assertTrue(decoded.errors.isEmpty());
        // An empty record list gives neither data nor an error.
        assertNull(decoded.data);
    }

    /** The datetime of the JSON record at the index. */
    private static String at(int index) {
        // JSON record times are START plus 300000 ms per index, quoted the way they appear in the
        // JSON text.
        return "\"" + (START + index * 300000L) + "\"";
    }
}
