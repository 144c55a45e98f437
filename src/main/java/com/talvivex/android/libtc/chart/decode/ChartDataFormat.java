/*
 * Selects which decoder ChartDataParser.decode runs, and each constant carries a lowercase label.
 */
package com.talvivex.android.libtc.chart.decode;

public enum ChartDataFormat {

    HuffmanTree("huffman"),
    String("string"),
    Json("json");

    private String label;

    private ChartDataFormat(String label) {
        this.label = label;
    }
}
