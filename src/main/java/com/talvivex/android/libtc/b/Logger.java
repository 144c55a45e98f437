/*
 * Static logging front end over android.util.Log, gated by the enabled flag, with a path that
 * forwards entries to LogService for the shake log view.
 */
package com.talvivex.android.libtc.b;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Logger {
    /**
     * Off by default; while false, no method here writes or forwards anything.
     */
    public static boolean enabled = false;

    private Logger() {
    }

    public static void debug(String msg) {
        // Methods without a tag log under "ErLog".
        debug("ErLog", msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // A null message is logged as an empty string.
            Log.d(tag, msg == null ? "" : msg);
        }
    }

    public static void warn(String msg) {
        warn("ErLog", msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg == null ? "" : msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("ErLog", msg == null ? "" : msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg == null ? "" : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg == null ? "" : msg);
        }
    }

    public static void logException(Exception e) {
        if (e != null) {
            // The message goes out as a warning, and the stack trace is printed only while
            // enabled.
            warn(e.getMessage());
            if (enabled) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enqueue log entries. Entries are only retained when <code>Logger.enabled == true</code>
     */
    public static void enqueueLog(Context context, String msg) {
        if (!Logger.enabled) {
            return;
        }
        // LogService.onStartCommand reads the "Enqueue" extra set here.
        Intent intent = new Intent(context, LogService.class);
        intent.putExtra("Enqueue", msg);
        context.startService(intent);
    }
}
