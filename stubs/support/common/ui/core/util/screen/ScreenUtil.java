/*
 * init must run before dpToPx, which otherwise throws NullPointerException on the null metrics.
 */
package support.common.ui.core.util.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for a screen utility of a UI library that is not served anywhere: converts density
 * independent pixels with the display metrics of the context it is started with.
 */
public final class ScreenUtil {

    private static DisplayMetrics metrics;

    private ScreenUtil() {
    }

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static float dpToPx(float dp) {
        return dp * metrics.density;
    }
}
