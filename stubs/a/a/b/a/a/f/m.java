/*
 * Keeps candle colours, styles and body space as set; the stub draws nothing with them.
 */
package a.a.b.a.a.f;

import android.graphics.Paint;

import java.util.List;

/** Stand-in for the chart library's candle data set: keeps its candle colours and styles. */
public class m extends f<k> {

    int riseColor;
    int fallColor;
    int neutralColor;
    int riseFillColor;
    int fallFillColor;
    int neutralFillColor;
    Paint.Style riseStyle;
    Paint.Style fallStyle;
    float bodySpace;

    public m(List<k> entries, String label) {
        super(entries, label);
    }

    public void q(int color) {
        riseColor = color;
    }

    public void o(int color) {
        fallColor = color;
    }

    public void b(int color) {
        neutralColor = color;
    }

    public void g(int color) {
        riseFillColor = color;
    }

    public void d(int color) {
        fallFillColor = color;
    }

    public void a(int color) {
        neutralFillColor = color;
    }

    public void m(Paint.Style style) {
        riseStyle = style;
    }

    public void k(Paint.Style style) {
        fallStyle = style;
    }

    public void j(float space) {
        bodySpace = space;
    }
}
