package com.talvivex.android.libtc.slide.view;

import android.view.View;

/**
 * Finds views without casts at the call.
 */
public class ViewFinder {

    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }
}
