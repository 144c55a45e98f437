/*
 * Tests the candle chart view under Robolectric. setUp inflates the chart layout into a started
 * activity, calls setup, and decodes 80 rising JSON records labelled 5m. Each test passes that
 * data to setChartData and idles the main looper, so work posted to the main thread runs before
 * the header text views are read. touch and drag build MotionEvents at half the chart height and
 * dispatch them straight to the chart. The header then shows whichever record the chart selects or
 * scrolls to.
 */
package com.talvivex.android.libtc.chart.candle;

import static com.talvivex.android.libtc.chart.ChartTestData.decode;
import static com.talvivex.android.libtc.chart.ChartTestData.json;
import static com.talvivex.android.libtc.chart.ChartTestData.rising;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.talvivex.android.libtc.Id;
import com.talvivex.android.libtc.Layout;
import com.talvivex.android.libtc.chart.decode.ChartDataFormat;
import com.talvivex.android.libtc.chart.decode.DecodeOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CandleChartViewTest {

    private CandleChartView view;
    private CandleChartData data;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast needs the layout's root element to be a CandleChartView. With a null parent it
        // stays unattached until setContentView below.
        view = (CandleChartView) activity.getLayoutInflater().inflate(Layout.layout_chart, null);
        activity.setContentView(view);
        // setup runs once the view is in the activity's window and before any data is set.
        view.setup();
        DecodeOptions options = new DecodeOptions(activity);
        options.format = ChartDataFormat.Json;
        options.compressed = false;
        options.period = "6";
        options.labelFormat = "5m";
        // 80 records: the chart is scaled by 2, so half of the x values show.
        data = decode(json(rising(80)), options).data;
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void touch(int action, float x, long downTime) {
        // All events of one gesture share downTime, so the chart reads them as one stream. y is
        // fixed at mid-height, so only x varies between events.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x,
                view.chart.getHeight() / 2f, 0);
        view.chart.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float fromX, float toX) {
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, downTime);
        // The pause advances uptimeMillis, so the move and up events carry a later time than the
        // down.
        SystemClock.sleep(20);
        touch(MotionEvent.ACTION_MOVE, toX, downTime);
        touch(MotionEvent.ACTION_UP, toX, downTime);
    }

    @Test
    public void setChartDataShowsTheChartWithTheHeaderOnTheLastRecord() {
        // The header stays hidden until data arrives.
        assertEquals(View.GONE, view.findViewById(Id.ll_chart_header).getVisibility());

        view.setChartData(data);
        // Runs whatever setChartData posted to the main thread, so the chart has a width and the
        // header is bound before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(view, view.chart.getParent());
        assertSame(data, view.chart.getData());
        assertTrue(view.chart.getWidth() > 0);
        assertEquals(View.GONE, view.findViewById(Id.pb_chart).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(Id.ll_chart_header).getVisibility());
        assertEquals("5m", text(Id.tv_chart_type));
        assertEquals("2024-01-02 09:39:05", text(Id.tv_chart_date));
        assertEquals("10.69", text(Id.tv_chart_open));
        // Record r of rising(80) closes at 10.00 plus r hundredths, so the last record, index 79,
        // closes at 10.79. The first average is (10.75 + ... + 10.79) / 5 = 10.77.
        assertEquals("10.79", text(Id.tv_chart_close));
        assertEquals("10.99", text(Id.tv_chart_high));
        assertEquals("10.59", text(Id.tv_chart_low));
        assertEquals("10.77", text(Id.tv_chart_ma5));
        assertEquals("10.74", text(Id.tv_chart_ma10));
        assertEquals("10.69", text(Id.tv_chart_ma20));
        assertTrue(view.chart.i());
        // About half of the 82 x values fit across the width at the start, so the right edge sits
        // near x 40, within 1.
        assertEquals(40, view.chart.getCurrentDrawMaxX(), 1);
    }

    @Test
    public void selectingAndDraggingBindTheHeader() {
        view.setChartData(data);
        shadowOf(Looper.getMainLooper()).idle();
        float width = view.chart.getWidth();

        // A tap in the middle selects x index 20 of the 82 x values shown over twice the width.
        long downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, width / 2, downTime);
        touch(MotionEvent.ACTION_UP, width / 2, downTime);
        // x 0 holds a copy of the first record, so x 20 holds record 19, whose close is 10.19.
        assertEquals("10.19", text(Id.tv_chart_close));

        // With an entry highlighted a drag only clears the highlight.
        drag(width * 0.75f, width * 0.75f - 100);
        assertFalse(view.chart.i());
        assertEquals("10.19", text(Id.tv_chart_close));

        // With no highlight left, this second drag scrolls the chart. Moving 100 pixels left
        // pushes the right edge past 41 but not beyond the last real x, 81.
        drag(width * 0.75f, width * 0.75f - 100);
        int rightmost = view.chart.getCurrentDrawMaxX();
        assertTrue(rightmost > 41 && rightmost < 81);
        // The header follows the right edge. x rightmost holds record rightmost - 1, whose close
        // is 10 plus that index in hundredths.
        assertEquals(String.format("10.%02d", rightmost - 1), text(Id.tv_chart_close));
    }

    @Test
    public void longPressVibratesAndMarksTheChart() {
        view.setChartData(data);
        shadowOf(Looper.getMainLooper()).idle();
        // Highlighting stays off until a long press.
        assertFalse(view.chart.isHighlightEnabled());

        touch(MotionEvent.ACTION_DOWN, view.chart.getWidth() / 2f, SystemClock.uptimeMillis());
        // Advancing the looper clock past the long-press timeout fires the pending long press with
        // no up event.
        shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));

        // The pattern is no delay followed by 100 ms of vibration.
        assertArrayEquals(new long[]{0, 100}, shadowOf(view.vibrator).getPattern());
        assertTrue(view.chart.isHighlightEnabled());
        // The press lands mid-width, so it binds x 20 again, which is record 19.
        assertEquals("10.19", text(Id.tv_chart_close));
    }
}
