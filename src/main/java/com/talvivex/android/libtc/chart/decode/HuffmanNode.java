/*
 * Binary tree node: children are followed on '0' and '1' bits, and the symbol marks where a code
 * ends.
 */
package com.talvivex.android.libtc.chart.decode;

public class HuffmanNode {
    public String symbol;
    public HuffmanNode zeroChild;
    public HuffmanNode oneChild;

    public boolean isLeaf() {
        return zeroChild == null && oneChild == null;
    }
}
