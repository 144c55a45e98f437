package com.talvivex.android;

import com.talvivex.android.libtc.WebApp;
import com.talvivex.android.libtc.b.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): boots the app in Robolectric as a person opens it and prints what it
 * holds. Not part of the test run; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        WebApp app = (WebApp) RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("user agent: " + DeviceInfo.getUserAgent());
        System.out.println("asset root: " + DeviceInfo.getAssetRoot());
    }
}
