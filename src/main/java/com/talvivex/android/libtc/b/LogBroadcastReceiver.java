/*
 * Receives local "LogViewAction" broadcasts and appends each carried log entry to the log view of
 * its ShakeLogViewer. It trims old text and scrolls to the bottom when auto-scroll is on.
 */
package com.talvivex.android.libtc.b;

import static com.talvivex.android.libtc.Strings.key_log_auto_scroll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

class LogBroadcastReceiver extends BroadcastReceiver {

    final ShakeLogViewer owner;

    LogBroadcastReceiver(ShakeLogViewer owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops the entry when no view is shown or the weak reference has been cleared.
        if (owner.logView == null || owner.logView.get() == null)
            return;

        String log = intent.getStringExtra("Log");
        if (log != null) {
            TextView logView = owner.logView.get();
            // Trimming keeps the last 2000 characters, not lines: with 2001 lines and 50000
            // characters, characters 48000 to 50000 remain.
            if (logView.getLineCount() > 2000) {
                CharSequence text = logView.getText();
                logView.setText(text.subSequence(text.length() - 2000, text.length()));
            }
            logView.append("\n\n" + log);
            // The tag is set to true by showLogView, which builds this view.
            boolean isAutoScroll = (Boolean) logView.getTag(key_log_auto_scroll);
            if (isAutoScroll) {
                // Relies on the log layout placing the TextView directly inside a ScrollView.
                ScrollView parent = (ScrollView) logView.getParent();
                if (parent != null) {
                    parent.fullScroll(View.FOCUS_DOWN);
                }
            }
        }

    }

}
