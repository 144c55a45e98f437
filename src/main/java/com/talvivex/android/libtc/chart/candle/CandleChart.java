/*
 * Candle chart that also keeps a list of extra line data sets for LineDataProvider. setData copies
 * those sets out of the CandleChartData, then builds a CombinedRenderer whose line renderers
 * follow that list by index. The draw-range getters read that renderer.
 */
package com.talvivex.android.libtc.chart.candle;

import android.content.Context;
import android.graphics.Matrix;

import com.talvivex.android.libtc.WebApp;

import java.util.ArrayList;
import java.util.List;

/**
 * K 线图
 */
public class CandleChart extends a.a.b.a.a.c.e<CandleChartData>
        implements LineDataProvider, a.a.b.a.a.g.a_2 {

    protected a.a.b.a.a.e.b fillFormatter;
    private a.a.b.a.a.i.b renderer;
    private List<a.a.b.a.a.f.a_2> lineDataList = new ArrayList<a.a.b.a.a.f.a_2>();

    public CandleChart(Context context) {
        super(context);
        y = true;
        z = WebApp.sharedInstance().resFunc().getDimension(com.talvivex.android.libtc.Dimen.chart_content_padding_top);
    }

    @Override
    protected void a() {
        super.a();
        fillFormatter = new a.a.b.a.a.c.f(this);
        // markDirty and isHighlightEnabled read this cached object, so neither may be called
        // before a() has run.
        renderer = (a.a.b.a.a.i.b) q;
        renderer.m = false;
        // Y轴标签绘制在图表内部
        q_2.d(a.a.b.a.a.d.b.INSIDE_CHART);
    }

    @Override
    protected void b() {
        super.b();
    }

    public void applyMatrix(float sx, float sy, float x, float y) {
        Matrix m = w.r(sx, sy, x, -y);
        w.t(m, this, false);
        f();
    }

    public void markDirty() {
        renderer.n = true;
    }

    public boolean isHighlightEnabled() {
        return renderer.o;
    }

    @Override
    public a.a.b.a.a.f.b getCandleData() {
        return getData().getCandleData();
    }

    public int getCurrentDrawMaxX() {
        // Returns 0 until v is set; the cast expects v to be the CombinedRenderer that setData
        // installs.
        if (v != null) {
            return ((CombinedRenderer) v).getCandleRenderer().d();
        }
        return 0;
    }

    public int getCurrentDrawMinX() {
        if (v != null) {
            return ((CombinedRenderer) v).getCandleRenderer().c();
        }
        return 0;
    }

    @Override
    public a.a.b.a.a.e.b getFillFormatter() {
        return fillFormatter;
    }

    @Override
    public a.a.b.a.a.f.a_2 getLineData() {
        // Throws IndexOutOfBoundsException while the list is empty, as it is before the first
        // setData.
        return lineDataList.get(0);
    }

    @Override
    public List<a.a.b.a.a.f.a_2> getLineDataList() {
        return lineDataList;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setData(CandleChartData data) {
        super.setData(data);
        // 将 LineData 中的 LineDataSets 加入到 LineDataList 中.
        lineDataList.clear();
        // The source is a HashSet, so the list order, and with it each line renderer's index,
        // follows the set's iteration order rather than insertion order.
        lineDataList.addAll(data.getLineDataSets());
        // Built only after the list is filled, because the renderer constructor makes one line
        // renderer per list entry.
        v = new CombinedRenderer(this, x, w);
        v.b();
    }

    public void setFillFormatter(a.a.b.a.a.e.b formatter) {
        fillFormatter = formatter == null ? new a.a.b.a.a.c.f(this) : formatter;
    }
}
