package a.a.b.a.a.e;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;

/**
 * Stand-in for the chart library's utilities (the library is not served anywhere): keeps the
 * display metrics it is started with and the number format it is given.
 */
public final class a_2 {

    private static DisplayMetrics metrics;
    private static DecimalFormat numberFormat = new DecimalFormat("##0.00");

    public static void c(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** Sets the format that a(float) uses. */
    public static void b(DecimalFormat format) {
        numberFormat = format;
    }

    /** Formats a number with the format last set. */
    public static String a(float value) {
        return numberFormat.format(value);
    }

    /** Converts dp to pixels. */
    public static float e(float dp) {
        return dp * metrics.density;
    }
}
