/*
 * Renderer that passes every call on to one candle renderer and one line renderer per entry of the
 * chart's line data list. The candle renderer is added first, so in each pass it runs before the
 * line renderers, which follow the list's index order.
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.j.i;
import a.a.b.a.a.j.m;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/** K 线和其他数据混合 Renderer */
public class CombinedRenderer extends a.a.b.a.a.j.e {

    protected List<a.a.b.a.a.j.e> renderers = new ArrayList<a.a.b.a.a.j.e>();
    /** K 线 Renderer  */
    private i candleRenderer;

    public CombinedRenderer(CandleChart chart, a.a.b.a.a.a.a_2 c, a.a.b.a.a.e.e trans) {
        super(c, trans);
        candleRenderer = new i(chart, c, trans);
        renderers.add(candleRenderer);
        // The list size is read once here, so lines added to the chart later get no renderer until
        // a new CombinedRenderer is built.
        int dataCount = chart.getLineDataList().size();
        for (int i = 0; i < dataCount; i ++) {
            m renderer = new m(chart, i, c, trans);
            renderers.add(renderer);
        }
    }

    public i getCandleRenderer() {
        return candleRenderer;
    }

    @Override
    public void b() {
        // Every override here passes the same call on: each call goes to all renderers in list
        // order.
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.b();
        }
    }

    @Override
    public void c(Canvas c) {
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.c(c);
        }
    }

    @Override
    public void d(Canvas c) {
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.d(c);
        }
    }

    @Override
    public void e(Canvas c) {
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.e(c);
        }
    }

    @Override
    public void f(Canvas c, a.a.b.a.a.e.h[] i) {
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.f(c, i);
        }
    }

    @Override
    public void g(a.a.b.a.a.g.e h, int id) {
        for (a.a.b.a.a.j.e renderer : renderers) {
            renderer.g(h, id);
        }
    }
}
