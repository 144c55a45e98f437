/*
 * Chart data holding one candle data object, the decoded records and a set of extra line data
 * sets. setCandleData and addLineDataSets both append the new sets' r() contents to the inherited
 * m list and then call c().
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.f.o;

import com.talvivex.android.libtc.chart.decode.CandleRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * K 线图数据
 */
public class CandleChartData extends a.a.b.a.a.f.e<a.a.b.a.a.f.f<? extends o>> {

    /** K 线数据 */
    private a.a.b.a.a.f.b candleData;
    public List<CandleRecord> records;
    /** 所有支持的其他曲线 */
    private Set<a.a.b.a.a.f.a_2> lineDataSets = new HashSet<a.a.b.a.a.f.a_2>();

    public CandleChartData() {
        super();
    }

    public CandleChartData(List<String> xVals) {
        super(xVals);
    }

    public void setCandleData(a.a.b.a.a.f.b data) {
        candleData = data;
        // Appends without removing what an earlier call added, so a second call keeps both sets of
        // contents in m.
        super.m.addAll(data.r());
        c();
    }

    public a.a.b.a.a.f.b getCandleData() {
        return candleData;
    }

    /**
     * 增加数据集
     */
    public void addLineDataSets(Set<a.a.b.a.a.f.a_2> dataSets) {
        if (dataSets == null) return;
        // A set that is already held is stored only once, but the loop below still appends its r()
        // contents to m again.
        lineDataSets.addAll(dataSets);
        // 数据加入统计
        for (a.a.b.a.a.f.a_2 lineDataSet : dataSets) {
            super.m.addAll(lineDataSet.r());
        }
        c();
    }

    public Set<a.a.b.a.a.f.a_2> getLineDataSets() {
        return lineDataSets;
    }

    @Override
    public void e(int s, int e) {
        super.e(s, e);
    }
}
