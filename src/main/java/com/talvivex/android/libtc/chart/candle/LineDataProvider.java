package com.talvivex.android.libtc.chart.candle;

import java.util.List;

/**
 * 其他线型 Provider
 */
public interface LineDataProvider extends a.a.b.a.a.g.d {

    /** 获取当前 Chart 的 LineData list
     */
    List<a.a.b.a.a.f.a_2> getLineDataList();
}
