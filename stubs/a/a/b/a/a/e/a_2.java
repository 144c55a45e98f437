package a.a.b.a.a.e;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the chart library's utilities (the library is not served anywhere): keeps the
 * display metrics it is started with.
 */
public final class a_2 {

    private static DisplayMetrics metrics;

    public static void c(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }
}
