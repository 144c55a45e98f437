/*
 * With Logger enabled, entries go through LogService, and shaking the accelerometer opens a log
 * view over the web container activity. That view shows the entries in order, can be cleared, and
 * can be dismissed. With logging off, no service starts and a shake shows nothing. Each test
 * resets the viewer's static instance and registers a fake accelerometer, then drives sensor
 * events, the service and the main looper by hand.
 */
package com.talvivex.android.libtc.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.talvivex.android.libtc.Id;
import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.activity.WebContainerActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ShakeLogViewerTest {

    /**
     * Fake accelerometer, added to the shadow sensor manager before each test so the viewer's
     * listener can be sent readings.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;

    /** The viewer is one per process: each test starts without it, with logging on. */
    @Before
    public void startWithLogging() throws Exception {
        Field instance = ShakeLogViewer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Logger.enabled is static, so it is set here and cleared in stopLogging() to keep other
        // tests unaffected.
        Logger.enabled = true;
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    @After
    public void stopLogging() {
        Logger.enabled = false;
    }

    private void shake() throws InterruptedException {
        // A still reading, then after 150 ms a reading of 30 on every axis. Together these two
        // readings make the shake the viewer responds to.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 0}).build(), accelerometer);
        Thread.sleep(150);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 30}).build(), accelerometer);
    }

    private void enqueue(Context context, String entry) throws InterruptedException {
        Logger.enqueueLog(context, entry);
        // enqueueLog only records a start of LogService. The test builds the service from that
        // intent and runs startCommand itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LogService.class, start).create().startCommand(0, 1);
        // Waits up to about a second, in 5 ms steps, for the service to drain logQueue, then 50 ms
        // more for delivery.
        for (int i = 0; i < 200 && !LogService.logQueue.isEmpty(); i++) {
            Thread.sleep(5);
        }
        Thread.sleep(50);
    }

    private static TextView awaitText(Activity activity, String entry) throws InterruptedException {
        TextView log = activity.findViewById(Id.er_tv_log);
        // Polls up to 200 times, idling the main looper each time so posted text updates run. It
        // stops early if the view is missing or already shows the entry, and may return null.
        for (int i = 0; i < 200 && log != null && !log.getText().toString().contains(entry); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return log;
    }

    @Test
    public void aShakeShowsTheEntriesTheAppLogged() throws Exception {
        Activity activity = (Activity) WebContainerActivityTest.launch().getContext();
        enqueue(activity, "first entry");
        // Logging alone does not open the viewer; only the shake does.
        assertNull(activity.findViewById(Id.er_tv_log));

        shake();

        TextView log = awaitText(activity, "first entry");
        // Each entry is preceded by two newlines, including the first.
        assertEquals("\n\nfirst entry", log.getText().toString());
        enqueue(activity, "second entry");
        assertTrue(awaitText(activity, "second entry").getText().toString().endsWith("first entry\n\nsecond entry"));

        // Clear empties the text in place, and dismiss removes the view from the activity.
        activity.findViewById(Id.er_log_clear).performClick();
        assertEquals("", log.getText().toString());
        activity.findViewById(Id.er_log_dismiss).performClick();
        assertNull(activity.findViewById(Id.er_tv_log));
    }

    @Test
    public void withLoggingOffTheAppLogsNothingAndAShakeShowsNothing() throws Exception {
        Logger.enabled = false;
        Activity activity = (Activity) WebContainerActivityTest.launch().getContext();

        Logger.enqueueLog(activity, "entry");
        shake();

        // With logging off, enqueueLog starts no service at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(activity.findViewById(Id.er_tv_log));
    }
}
