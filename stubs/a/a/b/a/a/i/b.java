package a.a.b.a.a.i;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the chart library's chart touch listener. A tap selects the entry under the
 * finger; a drag scrolls the chart and tells the gesture listener; a long press tells the gesture
 * listener, and if that marks the chart (n), the highlight follows the finger (o) until it lifts.
 * m is kept as given.
 */
public class b extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public boolean m = true;
    public boolean n;
    public boolean o;
    private final a.a.b.a.a.c.e<?> chart;
    private final a.a.b.a.a.e.e viewPort;
    private final GestureDetector detector;

    public b(a.a.b.a.a.c.e<?> chart, a.a.b.a.a.e.e viewPort) {
        this.chart = chart;
        this.viewPort = viewPort;
        detector = new GestureDetector(chart.getContext(), this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            o = false;
        }
        return chart.getData() == null || detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        select(event);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
        if (o) {
            select(event);
        } else {
            viewPort.scroll(-distanceX);
            if (chart.getOnChartGestureListener() != null) {
                chart.getOnChartGestureListener().a(event, -distanceX, -distanceY);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (chart.getOnChartGestureListener() != null) {
            chart.getOnChartGestureListener().b(event);
        }
        if (n) {
            n = false;
            o = true;
            select(event);
        }
    }

    private void select(MotionEvent event) {
        chart.p(Math.round(viewPort.xIndexAt(event.getX(), chart.getData().s())));
    }
}
