package com.talvivex.android.libtc.chart.decode;

import android.content.Context;
import android.util.SparseArray;

import com.talvivex.android.libtc.ColorRes;

import java.util.List;

/**
 * Decode settings for ChartDataParser. By default gzip-compressed Huffman data is decoded with two
 * decimal places, cached, with duplicates skipped and all three moving averages, in the chart
 * colours of the resources.
 */
public class DecodeOptions {

    public ChartDataFormat format = ChartDataFormat.HuffmanTree;
    public boolean compressed = true;
    /** Keeps the records in cachedRecords and cachedIndex, so later decodes append to them. */
    public boolean useCache = true;
    public List<CandleRecord> cachedRecords;
    /** The cached records by their timestamp truncated to int. */
    public SparseArray<CandleRecord> cachedIndex;
    public boolean skipDuplicates = true;
    public int decimalPlaces = 2;
    public boolean calculateMa5 = true;
    public boolean calculateMa10 = true;
    public boolean calculateMa20 = true;
    /** The chart period: above 5 entries are dated with date and time, else with the date. */
    public String period = "1";
    /** The label of every entry, shown as the chart type. */
    public String labelFormat = "";
    public int averageLine5Color;
    public int averageLine10Color;
    public int averageLine20Color;
    public int highlightedColor;
    public int riseColor;
    public int riseFillColor;
    public int fallColor;
    public int fallFillColor;
    public int neutralColor;
    public int neutralFillColor;
    public boolean decodeDone;
    public boolean renderReady;

    public DecodeOptions(Context context) {
        averageLine5Color = context.getResources().getColor(ColorRes.chart_average_line_5);
        averageLine10Color = context.getResources().getColor(ColorRes.chart_average_line_10);
        averageLine20Color = context.getResources().getColor(ColorRes.chart_average_line_20);
        highlightedColor = context.getResources().getColor(ColorRes.chart_highlighted);
        riseColor = riseFillColor = context.getResources().getColor(ColorRes.chart_candle_asc);
        fallColor = fallFillColor = context.getResources().getColor(ColorRes.chart_candle_des);
        neutralColor = neutralFillColor = context.getResources().getColor(ColorRes.chart_shadow);
    }
}
