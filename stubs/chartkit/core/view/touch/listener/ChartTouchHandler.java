/*
 * Nothing here calls these callbacks, and the handler class has no body.
 */
package chartkit.core.view.touch.listener;

import android.view.MotionEvent;

/**
 * Stand-in for chartkit's chart touch handler (not served anywhere). Callers only implement its
 * gesture listener, so that is all it holds.
 */
public class ChartTouchHandler {

    /** Gesture callbacks of a chart. */
    public interface GestureListener {
        void onDrag(MotionEvent event, float dX, float dY);

        void onGestureEnd(MotionEvent event);

        void onTap(MotionEvent event);

        void onFling(MotionEvent me1, MotionEvent me2, float x, float y);

        void onScroll(MotionEvent me1, float dX, float dY);

        void onGestureStart(MotionEvent me);
    }
}
