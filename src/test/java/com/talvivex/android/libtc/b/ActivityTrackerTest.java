/*
 * Checks that the runtime manager tracks the resumed activity. It also checks that a broadcast
 * with the background-return action is sent on resume only when the time stored under the
 * background-check key is older than the interval.
 */
package com.talvivex.android.libtc.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.talvivex.android.libtc.Strings;
import com.talvivex.android.libtc.WebApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void returnFromBackgroundIsBroadcastOnlyAfterTheInterval() {
        WebApp app = WebApp.sharedInstance();
        // Both strings come from the app's resources, so they match what the tracker itself uses.
        String action = app.resFunc().getString(Strings.action_from_background);
        String key = app.resFunc().getString(Strings.key_background_check);
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // setup() resumes the activity, after which the manager reports it as the resumed one.
        assertEquals(controller.get(), app.runtimeManager().getResumedActivity());

        // Back within the interval: nothing is sent.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());

        // Away for longer than the interval.
        controller.pause().stop();
        // The stored time is moved back 400000 ms after stop, so this is the value read on the
        // following resume, which then counts as past the interval.
        app.localStore().put(key, System.currentTimeMillis() - 400000L);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
