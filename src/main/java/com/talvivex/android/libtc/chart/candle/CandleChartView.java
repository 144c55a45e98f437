/*
 * Layout that hosts the candle chart, a header of entry values and a loading indicator. setup()
 * must run first to find the header and loading views and to get the vibrator. setChartData then
 * binds the header to the second-to-last entry, rebuilds the chart, gives it the data, scales it
 * on x and highlights that entry. The gesture and value listeners read the package-visible fields
 * to update the header while the chart is touched.
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.d.j;
import a.a.b.a.a.f.k;
import a.a.b.a.a.f.m;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvivex.android.libtc.Id;

import java.util.List;

public class CandleChartView extends RelativeLayout {

    Vibrator vibrator;
    /** 头部信息 */
    CandleInfoHolder headerViews;
    /** k线图 */
    CandleChart chart;
    /** loading指示 */
    private View loadingView;
    /** 数据缓存 */
    private CandleChartData chartData;
    /** K 线图 Touch 事件监听 */
    private a.a.b.a.a.i.a_2 gestureListener = new ChartGestureHandler(this);
    /** 数据量 */
    private int dataCount;

    public CandleChartView(Context context) {
        super(context);
    }

    public CandleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a fresh chart on each call and swaps it in for the previous one, keeping loadingView
     * on top; the new chart is placed below the header.
     */
    private void setupChart() {
        CandleChart newChart = new CandleChart(getContext());
        int numOfPoint = 60;
        newChart.setMaxVisibleValueCount(numOfPoint);

        // 设置左右额外偏移
        newChart.setExtraLeftOffset(a.a.b.a.a.e.a_2.e(2f));
        newChart.setExtraRightOffset(a.a.b.a.a.e.a_2.e(2f));
        newChart.setAutoScaleMinMaxEnabled(true);

        // 设置绘制区域背景是否显示
        newChart.setDrawGridBackground(false);

        // 设置Legend是否可见
        newChart.getLegend().ah(false);

        // 设置X轴属性
        newChart.getRendererXAxis().b().k = true;
        newChart.getRendererXAxis().b().m(false);
        // X轴位置设置在底部
        newChart.getRendererXAxis().b().b(j.BOTTOM);

        // 设置Y轴属性
        newChart.getRendererLeftYAxis().b().s = true;
        newChart.getRendererLeftYAxis().b().n(false);
        int axisColor = -9539986;
        newChart.getRendererLeftYAxis().b().af(axisColor);
        newChart.getRendererLeftYAxis().b().c(false);

        newChart.getRendererRightYAxis().b().ah(false);

        // 设置描述
        newChart.setDescription("");

        // 设置缩放
        newChart.setScaleYEnabled(false);

        newChart.setOnChartValueSelectedListener(new ChartValueListener(this));

        newChart.setOnChartGestureListener(gestureListener);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(BELOW, Id.ll_chart_header);
        // The negative margins pull the chart 16 dp up over the header and 8 dp past the right
        // edge; at density 2 these are -32 px and -16 px.
        params.topMargin = - ((int) (getResources().getDisplayMetrics().density * 16));
        params.rightMargin = - ((int) (getResources().getDisplayMetrics().density * 8));
        newChart.setLayoutParams(params);
        addView(newChart);
        bringChildToFront(loadingView);
        removeView(chart);
        chart = newChart;
    }

    /** 获取当前绘制区域内最大 X 对应的 entry */
    final k getCurrentXMaxEntry() {
        int index = chart.getCurrentDrawMaxX();
        // Uses only the first candle data set; the index comes from the chart's current draw
        // range.
        m dataSet = (m) chartData.getCandleData().r().get(0);
        return dataSet.t(index);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void highlightLastEntry() {
        // Returns early when s() is below 2, so the index s()-2 is never negative; for s() = 100,
        // entry 98 is chosen.
        if (chartData == null || chartData.s() < 2) {
            return;
        }
        int index = chartData.s() - 2;
        chart.p(index);
        chart.postInvalidateDelayed(200);
    }

    public void setChartData(CandleChartData data) {
        chartData = data;
        // 选中倒数第二条数据
        int highlightIndex = chartData.s() - 2;
        List<?> dataSets = chartData.getCandleData().r();
        headerViews.headerLayout.setVisibility(VISIBLE);
        headerViews.bindEntry(((m) dataSets.get(0)).t(highlightIndex));
        dataCount = chartData.records.size();
        // scaleX is the record count divided by 40: 120 records give 3.0 and 20 records give 0.5;
        // records must be non-null.
        float scaleX = dataCount / 40f;
        setupChart();
        // The new chart must exist before setData, and setData must run before highlightLastEntry.
        chart.setData(chartData);
        chart.applyMatrix(scaleX, 1, 0, 0);
        highlightLastEntry();
        setLoadingVisible(false);
    }

    public void setup() {
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        headerViews = new CandleInfoHolder(this);
        loadingView = findViewById(Id.pb_chart);
        setOnClickListener(new ChartClickListener(this));
    }
}
