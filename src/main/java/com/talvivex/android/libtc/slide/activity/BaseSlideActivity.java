package com.talvivex.android.libtc.slide.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the slide screens: onCreate shows the layout that getContentRes names.
 */
public abstract class BaseSlideActivity extends Activity {

    protected abstract int getContentRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentRes());
    }
}
