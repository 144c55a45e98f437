/*
 * Turns a chart data stream, gzip-compressed or not, into candle records and chart data sets, then
 * reports the result to a ChartDataDecodeListener through ThreadUtils.runOnMainThread. decode
 * dispatches on the format to one of three decoders: a bit-packed Huffman form, a '#'- and
 * '$'-delimited string, or JSON with a "bdata" array. Each decoder reads the whole stream into
 * memory and parses it record by record. When enabled, it skips duplicate timestamps and updates
 * the 5, 10 and 20 record moving averages on each newly added record. buildChartData then turns
 * the record list into one candle set and three moving-average line sets, each padded with an
 * extra point at both ends. With DecodeOptions.useCache set, the record list and timestamp index
 * live on the options object, so later decodes append to the same list.
 */
package com.talvivex.android.libtc.chart.decode;

import a.a.b.a.a.f.k;
import a.a.b.a.a.f.o;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.talvivex.android.libtc.chart.candle.CandleChartData;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartDataParser {

    private final static String TAG = "ChartDataFunc";

    /**
     * Decodes the stream in the format given by the options and reports the result to the listener.
     */
    public static void decode(InputStream chartDataStream, DecodeOptions decodeParams,
            ChartDataDecodeListener listener) {
        // A null argument, or a format other than the three tested below, returns without ever
        // calling the listener.
        if (chartDataStream == null || decodeParams == null || listener == null) return;
        if (decodeParams.format == ChartDataFormat.HuffmanTree) {
            decodeHuffman(chartDataStream, decodeParams, listener);
        } else if (decodeParams.format == ChartDataFormat.String) {
            decodeString(chartDataStream, decodeParams, listener);
        } else if (decodeParams.format == ChartDataFormat.Json) {
            decodeJson(chartDataStream, decodeParams, listener);
        }
    }

    /**
     * Reads a 4-byte big-endian record count, then for each record a 4-byte index, a 4-byte bit
     * count and that many bits rounded up to whole bytes. The first decoded record supplies the
     * base price and base date that every later record of this stream is parsed against.
     */
    private static void decodeHuffman(InputStream chartDataStream, DecodeOptions decodeOptions,
            ChartDataDecodeListener listener) {
        if (chartDataStream == null || decodeOptions == null || listener == null) return;
        List<CandleRecord> copiedChartData = null;
        SparseArray<CandleRecord> copiedIndex = null;

        float basePrice = 0.0f;
        int totalChartDataCountIncludedDuplicates = 0;
        Date baseDate = null;
        InputStream gzipIs = null;
        InputStream bais = null;
        int i = 0;

        try {
            if (!decodeOptions.compressed) {
                gzipIs = chartDataStream;
            } else {
                gzipIs = new GZIPInputStream(chartDataStream);
            }

            // The whole decompressed payload is buffered, so available() can bound the record
            // count below.
            bais = new ByteArrayInputStream(readAllBytes(gzipIs));
            // The body runs once, because on the second pass i is already positive and the loop
            // breaks. The inner loop reuses i, so the error log reports the record index reached
            // when a failure happened.
            for (i = 0; ; i++) {
                if (i > 0) break;
                byte[] dataBytes = new byte[4];
                int fCountBytes = bais.read(dataBytes);
                // read returns -1 on an empty payload, but a short read of 1 to 3 bytes passes
                // this check and leaves the rest of the array zero.
                if (fCountBytes <= 0) {
                    throw new IOException("Cannot read FCount bytes.");
                }
                totalChartDataCountIncludedDuplicates = bytesToInt(dataBytes);
                // bytesToInt reads the bytes as unsigned big-endian, so a first byte of 0x80 or
                // above gives a negative count, which is rejected here.
                if (totalChartDataCountIncludedDuplicates < 0) {
                    throw new IOException("Invalid FCount: " + totalChartDataCountIncludedDuplicates);
                }
                // each record takes at least 8 bytes, so the remaining data limits the count
                int expectedRecordCount = Math.min(totalChartDataCountIncludedDuplicates,
                        bais.available() / 8);
                // Sized so the expected records fit under a 0.75 load factor: for example, 30
                // expected gives (int)(40 + 1) = 41.
                int initialCapacity = (int) ((double) expectedRecordCount / 0.75 + 1);
                // Without the cache there is no timestamp index, so the duplicate check below
                // never finds anything to skip.
                if (!decodeOptions.useCache) {
                    copiedChartData = new ArrayList<>(initialCapacity);
                } else {
                    // An existing cached list is reused and new records are appended to it, and
                    // the index stored beside it decides which timestamps count as duplicates.
                    if (decodeOptions.cachedRecords != null) {
                        copiedChartData = decodeOptions.cachedRecords;
                        copiedIndex = decodeOptions.cachedIndex;
                    } else {
                        copiedChartData = new ArrayList<>(initialCapacity);
                        decodeOptions.cachedRecords = copiedChartData;
                        decodeOptions.cachedIndex = new SparseArray<>(copiedChartData.size());
                        copiedIndex = decodeOptions.cachedIndex;
                    }
                }
                for (i = 0; i < totalChartDataCountIncludedDuplicates; i++) {
                    dataBytes = new byte[4];
                    int num = bais.read(dataBytes);
                    // At the end of the data, read returns -1 and the record is skipped, but the
                    // loop still counts up to the declared total.
                    if (num < 0) continue;

                    // the record's own index is read but not used
                    bytesToInt(dataBytes);

                    dataBytes = new byte[4];
                    num = bais.read(dataBytes);
                    if (num < 0) continue;
                    int totalBitCount = bytesToInt(dataBytes);

                    dataBytes = new byte[1024];
                    // Rounds the bit count up to whole bytes: for example, 13 bits needs 2 bytes.
                    int byteCountToRead = totalBitCount % 8 != 0 ? totalBitCount / 8 + 1
                            : totalBitCount / 8;
                    // The buffer holds 1024 bytes (8192 bits). Asking for more makes
                    // ByteArrayInputStream.read throw IndexOutOfBoundsException, which the catch
                    // below handles.
                    int realReadByteCount = bais.read(dataBytes, 0, byteCountToRead);
                    if (realReadByteCount < 0) continue;

                    byte[] binaryBytes = new byte[realReadByteCount * 8];
                    for (int byteIndex = 0; byteIndex < realReadByteCount; byteIndex++) {
                        byte byteToRead = dataBytes[byteIndex];
                        for (int bit = 0; bit < 8; bit++) {
                            // Each byte expands to eight '0'/'1' characters, most significant bit
                            // first, with 48 being '0': for example, byte 0xA0 gives "10100000".
                            binaryBytes[byteIndex * 8 + bit] = (byte) (((byteToRead >> (7 - bit)) & 0x1) + 48);
                        }
                    }

                    String readBinaryStr = new String(binaryBytes, "UTF-8");
                    // A short read can leave fewer characters than totalBitCount, and such a
                    // record is dropped without an error.
                    if (totalBitCount <= readBinaryStr.length()) {
                        // Cuts off the padding bits of the last byte: for example, 13 bits read as
                        // 2 bytes keeps the first 13 of 16 characters.
                        String binaryStr = readBinaryStr.substring(0, totalBitCount);
                        HuffmanDecoder decoder = HuffmanDecoder.getInstance();
                        String decodedText = decoder.decode(binaryStr);

                        CandleRecord dayChartRecord = new CandleRecord();
                        // Only the first record of this stream goes through parseDelimited and
                        // sets basePrice and baseDate, and every later one uses
                        // parseDelimitedWithTime with those bases. With the cache on, the bases
                        // still come from this stream's first record, not from the cached records.
                        if (i != 0) {
                            dayChartRecord.parseDelimitedWithTime(decodedText, basePrice, baseDate,
                                    decodeOptions.decimalPlaces);
                        } else {
                            basePrice = parseBasePrice(decodedText);
                            baseDate = parseDate(decodedText);
                            dayChartRecord.parseDelimited(decodedText, basePrice, baseDate,
                                    decodeOptions.decimalPlaces);
                        }
                        // The timestamp is narrowed to int to key the SparseArray, so two
                        // timestamps that agree in their low 32 bits count as duplicates.
                        int timestamp = (int) dayChartRecord.timestamp;
                        if (decodeOptions.skipDuplicates && copiedIndex != null
                                && copiedIndex.indexOfKey(timestamp) >= 0) {
                            // duplication detected, just skip
                            continue;
                        }

                        copiedChartData.add(dayChartRecord);
                        if (copiedIndex != null) {
                            copiedIndex.put((int) dayChartRecord.timestamp, dayChartRecord);
                        }
                        // Each average is computed only for the record just appended, over it and
                        // the records before it in the list, cached ones included.
                        if (decodeOptions.calculateMa5) {
                            applyMovingAverage(copiedChartData, 5);
                        }
                        if (decodeOptions.calculateMa10) {
                            applyMovingAverage(copiedChartData, 10);
                        }
                        if (decodeOptions.calculateMa20) {
                            applyMovingAverage(copiedChartData, 20);
                        }
                    }
                }

                // The first N-1 records never had a full window, so they are set to NaN.
                if (decodeOptions.calculateMa5) {
                    clearMovingAverage(copiedChartData, 5);
                }
                if (decodeOptions.calculateMa10) {
                    clearMovingAverage(copiedChartData, 10);
                }
                if (decodeOptions.calculateMa20) {
                    clearMovingAverage(copiedChartData, 20);
                }
            }

        } catch (IOException | IndexOutOfBoundsException e) {
            Log.w(TAG, "Char data parse error: index " + i);
            DecodeErrorJob job = new DecodeErrorJob(listener, i, e);
            ThreadUtils.runOnMainThread(job);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception ignored) {
                }
            }
            // When the stream was not compressed, gzipIs is the caller's own stream, so it is
            // closed here as well.
            if (gzipIs != null) {
                try {
                    gzipIs.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Execution reaches here after success and also after a caught exception, so the listener
        // can get an error and then a done call carrying the records parsed so far. If the failure
        // came before the list was created, chartData is null.
        CandleChartData chartData = buildChartData(copiedChartData, decodeOptions);
        if (chartData != null) {
            // With the cache on, this is the same list object as DecodeOptions.cachedRecords, so
            // later appends change the returned data's records too.
            chartData.records = copiedChartData;
        }

        // Builds a pattern with decimalPlaces zeros after the point: for example, 2 gives
        // "##0.00", and 0 gives "##0.".
        String decimalFormatArg = "##0.";
        for (int n = 0; n < decodeOptions.decimalPlaces; ++n) {
            decimalFormatArg += "0";
        }
        a.a.b.a.a.e.a_2.b(new DecimalFormat(decimalFormatArg));
        DecodeDoneTask task = new DecodeDoneTask(listener, chartData);
        ThreadUtils.runOnMainThread(task);
    }

    /**
     * Splits the text on '#' and expects field 2 (kept as symbol), field 3 as the base value and
     * field 5 as the records joined by '$'. Each record string goes to applyOffsets together with
     * the symbol and base value. The list is created before the try, so it is never null when
     * buildChartData runs.
     */
    private static void decodeString(InputStream chartDataStream, DecodeOptions decodeOptions,
            ChartDataDecodeListener listener) {
        if (chartDataStream == null || decodeOptions == null || listener == null) return;

        int p = 0;
        List<CandleRecord> copiedChartData = null;
        SparseArray<CandleRecord> copiedIndex = null;
        if (!decodeOptions.useCache) {
            copiedChartData = new ArrayList<>();
        } else {
            if (decodeOptions.cachedRecords != null) {
                copiedChartData = decodeOptions.cachedRecords;
                copiedIndex = decodeOptions.cachedIndex;
            } else {
                copiedChartData = new ArrayList<>();
                decodeOptions.cachedRecords = copiedChartData;
                decodeOptions.cachedIndex = new SparseArray<>(copiedChartData.size());
                copiedIndex = decodeOptions.cachedIndex;
            }
        }

        String dateSeq;
        InputStream gzipIs = null;
        float baseValue = 0.f;

        try {
            if (!decodeOptions.compressed) {
                gzipIs = chartDataStream;
            } else {
                gzipIs = new GZIPInputStream(chartDataStream);
            }

            byte[] bytes = readAllBytes(gzipIs);
            // new String(bytes) uses the platform default charset. Fewer than six fields make the
            // index access below throw, and the catch then reports it with p still 0.
            String[] arrayResult = new String(bytes).split("#");
            String symbol = arrayResult[2];
            baseValue = Float.parseFloat(arrayResult[3]);
            dateSeq = arrayResult[5];

            // split, iterate dataset, and parse data
            String[] dateSplits = dateSeq.split("\\$");
            int num = dateSplits.length;
            for (p = 0; p < num; p++) {
                String chartData = dateSplits[p];
                CandleRecord dayChartRecord = new CandleRecord();
                dayChartRecord.applyOffsets(symbol, baseValue, chartData);
                int timestamp = (int) dayChartRecord.timestamp;
                if (decodeOptions.skipDuplicates && copiedIndex != null
                        && copiedIndex.indexOfKey(timestamp) >= 0) {
                    // duplication detected, just skip
                    continue;
                }

                copiedChartData.add(dayChartRecord);
                if (copiedIndex != null) {
                    copiedIndex.put((int) dayChartRecord.timestamp, dayChartRecord);
                }
                if (decodeOptions.calculateMa5) {
                    applyMovingAverage(copiedChartData, 5);
                }
                if (decodeOptions.calculateMa10) {
                    applyMovingAverage(copiedChartData, 10);
                }
                if (decodeOptions.calculateMa20) {
                    applyMovingAverage(copiedChartData, 20);
                }
            }
            if (decodeOptions.calculateMa5) {
                clearMovingAverage(copiedChartData, 5);
            }
            if (decodeOptions.calculateMa10) {
                clearMovingAverage(copiedChartData, 10);
            }
            if (decodeOptions.calculateMa20) {
                clearMovingAverage(copiedChartData, 20);
            }

        } catch (Exception ex) {
            Log.w(TAG, "Char data parse json error: index " + p);
            DecodeErrorTask task = new DecodeErrorTask(listener, p, ex);
            ThreadUtils.runOnMainThread(task);
        } finally {
            if (gzipIs != null) {
                try {
                    gzipIs.close();
                } catch (Exception ex) {
                }
            }
        }

        CandleChartData chartData = buildChartData(copiedChartData, decodeOptions);
        if (chartData != null) {
            chartData.records = copiedChartData;
        }

        String decimalFormatArg = "##0.";
        for (int n = 0; n < decodeOptions.decimalPlaces; ++n) {
            decimalFormatArg += "0";
        }
        a.a.b.a.a.e.a_2.b(new DecimalFormat(decimalFormatArg));
        DecodeDoneNotifier notifier = new DecodeDoneNotifier(listener, chartData);
        ThreadUtils.runOnMainThread(notifier);
    }

    /**
     * Expects a JSON object whose "bdata" array holds one object per record. fromJson fills a
     * record and returns false for entries that should be skipped.
     */
    private static void decodeJson(InputStream chartDataStream, DecodeOptions decodeOptions,
            ChartDataDecodeListener listener) {
        if (chartDataStream == null || decodeOptions == null || listener == null) return;

        int index = 0;

        List<CandleRecord> copiedChartData = null;
        SparseArray<CandleRecord> copiedIndex = null;
        InputStream gzipIs = null;

        try {
            if (!decodeOptions.compressed) {
                gzipIs = chartDataStream;
            } else {
                gzipIs = new GZIPInputStream(chartDataStream);
            }

            byte[] bytes = readAllBytes(gzipIs);
            String jsonString = new String(bytes);

            JSONObject dataSetJson = new JSONObject(jsonString);
            // optJSONArray returns null when "bdata" is missing or is not an array. The length
            // call then throws NullPointerException, caught below, before any list exists, so the
            // done call carries null chart data.
            JSONArray dataSetArray = dataSetJson.optJSONArray("bdata");
            int count = dataSetArray.length();
            if (!decodeOptions.useCache) {
                copiedChartData = new ArrayList<>();
            } else {
                if (decodeOptions.cachedRecords != null) {
                    copiedChartData = decodeOptions.cachedRecords;
                    copiedIndex = decodeOptions.cachedIndex;
                } else {
                    copiedChartData = new ArrayList<>();
                    decodeOptions.cachedRecords = copiedChartData;
                    decodeOptions.cachedIndex = new SparseArray<>(copiedChartData.size());
                    copiedIndex = decodeOptions.cachedIndex;
                }
            }
            for (index = 0; index < count; index++) {
                // optJSONObject returns null for an entry that is not an object, and that null
                // goes to fromJson as it is.
                JSONObject js = dataSetArray.optJSONObject(index);
                CandleRecord dayChartRecord = new CandleRecord();
                boolean isParseValid = dayChartRecord.fromJson(js, decodeOptions.decimalPlaces);

                if (!isParseValid) continue;

                int timestamp = (int) dayChartRecord.timestamp;
                if (decodeOptions.skipDuplicates && copiedIndex != null
                        && copiedIndex.indexOfKey(timestamp) >= 0) {
                    // duplication detected, just skip
                    continue;
                }
                copiedChartData.add(dayChartRecord);
                if (copiedIndex != null) {
                    copiedIndex.put((int) dayChartRecord.timestamp, dayChartRecord);
                }
                if (decodeOptions.calculateMa5) {
                    applyMovingAverage(copiedChartData, 5);
                }
                if (decodeOptions.calculateMa10) {
                    applyMovingAverage(copiedChartData, 10);
                }
                if (decodeOptions.calculateMa20) {
                    applyMovingAverage(copiedChartData, 20);
                }
            }

            if (decodeOptions.calculateMa5) {
                clearMovingAverage(copiedChartData, 5);
            }
            if (decodeOptions.calculateMa10) {
                clearMovingAverage(copiedChartData, 10);
            }
            if (decodeOptions.calculateMa20) {
                clearMovingAverage(copiedChartData, 20);
            }

        } catch (Exception ex) {
            Log.w(TAG, "Char data parse json error: index " + index);
            DecodeErrorRunner task = new DecodeErrorRunner(listener, index, ex);
            ThreadUtils.runOnMainThread(task);
        } finally {
            if (gzipIs != null) {
                try {
                    gzipIs.close();
                } catch (Exception ex) {
                }
            }
        }

        CandleChartData chartData = buildChartData(copiedChartData, decodeOptions);
        if (chartData != null) {
            chartData.records = copiedChartData;
        }

        String decimalFormatArg = "##0.";
        for (int n = 0; n < decodeOptions.decimalPlaces; ++n) {
            decimalFormatArg += "0";
        }
        a.a.b.a.a.e.a_2.b(new DecimalFormat(decimalFormatArg));
        JsonDecodeDoneNotifier notifier = new JsonDecodeDoneNotifier(listener, chartData);
        ThreadUtils.runOnMainThread(notifier);
    }

    /**
     * Copies the stream to its end in 8 KB chunks, stopping when read returns -1. The given stream
     * is left open.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        int count;

        while ((count = is.read(bytes)) > 0) {
            output.write(bytes, 0, count);
        }

        output.flush();
        byte[] result = output.toByteArray();
        output.close();
        return result;
    }

    /**
     * Stores the window-sized plain average of close on the last record only: for example, closes
     * 1, 2, 3, 4, 5 as the last five give 15 / 5 = 3 for ma5. With fewer records than the window
     * it returns and leaves the last record unchanged. A window other than 5, 10 or 20 computes a
     * value but stores it nowhere.
     */
    private static void applyMovingAverage(List<CandleRecord> records, int avgWindow) {
        if (records == null || records.size() < avgWindow)
            return;

        int lastIndex = records.size() - 1;
        CandleRecord lastRecord = records.get(lastIndex);
        float sum = lastRecord.close;

        for (int v = 1; v < avgWindow; ++v) {
            sum += records.get(lastIndex - v).close;
        }

        // The mean goes through a.a.b.a.a.e.a_2.a, and the returned string is parsed back to a
        // float.
        float value = Float.parseFloat(a.a.b.a.a.e.a_2.a(sum / avgWindow));

        switch (avgWindow) {
            case 5:
                lastRecord.ma5 = value;
                break;
            case 10:
                lastRecord.ma10 = value;
                break;
            case 20:
                lastRecord.ma20 = value;
                break;
        }
    }

    /**
     * Sets the average field to NaN on the first min(window - 1, size) records, the ones that
     * never had a full window: for example, 3 records and window 5 clears indexes 0 to 2. It runs
     * over the whole list, so with the cache on it clears the start of the cached list again on
     * each decode.
     */
    private static void clearMovingAverage(List<CandleRecord> records, int avgWindow) {
        for (int w = 0, i = Math.min(avgWindow - 1, records.size()); w < i; ++w) {
            CandleRecord r = records.get(w);
            switch (avgWindow) {
                case 5:
                    r.ma5 = Float.NaN;
                    break;
                case 10:
                    r.ma10 = Float.NaN;
                    break;
                case 20:
                    r.ma20 = Float.NaN;
                    break;
            }
        }
    }

    /**
     * Builds the x labels, the candle set and the three moving-average sets for the records. Null
     * or empty records, or null options, give null. It is synchronized on the class, so concurrent
     * callers run one at a time.
     */
    public synchronized static CandleChartData buildChartData(List<CandleRecord> records,
            DecodeOptions decodeParam) {
        if (records == null || records.isEmpty() || decodeParam == null) return null;
        List<String> xValues = new ArrayList<>(records.size());

        // Each label is the hour and minute of a timestamp read as milliseconds since the epoch,
        // in the default time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (CandleRecord r : records) {
            xValues.add(timeFormat.format(new Date(r.timestamp)));
        }

        // The extra labels at both ends line up with the padding points at x = 0 and x = n + 1:
        // for example, 3 records give 5 labels for x 0 to 4.
        xValues.add(0, "1");
        xValues.add("2");

        CandleChartData chartData = new CandleChartData(xValues);

        a.a.b.a.a.f.b candleChartData = buildCandleData(records, xValues, decodeParam);

        chartData.setCandleData(candleChartData);

        // A HashSet keeps no insertion order, so the three line sets reach addLineDataSets in no
        // fixed order.
        Set<a.a.b.a.a.f.a_2> lineDataSets = new HashSet<>();

        a.a.b.a.a.f.a_2 ma5 = buildMaData(records, xValues, 5, decodeParam);
        a.a.b.a.a.f.a_2 ma10 = buildMaData(records, xValues, 10, decodeParam);
        a.a.b.a.a.f.a_2 ma20 = buildMaData(records, xValues, 20, decodeParam);

        lineDataSets.add(ma5);
        lineDataSets.add(ma10);
        lineDataSets.add(ma20);

        chartData.addLineDataSets(lineDataSets);

        return chartData;
    }

    /**
     * Records sit at x = 1..n. A padding point at x = 0 repeats the first value, and another
     * padding point at x = n + 1 repeats the last value.
     */
    private static a.a.b.a.a.f.a_2 buildMaData(List<CandleRecord> records, List<String> xValues,
            int maLabel, DecodeOptions decodeOptions) {
        if (records == null || xValues == null || decodeOptions == null) return null;
        List<o> dataSet = new ArrayList<>();
        float first = 0, last = 0;
        for (int i = 0, length = records.size(); i < length; i++) {
            CandleRecord d = records.get(i);
            // Record i sits at x = i + 1, which leaves x = 0 free for the leading padding point.
            int index = i + 1;
            // A window other than 5, 10 or 20 leaves every value at 0.
            float value = 0;
            switch (maLabel) {
                case 5:
                    value = d.ma5;
                    break;
                case 10:
                    value = d.ma10;
                    break;
                case 20:
                    value = d.ma20;
                    break;
            }
            dataSet.add(new o(value, index));

            // With a single record the else-if never runs, so the trailing padding point keeps the
            // value 0 instead of that record's average.
            if (index == 1) {
                first = value;
            } else if (index == length) {
                last = value;
            }
        }

        o firstPoint = new o(first, 0);
        firstPoint.f = true;
        dataSet.add(0, firstPoint);

        o lastPoint = new o(last, records.size() + 1);
        lastPoint.f = true;
        dataSet.add(lastPoint);

        // Color and label text follow the window, and any other window keeps color 0 and an empty
        // label.
        int maColor = 0;
        String desc = "";
        switch (maLabel) {
            case 5:
                maColor = decodeOptions.averageLine5Color;
                desc = "5日均线";
                break;
            case 10:
                maColor = decodeOptions.averageLine10Color;
                desc = "10日均线";
                break;
            case 20:
                maColor = decodeOptions.averageLine20Color;
                desc = "20日均线";
                break;
        }
        a.a.b.a.a.f.d lineDataSet = new a.a.b.a.a.f.d(
                dataSet, desc);

        lineDataSet.ah(maColor);
        lineDataSet.o(1f);
        lineDataSet.e(false);
        lineDataSet.k(false);
        lineDataSet.g(true);
        lineDataSet.af(false);
        lineDataSet.am(false);
        lineDataSet.ae(a.a.b.a.a.d.d.LEFT);

        a.a.b.a.a.f.a_2 result = new a.a.b.a.a.f.a_2();
        result.v(lineDataSet);
        return result;
    }

    /**
     * Makes one candle entry per record at x = 1..n, with high, low, open and close, a date label
     * and the three averages. It then adds copies of the first and last records at x = 0 and x = n
     * + 1. The list must not be empty, since records.get(0) runs without a check.
     */
    public static a.a.b.a.a.f.b buildCandleData(List<CandleRecord> records,
            List<String> xValues,
            DecodeOptions decodeOptions) {

        if (records == null || xValues == null || decodeOptions == null) return null;

        List<k> entries = new ArrayList<>(records.size());

        int index = 1;
        for (CandleRecord r : records) {
            k entry = new k(
                    index,
                    r.high, r.low,
                    r.open, r.close);
            String dateTime = " ";

            try {
                // A period above 5 labels entries with dateTime, and any other number uses
                // dateOnly. A null or non-numeric period throws NumberFormatException, which is
                // logged and falls back to dateTime. A missing label becomes a single space.
                int period = Integer.parseInt(decodeOptions.period);
                if (period > 5) {
                    dateTime = (r.dateTime != null ? r.dateTime : " ");
                } else {
                    dateTime = (r.dateOnly != null ? r.dateOnly : " ");
                }
            } catch (NumberFormatException ex) {
                Logger.logException(ex);
                dateTime = (r.dateTime != null ? r.dateTime : " ");
            }
            entry.j(dateTime);
            entry.k(decodeOptions.labelFormat);

            entry.e = r.ma5;
            entry.f_2 = r.ma10;
            entry.g = r.ma20;

            entries.add(entry);
            ++index;
        }

        // padding entries before the first and after the last record
        CandleRecord ry = records.get(0);
        k firstEntry = new k(
                0,
                ry.high, ry.low,
                ry.open, ry.close);
        firstEntry.f = true;
        entries.add(0, firstEntry);

        // After the loop's last increment, index is n + 1, so the trailing padding sits right
        // after the last record.
        ry = records.get(records.size() - 1);
        k lastEntry = new k(
                index,
                ry.high, ry.low,
                ry.open, ry.close);
        lastEntry.f = true;

        entries.add(lastEntry);

        a.a.b.a.a.f.m cdd = new a.a.b.a.a.f.m(entries, "");
        cdd.ae(a.a.b.a.a.d.d.LEFT);
        cdd.q(decodeOptions.riseColor);
        cdd.o(decodeOptions.fallColor);
        cdd.b(decodeOptions.neutralColor);

        cdd.d(decodeOptions.fallFillColor);
        cdd.k(Paint.Style.FILL);

        cdd.g(decodeOptions.riseFillColor);
        cdd.m(Paint.Style.FILL);

        cdd.a(decodeOptions.neutralFillColor);

        cdd.j(0.5f);
        cdd.af(false);

        cdd.av(10f);
        cdd.as(-9539986);

        return new a.a.b.a.a.f.b(xValues, cdd);
    }

    /**
     * Combines four bytes big-endian, each first mapped from signed to 0..255 by (b + 256) % 256:
     * for example, 00 00 01 02 gives 258. An array that is not exactly four long gives 0.
     */
    private static int bytesToInt(byte[] b) {
        if (b == null || b.length != 4) return 0;
        return (((b[0] + 256) % 256) << 24) + (((b[1] + 256) % 256) << 16)
                + (((b[2] + 256) % 256) << 8) + (b[3] + 256) % 256;
    }

    /**
     * Reads field 0 of the '#'-split text through CandleRecord.parseFloatAt, and null or empty
     * text gives 0.
     */
    private static float parseBasePrice(String toDecode) {
        float parse = 0f;
        if (!TextUtils.isEmpty(toDecode)) {
            String[] currentParts = toDecode.split("#");
            parse = CandleRecord.parseFloatAt(currentParts, 0, "cannot find basePrice from: "
                    + toDecode);
        }
        return parse;
    }

    /**
     * Takes field 6 of the '#'-split text, inserts separators and hands the result to
     * CandleRecord.parseDateTime. Text with fewer than seven fields, or empty text, gives null.
     */
    private static Date parseDate(String toDecode) {
        Date baseDate = null;
        if (!TextUtils.isEmpty(toDecode)) {
            String[] currentParts = toDecode.split("#");
            if (currentParts.length >= 7) {
                StringBuilder baseDateStr = new StringBuilder(currentParts[6]);
                // Insertions run from offset 12 down to 4, so no insertion shifts the offsets that
                // are still to come.
                CandleRecord.insertAt(baseDateStr, 12, ":");
                CandleRecord.insertAt(baseDateStr, 10, ":");
                CandleRecord.insertAt(baseDateStr, 8, " ");
                CandleRecord.insertAt(baseDateStr, 6, "-");
                CandleRecord.insertAt(baseDateStr, 4, "-");
                String value = baseDateStr.toString();
                baseDate = CandleRecord.parseDateTime(value);
            }
        }
        return baseDate;
    }

}
