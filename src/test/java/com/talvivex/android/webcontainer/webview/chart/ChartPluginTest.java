/*
 * Exercises the page's chart plugin through the bridge: creating a candle chart view beside the
 * frame, placing it by a rectangle in dp, turning it when the rectangle is wider than the screen
 * allows upright, loading its shipped data, hiding and removing it. Each test launches its own
 * container and reads the screen metrics and status bar height, because the expected pixel layouts
 * are derived from them. Placement is checked on the chart's FrameLayout margins and size rather
 * than its drawn bounds.
 */
package com.talvivex.android.webcontainer.webview.chart;

import static com.talvivex.android.webcontainer.PageBridge.call;
import static com.talvivex.android.webcontainer.PageBridge.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvivex.android.libtc.chart.candle.CandleChartView;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.js.JsExecuteImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/** The page's AndroidChart, called through the bridge from the launch page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ChartPluginTest {

    private static final String CHART = "AndroidChart";
    private CustomWebViewFrame frame;
    private ViewGroup root;
    private DisplayMetrics screen;
    private int statusBar;

    @Before
    public void launch() throws Exception {
        frame = WebContainerActivityTest.launch();
        // The chart is added as a sibling of the frame in this parent, so its child count shows
        // whether a chart is present.
        root = (ViewGroup) frame.getParent();
        Resources resources = frame.getResources();
        screen = resources.getDisplayMetrics();
        // The platform's status bar height in pixels; created charts are expected to sit below it.
        statusBar = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    private CandleChartView create() throws Exception {
        // w and h of -1 mean fill to the screen's edge from l and t, and cbid names the page
        // function that receives the new chart's id; the new view is the root's last child.
        call(frame, CHART, "create", "{\"l\":10,\"t\":20,\"w\":-1,\"h\":-1,\"cbid\":\"onChart\"}");
        return (CandleChartView) root.getChildAt(root.getChildCount() - 1);
    }

    private int px(int dp) {
        // Rounds dp times density, for example 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * screen.density);
    }

    private static void assertPlaced(View view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Compared as one string so a failure shows all four values at once.
        assertEquals(left + "," + top + "," + width + "x" + height,
                lp.leftMargin + "," + lp.topMargin + "," + lp.width + "x" + lp.height);
    }

    @Test
    public void createAddsTheChartBelowTheStatusBarAndAnswersItsId() throws Exception {
        CandleChartView chart = create();

        assertEquals(2, root.getChildCount());
        // Filling: the width is the screen width less the left offset, and the height is the
        // screen height less the top offset and the status bar.
        assertPlaced(chart, px(10), px(20) + statusBar, screen.widthPixels - px(10),
                screen.heightPixels - px(20) - statusBar);
        List<String> scripts = scripts(frame);
        String answer = scripts.get(scripts.size() - 1);
        // The id passed to onChart is 36 characters of hex digits and hyphens, the form of a UUID
        // string.
        assertTrue(answer, answer.matches("onChart\\('[0-9a-f-]{36}'\\);"));
    }

    @Test
    public void showPlacesTheChartAtTheGivenRectangleOrItsLast() throws Exception {
        CandleChartView chart = create();

        // A rectangle given to show is placed as given, with no status-bar offset, unlike create.
        call(frame, CHART, "show", "{\"l\":5,\"t\":6,\"w\":100,\"h\":50}");
        assertPlaced(chart, px(5), px(6), px(100), px(50));
        assertEquals(0f, chart.getRotation(), 0f);

        // An empty argument reuses the last rectangle shown.
        call(frame, CHART, "show", "");
        assertPlaced(chart, px(5), px(6), px(100), px(50));
    }

    @Test
    public void showTurnsAChartWiderThanTheScreenToFillItBelowTheStatusBar() throws Exception {
        CandleChartView chart = create();
        // The rectangle asked for swaps the screen's sides, as wide as the screen is tall, so it
        // cannot fit upright and is expected to turn by 90 degrees.
        int heightDp = Math.round(screen.heightPixels / screen.density);
        int widthDp = Math.round(screen.widthPixels / screen.density);

        call(frame, CHART, "show", "{\"l\":0,\"t\":0,\"w\":" + heightDp + ",\"h\":" + widthDp + "}");

        assertEquals(90f, chart.getRotation(), 0f);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) chart.getLayoutParams();
        // Turned about its centre, the chart covers the screen's width and, below the status
        // bar, its height.
        assertEquals(screen.heightPixels - statusBar, lp.width);
        assertEquals(screen.widthPixels, lp.height);
        // Centres are compared because the margins describe the unturned box, while the turn
        // happens about its centre.
        assertEquals(screen.widthPixels / 2, lp.leftMargin + lp.width / 2);
        assertEquals(statusBar + lp.width / 2, lp.topMargin + lp.height / 2);

        // An empty show after a turn restores the rectangle from create and clears the rotation.
        call(frame, CHART, "show", "");
        assertEquals(0f, chart.getRotation(), 0f);
        assertPlaced(chart, px(10), px(20) + statusBar, screen.widthPixels - px(10),
                screen.heightPixels - px(20) - statusBar);
    }

    @Test
    public void startShowsTheShippedDataWithTheHeaderOnTheLastRecord() throws Exception {
        CandleChartView chart = create();

        // Loading runs in the background and the header becomes visible once the data is decoded,
        // so the loop polls for up to about five seconds.
        call(frame, CHART, "start", "{\"ktype\":\"1\",\"cbid\":\"onStart\"}");
        View header = chart.findViewById(R.id.ll_chart_header);
        for (int i = 0; i < 500 && header.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Once loaded, the progress bar is gone and the header fields are filled from the last
        // record.
        assertEquals(View.GONE, chart.findViewById(R.id.pb_chart).getVisibility());
        int[] ids = {R.id.tv_chart_type, R.id.tv_chart_date, R.id.tv_chart_open, R.id.tv_chart_close,
                R.id.tv_chart_high, R.id.tv_chart_low, R.id.tv_chart_ma5, R.id.tv_chart_ma10,
                R.id.tv_chart_ma20};
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(((TextView) chart.findViewById(id)).getText()).append(' ');
        }
        assertEquals("1 minute 2024-01-02 99.36 99.48 99.52 99.35 99.40 99.51 99.68 ",
                texts.toString());
    }

    @Test
    public void aChartRemovedWhileItsDataLoadsIsLeftOut() throws Exception {
        CandleChartView chart = create();
        // Called on the test thread, not through PageBridge, so no looper idling happens between
        // start and remove.
        JsExecuteImpl page = (JsExecuteImpl) Shadow.<PageLoadingWebView>extract(frame.getWebView())
                .getJavascriptInterface(CHART);

        // Both posted at once, so the chart is removed before its data is decoded.
        page.call("start", "{\"ktype\":\"1\"}");
        page.call("remove", "");
        View header = chart.findViewById(R.id.ll_chart_header);
        for (int i = 0; i < 500 && header.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The detached chart still finishes loading and shows its header, but only the frame
        // remains in the layout.
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void hideHidesTheChartUntilItIsShownAgain() throws Exception {
        CandleChartView chart = create();

        call(frame, CHART, "hide", "");
        assertEquals(View.GONE, chart.getVisibility());
        // Hiding changes only visibility; the chart keeps its place as the root's second child.
        assertEquals(chart, root.getChildAt(1));

        call(frame, CHART, "show", "");
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    @Test
    public void removeTakesTheChartOutAndForgetsIt() throws Exception {
        CandleChartView chart = create();

        call(frame, CHART, "remove", "");
        assertEquals(1, root.getChildCount());

        // After remove the plugin no longer holds the chart, so show and hide have no effect and
        // the old view stays VISIBLE.
        call(frame, CHART, "show", "");
        call(frame, CHART, "hide", "");
        assertEquals(View.VISIBLE, chart.getVisibility());
    }
}
