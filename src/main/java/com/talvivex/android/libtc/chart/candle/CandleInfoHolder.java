/*
 * Holds the header views of the candle chart and fills them from one entry. The constructor looks
 * the views up under the given parent and hides the header. bindEntry then writes each value as
 * text, and CandleChartView makes the header visible once data arrives.
 */
package com.talvivex.android.libtc.chart.candle;

import a.a.b.a.a.f.k;

import android.view.View;
import android.widget.TextView;

import com.talvivex.android.libtc.Id;
import com.talvivex.android.libtc.slide.view.ViewFinder;

/**
 * 用于保存 K 线图表头信息
 */
public class CandleInfoHolder {

    public View headerLayout;
    public TextView chartTypeText;
    public TextView dateText;
    public TextView openText;
    public TextView closeText;
    public TextView highText;
    public TextView lowText;
    public TextView ma5Text;
    public TextView ma10Text;
    public TextView ma20Text;

    public CandleInfoHolder(View superView) {
        // With a null parent every field stays null, and a later bindEntry fails with a
        // NullPointerException.
        if (superView != null) {
            headerLayout = ViewFinder.findView(
                    superView, Id.ll_chart_header);
            // 默认隐藏
            headerLayout.setVisibility(View.GONE);
            chartTypeText = ViewFinder.findView(
                    superView, Id.tv_chart_type);
            dateText = ViewFinder.findView(
                    superView, Id.tv_chart_date);
            openText = ViewFinder.findView(
                    superView, Id.tv_chart_open);
            closeText = ViewFinder.findView(
                    superView, Id.tv_chart_close);
            highText = ViewFinder.findView(
                    superView, Id.tv_chart_high);
            lowText = ViewFinder.findView(
                    superView, Id.tv_chart_low);
            ma5Text = ViewFinder.findView(
                    superView, Id.tv_chart_ma5);
            ma10Text = ViewFinder.findView(
                    superView, Id.tv_chart_ma10);
            ma20Text = ViewFinder.findView(
                    superView, Id.tv_chart_ma20);
        }
    }

    public void bindEntry(k entry) {
        // A null entry leaves all header text as it was.
        if (entry == null) {
            return;
        }
        // Null values become empty text, because calling toString on them would throw.
        String chartTypeString = entry.i() == null ? "" :
                entry.i().toString();
        chartTypeText.setText(chartTypeString);
        String dateTimeString = entry.h() == null ? "" :
                entry.h().toString();
        dateText.setText(dateTimeString);
        // Every numeric value, the four from methods and the three from fields, goes through the
        // same a_2.a formatter before it is shown.
        String openString = a.a.b.a.a.e.a_2.a(entry.f());
        openText.setText(openString);
        String closeString = a.a.b.a.a.e.a_2.a(entry.e());
        closeText.setText(closeString);
        String highString = a.a.b.a.a.e.a_2.a(entry.c());
        highText.setText(highString);
        String lowString = a.a.b.a.a.e.a_2.a(entry.d());
        lowText.setText(lowString);
        String ma5String = a.a.b.a.a.e.a_2.a(entry.e);
        ma5Text.setText(ma5String);
        String ma10String = a.a.b.a.a.e.a_2.a(entry.f_2);
        ma10Text.setText(ma10String);
        String ma20String = a.a.b.a.a.e.a_2.a(entry.g);
        ma20Text.setText(ma20String);
    }
}
