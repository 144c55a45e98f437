package com.talvivex.android.libtc;

/**
 * Style resource ids of type 0x0a. Values are inlined into callers and must match the packaged
 * table.
 */
public final class Styles {
    public static final int WebAppTheme = 2131361792;
}
