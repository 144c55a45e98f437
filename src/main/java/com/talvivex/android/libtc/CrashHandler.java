/*
 * Records uncaught exceptions. The handler starts a new thread that writes the stack trace to a
 * time-stamped text file, calls the onCrash hook on the crashing thread, waits three seconds, then
 * ends the process with status 1. The file goes to an Awesome folder under the app's external
 * files directory when external storage is mounted and that folder exists or can be created;
 * otherwise it goes under internal files.
 */
package com.talvivex.android.libtc;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The stamp has one-second resolution, so two crashes in the same second map to one file name,
     * and the later write replaces the earlier one because the writer opens with append set to
     * false.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    protected void onCrash(Thread thread, Throwable error) {

    }

    protected void writeCrashLog(final Throwable error) {
        if (null == context || null == error) return;
        File dir = null;
        boolean hadWritePermission = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = new File(context.getExternalFilesDir(null), "Awesome");
            hadWritePermission = dir.exists() || dir.mkdirs();
        }
        if (!hadWritePermission) {
            dir = new File(context.getFilesDir(), "Awesome");
        }
        if (dir.exists() || dir.mkdirs()) {
            String filename = "wow_" + dateFormat.format(new Date()) + ".txt";
            try {
                FileWriter fw = new FileWriter(new File(dir, filename), false);
                PrintWriter pw = new PrintWriter(fw);
                error.printStackTrace(pw);
                pw.flush();
                pw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        new Thread(new CrashLogTask(this, error)).start();
        onCrash(thread, error);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Log.e("", "");
        }
        System.exit(1);
    }


}
