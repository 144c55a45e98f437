/*
 * Process-wide singleton that shows a live log panel over an activity when the device is shaken.
 * Once attached, it listens to the accelerometer and turns large changes in acceleration into
 * shake events. On a shake it inflates the log layout, keeps its TextView weakly for
 * LogBroadcastReceiver and wakes LogWriter. When logging is off at creation it stays inert: no
 * sensor manager, no receiver, and attach does nothing.
 */
package com.talvivex.android.libtc.b;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivex.android.libtc.Id;
import com.talvivex.android.libtc.Layout;
import com.talvivex.android.libtc.Strings;
import com.talvivex.android.libtc.slide.view.ViewFinder;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;

public class ShakeLogViewer implements SensorEventListener {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ShakeLogViewer instance;
    private LinkedBlockingDeque<String> pendingLogs = new LinkedBlockingDeque<>();
    /**
     * Read by LogBroadcastReceiver and isLogViewAttached; it is null or cleared while no panel is
     * shown.
     */
    WeakReference<TextView> logView;

    private ShakeListener listener;
    private SensorManager sensorManager;

    private float[] lastAcceleration = new float[3];
    /**
     * Time of the last sensor sample that passed the 100 ms spacing, not only of detected shakes.
     */
    private long lastShakeTime;

    private ShakeLogViewer(Context context) {
        // The single instance is built once, so this check at first use decides for the whole
        // process whether shakes work.
        if (!Logger.enabled) {
            return;
        }

        if (context == null)
            return;

        if (sensorManager != null)
            return;

        Context appContext = context.getApplicationContext();
        sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);

        IntentFilter intentFilter = new IntentFilter("LogViewAction");
        // The receiver is registered on the application context and stays registered for the life
        // of the process.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new LogBroadcastReceiver(this), intentFilter);
    }

    public static ShakeLogViewer getInstance(Context context) {
        if (instance == null) {
            synchronized (ShakeLogViewer.class) {
                if (instance == null) {
                    instance = new ShakeLogViewer(context);
                }
            }
        }
        return instance;
    }

    /**
     * From now on a shake shows the log view over the activity. Does nothing while inert.
     */
    public void attach(Activity activity) {
        if (sensorManager == null)
            return;

        // Weak so the listener does not keep a finished activity reachable; each attach replaces
        // the previous listener.
        final WeakReference<Activity> host = new WeakReference<>(activity);
        listener = new ShakeListener() {
            @Override
            public void onShake() {
                Activity activity = host.get();
                // Skips when a panel is already shown, so repeated shakes add no second panel.
                if (activity != null && !activity.isFinishing() && !isLogViewAttached()) {
                    showLogView(activity);
                }
            }
        };
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Shows layout_log over the activity and wakes LogWriter, which holds the entries until a view
     * is attached.
     */
    private void showLogView(Activity activity) {
        final View layout = ViewFinder.inflateView(activity, Layout.layout_log);
        final TextView text = (TextView) layout.findViewById(Id.er_tv_log);
        // Turns on auto-scroll for LogBroadcastReceiver.
        text.setTag(Strings.key_log_auto_scroll, true);
        layout.findViewById(Id.er_log_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setText("");
            }
        });
        layout.findViewById(Id.er_log_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) layout.getParent()).removeView(layout);
                // Clearing the reference makes isLogViewAttached false, so LogWriter waits again
                // on its next entry.
                logView = null;
            }
        });
        // Added on top of the existing content and fills the window.
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        logView = new WeakReference<>(text);
        // Same interned literal that LogWriter waits on; notifyAll wakes it so it sends the entry
        // it holds.
        synchronized ("LogViewAction") {
            "LogViewAction".notifyAll();
        }
    }

    public boolean isLogViewAttached() {
        return (logView != null && logView.get() != null);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // The first sample after creation measures its gap from 0, which makes its speed tiny.
            long elapsedTime = now - lastShakeTime;
            /// min time between shakes
            if (elapsedTime < 100) {
                return;
            }

            lastShakeTime = now;
            // Compared with the previous accepted sample; the first comparison is against zeros.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            float dx = x - lastAcceleration[0];
            float dy = y - lastAcceleration[1];
            float dz = z - lastAcceleration[2];

            lastAcceleration[0] = x;
            lastAcceleration[1] = y;
            lastAcceleration[2] = z;

            // Example: a change of magnitude 30 over 150 ms gives 30 / 150 * 10000 = 2000, which
            // reaches the threshold.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / elapsedTime * 10000;

            /// reach shake threshold
            if (speed >= 2000) {
                listener.onShake();
            }
        }
    }
}
