/*
 * Turns strings of '0' and '1' characters into text using a fixed code table. A lazily created
 * singleton builds a binary tree once. Each code is walked bit by bit, and its symbol is stored on
 * the node its last bit reaches. decode then follows the tree bit by bit, appends a symbol at each
 * leaf and restarts from the root.
 */
package com.talvivex.android.libtc.chart.decode;

import android.text.TextUtils;
import android.util.Log;

public class HuffmanDecoder {
    private static final String TAG = HuffmanDecoder.class.getSimpleName();

    private static volatile HuffmanDecoder instance;

    /**
     * SYMBOLS[i] pairs with CODES[i]. The constructor loops over CODES.length, so only symbols
     * with a matching code index enter the tree.
     */
    private static String[] SYMBOLS = new String[] { "l", "i", "g", "a", "y", "z", "j", "e", "o", "q", "x", "8", "p", "5", "w", "1",
            "k", "2", "c", "4", "r", "3", "v", "#", "u", "n", "$", "t", "h", "f", "b", "s", "m", "d", "-", "0", "6", "7", "9" };
    private static String[] CODES = new String[] {"1010101", "1010100", "1000101", "1000100", "110001", "110000", "101011", "100011",
            "100001", "100000", "011111", "11111", "011110", "11110", "011101", "11101", "011100", "11100", "011011",
            "11011", "011010", "11010", "011001", "11001", "011000", "010111", "10111", "010110", "10110",
            "010101", "010100", "10100", "10011", "10010", "0100", "0011", "0010", "0001", "0000" };

    /**
     * Node with no symbol of its own. Every code path and every decode walk starts here.
     */
    private HuffmanNode root;

    private HuffmanDecoder() {
        root = new HuffmanNode();

        int len = CODES.length;

        for (int i = 0; i < len; ++i) {
            addCode(SYMBOLS[i], CODES[i]);
        }
    }

    /**
     * Double-checked locking builds the tree at most once. The volatile field lets other threads
     * see the fully constructed instance.
     */
    public static HuffmanDecoder getInstance() {
        if (instance == null) {
            synchronized (HuffmanDecoder.class) {
                if (instance == null) {
                    instance = new HuffmanDecoder();
                }
            }
        }

        return instance;
    }

    /**
     * build huffman tree
     *
     * @param symbol: "l", "i", "g", "a", "y", "z" , etc
     * @param code: "1010101", "1010100", "1000101", "1000100", etc
     */
    private void addCode(String symbol, String code) {
        // A null or empty code adds nothing to the tree.
        if(TextUtils.isEmpty(code)) return;

        HuffmanNode current = root;

        char[] chars = code.toCharArray();
        int len = chars.length;
        int lastIndex = chars.length - 1;

        for (int i = 0; i < len; ++i) {
            char c = chars[i];

            if (c == '0') {
                if (current.zeroChild == null) {
                    current.zeroChild = new HuffmanNode();
                }
                current = current.zeroChild;
            } else if (c == '1') {
                if (current.oneChild == null) {
                    current.oneChild = new HuffmanNode();
                }
                current = current.oneChild;
            } else {
                // Any character other than '0' or '1' stops the build for this code. Nodes already
                // created for earlier bits remain, with no symbol.
                Log.e(TAG, "Build HuffmanTree error! path is not equal to '0' or '1'.");
                return;
            }

            // Only the node reached by the last bit gets the symbol. For example, code "101" walks
            // root→1→0→1 and labels only the third node.
            if (i == lastIndex) {
                current.symbol = symbol;
            }
        }
    }

    /**
     * decode by binary-string
     *
     * @param full: a string of '0' and '1' characters
     * @return the decoded symbols, or "" on invalid input
     */
    public String decode(String full) {
        // Null or empty input decodes to "".
        if(TextUtils.isEmpty(full)) return "";

        StringBuilder sb = new StringBuilder();

        char[] chars = full.toCharArray();
        HuffmanNode current = root;
        for (char c : chars) {

            if (c == '0' && current.zeroChild != null) {
                current = current.zeroChild;
            } else if (c == '1' && current.oneChild != null) {
                current = current.oneChild;
            } else {
                // A non-binary character, or a bit with no child to follow, discards everything
                // decoded so far and returns "".
                Log.e(TAG, "decode error! path contains other chars.");
                return "";
            }

            // A symbol is emitted only at a childless node that holds a symbol, and the walk then
            // resets to the root. Bits left after the last complete code add nothing to the
            // result.
            if (current.isLeaf() && current.symbol != null) {
                sb.append(current.symbol);
                current = root;
            }
        }

        return sb.toString();
    }
}
