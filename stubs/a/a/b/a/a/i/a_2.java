package a.a.b.a.a.i;

import android.view.MotionEvent;

/** Stand-in for the chart library's gesture listener: a drag (a) and a long press (b). */
public interface a_2 {

    void a(MotionEvent me, float dX, float dY);

    void b(MotionEvent me);
}
