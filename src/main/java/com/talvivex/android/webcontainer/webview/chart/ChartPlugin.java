/*
 * Drives one native candle chart view that sits over the web content, and identifies itself by
 * obj() as "AndroidChart". create inflates the view on the main thread, adds it to the resumed
 * activity's content root, keeps it in a static ChartState and sends the chart's new id to a
 * JavaScript callback, while the calling web thread waits. show, hide, remove and start are posted
 * to the main thread and all act on that one shared state, so each new create replaces the tracked
 * chart. start decodes chart data from a bundled asset on a background thread and gives it to the
 * chart that was current when start ran. Rectangles arrive in dp and are turned into pixels, and
 * rectangles wider than the screen are shown rotated.
 */
package com.talvivex.android.webcontainer.webview.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.libtc.b.ResourceHelper;
import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.libtc.chart.candle.CandleChartData;
import com.talvivex.android.libtc.chart.candle.CandleChartView;
import com.talvivex.android.libtc.chart.decode.ChartDataDecodeListener;
import com.talvivex.android.libtc.chart.decode.ChartDataParser;
import com.talvivex.android.libtc.chart.decode.DecodeOptions;
import com.talvivex.android.libtc.slide.view.ViewFinder;
import com.talvivex.android.webcontainer.R;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import support.common.ui.core.util.screen.ScreenUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ChartPlugin extends PlusImpl {

    /**
     * Static, so every ChartPlugin instance shares it; createChartView sets it and removeChart
     * clears it, and while it is null show, hide, start and remove do nothing.
     */
    private static ChartState currentChart;
    /**
     * Monitor for create: the main-thread runnable sets the done flag and notifies under it, and
     * the web thread waits on it.
     */
    private final Object lock = new Object();

    private String callbackId;
    /**
     * Set by start and used as the key into ChartState.chartTypes to pick the label format.
     */
    private String chartType;

    private static class ChartState {
        /**
         * Built once, when ChartState is first loaded, from a string-array resource whose entries
         * are "key|value"; split with limit 2 keeps any further '|' in the value, so "a|b|c" maps
         * "a" to "b|c", and a repeated key keeps its last value.
         */
        private static Map<String, String> chartTypes = new HashMap<String, String>() {
            {
                ResourceHelper resourceHelper = WebApp.sharedInstance().resFunc();
                final String[] chartTypeList = resourceHelper.getResources().getStringArray(R.array.array_chart_type);
                for (String item : chartTypeList) {
                    String[] keyMap = item.split("\\|", 2);
                    put(keyMap[0], keyMap[1]);
                }
            }
        };

        String chartId;
        CandleChartView chartView;

        /**
         * Made fresh for each state, then reused and changed by startChart on every start.
         */
        DecodeOptions chartConfig;

        /**
         * Last unrotated placement, in pixels; show falls back to it when no rectangle is given,
         * and rotated placements never overwrite it.
         */
        Rect savedRect;

        ChartState() {
            ResourceHelper resourceHelper = WebApp.sharedInstance().resFunc();
            chartConfig = new DecodeOptions(WebApp.sharedInstance());
            chartConfig.averageLine5Color = resourceHelper.getColor(R.color.chart_average_line_5);
            chartConfig.averageLine10Color = resourceHelper.getColor(R.color.chart_average_line_10);
            chartConfig.averageLine20Color = resourceHelper.getColor(R.color.chart_average_line_20);
            chartConfig.highlightedColor = resourceHelper.getColor(R.color.chart_highlighted);

            // Both flags start true here and are set true again when a decode finishes.
            chartConfig.decodeDone = true;
            chartConfig.renderReady = true;
        }

    }

    public ChartPlugin(CustomWebViewFrame webViewFrame) {
        super(webViewFrame);

        // Sets up ScreenUtil, whose dpToPx is what parseRect uses to convert the JSON values.
        ScreenUtil.init(webViewFrame.getContext());
    }

    /**
     * Returns 0 if the platform has no "status_bar_height" dimen or the lookup throws, so callers
     * then add no offset.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        try {
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result += context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.w("---", "Cannot find status bar height.");
        }
        return result;
    }

    /**
     * Reads keys l, t, w, h in dp. A negative width runs to the right screen edge: at 3 px per dp
     * on a 1080 px wide screen, l=16 gives left 48 and width 1032. A negative height runs to the
     * screen bottom minus the status bar, whatever the flag is. The flag only moves the top below
     * the status bar; create passes true and show passes false.
     */
    private Rect parseRect(JSONObject rectJson, boolean applyStatusBarHeight, Context context) {
        DisplayMetrics displayMetrics = mWebView.getResources().getDisplayMetrics();
        int left = (int) ScreenUtil.dpToPx((float) rectJson.optDouble("l"));
        int top = (int) ScreenUtil.dpToPx((float) rectJson.optDouble("t"));

        int width = (int) ScreenUtil.dpToPx((float) rectJson.optDouble("w"));
        if (width < 0) {
            width = displayMetrics.widthPixels - left;
        }

        int height = (int) ScreenUtil.dpToPx((float) rectJson.optDouble("h"));
        if (height < 0) {
            height = displayMetrics.heightPixels - top - getStatusBarHeight(context);
        }

        if (applyStatusBarHeight) {
            top += getStatusBarHeight(context);
        }
        return new Rect(left, top, left + width, top + height);
    }

    /**
     * Rotates when the width equals the screen height or is wider than the screen. On a 1080x1920
     * screen with a 72 px status bar, a width of 1920 is cut to 1848 first, so the rotated chart
     * fits below the status bar. Only the plain branch saves a copy of the rectangle, so a later
     * show with no rectangle goes back to the last unrotated place.
     */
    private void applyRect(Rect targetRect) {
        if (targetRect != null) {
            DisplayMetrics displayMetrics = mWebView.getResources().getDisplayMetrics();
            if (targetRect.width() == displayMetrics.heightPixels || targetRect.width() > displayMetrics.widthPixels) {
                int statusBarHeight = getStatusBarHeight(mWebView.getContext());
                if (targetRect.width() == displayMetrics.heightPixels) {
                    targetRect.set(targetRect.left, targetRect.top, targetRect.right - statusBarHeight, targetRect.bottom);
                }
                rotateChartView(targetRect, displayMetrics.widthPixels, statusBarHeight);
            } else {
                currentChart.savedRect = new Rect(targetRect);
                placeChartView(targetRect);
            }
        }
    }

    private void applyViewRect(CandleChartView chartView, Rect targetRect) {
        if (chartView != null && targetRect != null) {
            // Edits the view's current params in place; the cast holds because the view has been
            // added to a FrameLayout, which gives it FrameLayout params.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) chartView.getLayoutParams();
            lp.leftMargin = targetRect.left;
            lp.topMargin = targetRect.top;
            lp.width = targetRect.width();
            lp.height = targetRect.height();
            chartView.setLayoutParams(lp);
        }
    }

    // Shows the chart rotated by 90 degrees when it is wider than the screen.
    private void rotateChartView(Rect targetRect, int screenWidth, int statusBarHeight) {
        CandleChartView chartView = currentChart.chartView;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetRect.width(), targetRect.height());
        // Rotation turns the view about its centre, so the margins move that centre to where the
        // rotated box belongs. Example: screen width 1080, status bar 72, rect left 0, top 0,
        // width 1848, height 1080 gives topMargin 456 and leftMargin -384, so the centre is (540,
        // 996), and turned 90 degrees the view fills x 0..1080 and y 72..1920. The rect's top
        // becomes the distance from the right edge and its left the offset below the status bar.
        lp.topMargin = (int) (targetRect.width() / 2.0f - targetRect.height() / 2.0f) + targetRect.left + statusBarHeight;
        lp.leftMargin = (int) -(targetRect.width() / 2.0f - screenWidth + targetRect.height() / 2.0f + targetRect.top);
        chartView.setLayoutParams(lp);
        chartView.setRotation(90.0f);
        chartView.highlightLastEntry();
    }

    private void placeChartView(Rect targetRect) {
        CandleChartView chartView = currentChart.chartView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetRect.width(), targetRect.height());
        lp.leftMargin = targetRect.left;
        lp.topMargin = targetRect.top;
        chartView.setLayoutParams(lp);
        // Clears any earlier rotation, so a chart shown rotated returns to normal on a plain show.
        chartView.setRotation(0);
        chartView.highlightLastEntry();
    }

    private void createChartView(JSONObject data) {
        if (data != null) {
            String callbackName = data.optString("cbid");
            // The top is measured from below the status bar. The resumed activity must have an
            // fl_content_root FrameLayout.
            Rect focusRect = parseRect(data, true, mWebView.getContext());
            Activity activity = WebApp.sharedInstance().runtimeManager().getResumedActivity();
            FrameLayout rootContentLayout = ViewFinder.findView(activity, R.id.fl_content_root);

            CandleChartView chartView = (CandleChartView) ViewFinder.inflateView(activity, R.layout.layout_chart);
            chartView.setBackgroundColor(WebApp.sharedInstance().resFunc().getColor(R.color.white));
            chartView.setup();

            rootContentLayout.addView(chartView);
            // Called after addView, so the view has layout params to edit.
            applyViewRect(chartView, focusRect);

            String chartId = UUID.randomUUID().toString();
            ChartState state = new ChartState();
            state.chartId = chartId;
            state.chartView = chartView;
            state.savedRect = new Rect(focusRect);

            // Replaces any earlier tracked state; from here on, show, hide, start and remove act
            // on this chart.
            ChartPlugin.currentChart = state;

            Logger.debug("Create chart view, id: " + chartId);
            // The chart id goes back only through this callback, named by the "cbid" key, because
            // create itself always returns an empty string.
            JsFunc.execJavaScriptCallbackWithString(mWebView, callbackName, chartId);
        }
    }

    private void showChart(JSONObject data) {
        if (currentChart != null) {
            ChartState state = currentChart;
            CandleChartView chartView = state.chartView;
            if (chartView.getVisibility() != View.VISIBLE) {
                chartView.setVisibility(View.VISIBLE);
            }

            Rect targetRect = null;
            // optDouble gives NaN when "l" is missing or not a number, and then the saved
            // rectangle is used instead.
            if (!Double.isNaN(data.optDouble("l"))) {
                targetRect = parseRect(data, false, mWebView.getContext());
            } else if (state.savedRect != null) {
                // A copy, because applyRect may trim the rectangle it is given.
                targetRect = new Rect(state.savedRect);
            } else {
                return;
            }
            applyRect(targetRect);
        }
    }

    private void startChart(JSONObject data) {
        if (data != null && currentChart != null) {
            // Only "ktype" and "cbid" are kept.
            data.optString("url");
            chartType = data.optString("ktype");
            callbackId = data.optString("cbid");

            currentChart.chartView.setLoadingVisible(true);

            // The chart being started: it may be removed, or another created, before its data is in.
            final ChartState state = currentChart;
            final DecodeOptions options = state.chartConfig;
            options.useCache = false;
            // get returns null for a type that has no entry in the resource array.
            options.labelFormat = ChartState.chartTypes.get(chartType);
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Data always comes from this fixed bundled asset, on a background thread.
                        InputStream assetFile = WebApp.sharedInstance().getAssets().open("getGZipRateRange");
                        ChartDataParser.decode(assetFile, options, new ChartDataDecodeListener() {
                            @Override
                            public void kChartDataDecodeDone(CandleChartData candleChartData) {
                                state.chartConfig.decodeDone = true;
                                state.chartConfig.renderReady = true;
                                if (candleChartData != null) {
                                    Logger.debug("Parse chart data done.");
                                    // A null result is only logged and leaves the view as it was.
                                    state.chartView.setChartData(candleChartData);
                                } else {
                                    Logger.warn("Parse chart data done, but data is null.");
                                }

                            }

                            @Override
                            public void kChartDataDecodeError(String error) {
                                // Decode errors are only logged; nothing is reported to the page.
                                Logger.error("Parse chart data error: " + error);
                            }
                        });
                    } catch (Exception e) {
                        // A failure to open the asset or to decode it is printed and dropped.
                        e.printStackTrace();
                    }
                }
            });

            Logger.debug("StartChartView done");
        }
    }

    /**
     * Detaches the view from its parent and drops the shared state; after this, show, hide and
     * start do nothing until the next create.
     */
    private void removeChart(JSONObject data) {
        if (currentChart != null) {
            ((ViewGroup) currentChart.chartView.getParent()).removeView(currentChart.chartView);
            currentChart = null;
        }
    }

    private void hideChart() {
        // GONE means the chart takes no layout space; show makes it VISIBLE again.
        if (currentChart != null) currentChart.chartView.setVisibility(View.GONE);
    }

    @Override
    public String obj() {
        return "AndroidChart";
    }

    @AndroidWebViewCall
    public String create(String json) {
        // A one-element array, so the anonymous runnable can set the flag.
        final boolean[] done = {false};
        // Runs 100 ms later on the main thread. The finally block sets the flag and notifies even
        // when parsing or creating throws, so the waiting web thread is always released.
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = JsonFunc.objectFrom(json);
                    createChartView(data);
                } finally {
                    synchronized (lock) {
                        Logger.debug("Notify web thread after web view be created.");
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        }, 100);

        // Block the calling web thread until the chart view has been created on the main thread.
        synchronized (lock) {
            // The while loop guards against spurious wakeups. An interrupt ends the wait early,
            // and create then returns before the chart may exist. Calling this on the main thread
            // would block the thread that has to run the runnable.
            try {
                Logger.debug("Web thread wait when create chart view.");
                while (!done[0]) lock.wait();
            } catch (InterruptedException e) {
                Logger.debug("Thread be interrupted when create chart view!!!");
            }
        }
        return "";
    }

    @AndroidWebViewCall
    public String show(String json) {
        // Parsed and handled on the main thread; the empty return carries no result.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = JsonFunc.objectFrom(json);
                showChart(data);
            }
        });
        return "";
    }

    @AndroidWebViewCall
    public String hide(String json) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideChart();
            }
        });
        return "";
    }

    @AndroidWebViewCall
    public String remove(String json) {
        // Since create waits until the view exists, a remove, show or start issued after create
        // returns finds the chart set.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = JsonFunc.objectFrom(json);
                removeChart(data);
            }
        });
        return "";
    }


    @AndroidWebViewCall
    public String start(String json) {
        // The decode itself runs on a background thread started from startChart.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = JsonFunc.objectFrom(json);
                startChart(data);
            }
        });
        return "";
    }

}
