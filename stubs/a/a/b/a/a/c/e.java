package a.a.b.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the chart library's bar-line chart (the library is not served anywhere): a View
 * that takes its data, keeps its settings, axes and view port (w), hands touches to its touch
 * listener (q) and remembers a highlight, which it reports to its value-selected listener. A
 * subclass installs the data renderer (v); drawing only hands the canvas to it.
 */
public abstract class e<T extends a.a.b.a.a.f.e<?>> extends View {

    /** Kept as given; the stand-in draws nothing with it. */
    protected boolean y;
    /** Extra top padding of the content, in pixels. */
    protected float z;
    protected a.a.b.a.a.i.b q;
    /** The left Y axis. */
    protected a.a.b.a.a.d.k q_2;
    protected a.a.b.a.a.e.e w;
    protected a.a.b.a.a.j.e v;
    protected a.a.b.a.a.a.a_2 x;
    private T data;
    private a.a.b.a.a.e.h highlight;
    private a.a.b.a.a.i.c valueSelectedListener;
    private a.a.b.a.a.i.a_2 gestureListener;
    private final a.a.b.a.a.d.c legend = new a.a.b.a.a.d.c();
    private a.a.b.a.a.j.n<a.a.b.a.a.d.i> xAxisRenderer;
    private a.a.b.a.a.j.n<a.a.b.a.a.d.k> leftAxisRenderer;
    private a.a.b.a.a.j.n<a.a.b.a.a.d.k> rightAxisRenderer;
    private int maxVisibleValueCount;
    private float extraLeftOffset;
    private float extraRightOffset;
    private boolean autoScaleMinMax;
    private boolean drawGridBackground = true;
    private String description;
    private boolean scaleYEnabled = true;

    public e(Context context) {
        super(context);
        a();
    }

    /** Builds the view port, touch listener, animator and axes. */
    protected void a() {
        w = new a.a.b.a.a.e.e(this);
        q = new a.a.b.a.a.i.b(this, w);
        x = new a.a.b.a.a.a.a_2();
        q_2 = new a.a.b.a.a.d.k();
        xAxisRenderer = new a.a.b.a.a.j.n<a.a.b.a.a.d.i>(new a.a.b.a.a.d.i());
        leftAxisRenderer = new a.a.b.a.a.j.n<a.a.b.a.a.d.k>(q_2);
        rightAxisRenderer = new a.a.b.a.a.j.n<a.a.b.a.a.d.k>(new a.a.b.a.a.d.k());
    }

    /** Recalculates the data's bounds. */
    protected void b() {
        data.e(0, data.s() - 1);
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        b();
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Redraws after a change of the view port. */
    public void f() {
        invalidate();
    }

    /** Whether an entry is highlighted. */
    public boolean i() {
        return highlight != null;
    }

    /** Highlights an entry, or none for null, and tells the value-selected listener. */
    public void j(a.a.b.a.a.e.h highlight) {
        this.highlight = highlight;
        a.a.b.a.a.f.o entry = highlight == null ? null
                : data.r().get(highlight.dataSetIndex).t(highlight.xIndex);
        if (entry == null) {
            this.highlight = null;
        }
        if (valueSelectedListener != null) {
            if (entry == null) {
                valueSelectedListener.b();
            } else {
                valueSelectedListener.a(entry, highlight.dataSetIndex, highlight);
            }
        }
        invalidate();
    }

    /** Highlights the entry at the x index of the first data set. */
    public void p(int xIndex) {
        j(new a.a.b.a.a.e.h(xIndex, 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return q.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (v != null) {
            v.c(canvas);
            v.e(canvas);
            v.d(canvas);
            if (highlight != null) {
                v.f(canvas, new a.a.b.a.a.e.h[]{highlight});
            }
        }
    }

    public a.a.b.a.a.d.c getLegend() {
        return legend;
    }

    public a.a.b.a.a.j.n<a.a.b.a.a.d.i> getRendererXAxis() {
        return xAxisRenderer;
    }

    public a.a.b.a.a.j.n<a.a.b.a.a.d.k> getRendererLeftYAxis() {
        return leftAxisRenderer;
    }

    public a.a.b.a.a.j.n<a.a.b.a.a.d.k> getRendererRightYAxis() {
        return rightAxisRenderer;
    }

    public void setOnChartValueSelectedListener(a.a.b.a.a.i.c listener) {
        valueSelectedListener = listener;
    }

    public void setOnChartGestureListener(a.a.b.a.a.i.a_2 listener) {
        gestureListener = listener;
    }

    public a.a.b.a.a.i.a_2 getOnChartGestureListener() {
        return gestureListener;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }
}
