/*
 * Checks that the test application is the program's WebApp, that it is the shared instance with
 * its services built, and that it installs CrashHandler as the default uncaught exception handler.
 * The second test feeds the handler an exception on a thread of its own and reads back the log
 * file it writes.
 */
package com.talvivex.android.libtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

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

    @Test
    public void crashLeavesItsStackTraceUnderAwesome() throws Exception {
        WebApp app = (WebApp) RuntimeEnvironment.getApplication();
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // CrashLogTask hands the exception to the handler on the new thread. join waits up to five
        // seconds for the file to be written.
        Thread writer = new Thread(new CrashLogTask(handler, new IllegalStateException("boom")));
        writer.start();
        writer.join(5000);

        File dir = new File(app.getExternalFilesDir(null), "Awesome");
        // The Awesome directory is looked for under external files first, and under internal files
        // when there is no such directory.
        File[] logs = dir.isDirectory() ? dir.listFiles() : new File(app.getFilesDir(), "Awesome").listFiles();
        assertEquals(1, logs.length);
        // Exactly one file is expected, named wow_ followed by a timestamp to the second and .txt.
        assertTrue(logs[0].getName().matches("wow_\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.txt"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.startsWith("java.lang.IllegalStateException: boom"));
        // The exception was created in this test method, so its trace includes this class's
        // frames.
        assertTrue(log.contains("at " + getClass().getName()));
    }
}
