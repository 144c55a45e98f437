/*
 * Lifecycle callbacks that detect when the app returns after a long stay in the background and
 * announce it with a local broadcast. Pausing the most recently started activity saves the current
 * time in the local store. Starting the most recently paused activity compares that time with a
 * configured interval and, when the gap is long enough, broadcasts the configured action. It also
 * keeps the live activities and a weak reference to the last resumed one.
 */
package com.talvivex.android.libtc.b;

import static com.talvivex.android.libtc.BoolRes.enable_background_check;
import static com.talvivex.android.libtc.Integers.int_background_check_interval;
import static com.talvivex.android.libtc.Strings.action_from_background;
import static com.talvivex.android.libtc.Strings.key_background_check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.slide.activity.SlideActivityCallbacks;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ActivityTracker extends SlideActivityCallbacks {

    /**
     * Holds every created activity by strong reference until its destroy callback removes it.
     */
    private Set<Activity> activities = new HashSet<>();
    private Activity startedActivity;
    private Activity pausedActivity;
    /**
     * Weak so a resumed activity can still be collected after it goes away, in which case
     * getResumedActivity returns null.
     */
    private WeakReference<Activity> resumedActivity;

    public Activity getResumedActivity() {
        return resumedActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        super.onActivityCreated(activity, bundle);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Only the pause of the last started activity counts as leaving; a pause of any other
        // activity writes no time.
        if (activity == startedActivity) {
            String lastStopTimeKey = WebApp.sharedInstance().resFunc().getString(key_background_check);
            WebApp.sharedInstance().localStore().put(lastStopTimeKey, System.currentTimeMillis());
        }
        pausedActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        ResourceHelper resHelper = WebApp.sharedInstance().resFunc();
        // Matches the case where the activity that was paused is the one being started again.
        if (activity == pausedActivity) {
            if (resHelper.getBoolean(enable_background_check)) {
                String lastStopTimeKey = resHelper.getString(key_background_check);
                long lastStopTime = WebApp.sharedInstance().localStore().get(lastStopTimeKey, 0L);
                // Example: with an interval of 30000 ms, a pause at t=1000 and a start at t=40000
                // give 39000 ms, which is not short, so the broadcast is sent. With no saved time,
                // the default 0 makes the gap the full clock value.
                boolean isStopShort = System.currentTimeMillis() - lastStopTime < resHelper.getInteger(int_background_check_interval);
                if (!isStopShort) {
                    String action = resHelper.getString(action_from_background);
                    Intent restartIntent = new Intent(action);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(restartIntent);
                }
            }
        }
        // Recorded after the check so the next pause can tell whether it is this activity leaving.
        startedActivity = activity;
    }
}
