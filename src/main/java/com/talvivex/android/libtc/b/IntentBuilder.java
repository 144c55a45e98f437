/*
 * Starts activities from a fixed context, either by explicit target class or by action string,
 * with extras supplied through a BundleWriter. Each call goes through startIntent, which chooses
 * between a plain start and a start for a result. The builder methods return this, so calls can be
 * chained on one context.
 */
package com.talvivex.android.libtc.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentBuilder {
    private Context context;

    private IntentBuilder(Context context) {
        this.context = context;
    }

    /**
     * Entry point; a null context is rejected here.
     */
    public static IntentBuilder from(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null!");
        }
        IntentBuilder builder = new IntentBuilder(context);
        builder.context = context;
        return builder;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A requestCode of 0 means no result is expected.
     */
    private void startIntent(Intent intent, BundleWriter writer, int requestCode) {
        if (writer != null) {
            // The writer fills a fresh Bundle, whose entries are then merged into the intent's
            // extras.
            Bundle bundle = new Bundle();
            writer.write(bundle);

            intent.putExtras(bundle);
        }

        // A request code of 0, or a context that is not an Activity, starts the intent without
        // expecting a result, because only an Activity can receive one. Started from a context
        // that is not an Activity, the activity needs a new task.
        if (requestCode == 0 || !(context instanceof Activity)) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Explicit intent to the given activity class, always started without a result.
     */
    public <T extends Activity> IntentBuilder to(Class<T> target, BundleWriter writer) {
        if (context == null)
            throw new IllegalStateException("call from() first.");

        startIntent(new Intent(context, target), writer, 0);

        return this;
    }

    public IntentBuilder action(String action, BundleWriter writer) {
        return actionForResult(action, writer, 0);
    }

    /**
     * Implicit intent resolved by action string; a non-zero requestCode asks for a result only
     * when the context is an Activity.
     */
    public IntentBuilder actionForResult(String action, BundleWriter writer, int requestCode) {
        if (context == null)
            throw new IllegalStateException("call from() first.");

        startIntent(new Intent(action), writer, requestCode);

        return this;
    }

    public IntentBuilder checkActivityContext() {
        if (context instanceof Activity) {

        }
        return this;
    }

    /**
     * Finishes the context when it is an Activity; otherwise nothing happens.
     */
    public void finish() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
