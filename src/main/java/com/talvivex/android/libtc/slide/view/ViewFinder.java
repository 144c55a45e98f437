package com.talvivex.android.libtc.slide.view;

import android.app.Activity;
import android.view.View;

/**
 * Finds views without casts at the call.
 */
public class ViewFinder {

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View inflateView(Activity activity, int layout) {
        return activity.getLayoutInflater().inflate(layout, null, false);
    }

    /**
     * True when there is no activity or it is finishing.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
