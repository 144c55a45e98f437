package com.talvivex.android.libtc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebAppTest {

    @Test
    public void hostStartsTheAppWithItsServices() {
        WebApp app = (WebApp) RuntimeEnvironment.getApplication();
        assertSame(app, WebApp.sharedInstance());
        assertNotNull(app.resFunc());
        assertNotNull(app.localStore());
        assertNotNull(app.networkClient());
        assertNotNull(app.runtimeManager());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
