/*
 * In the library these drawing methods are abstract, so each renderer supplies its own.
 */
package a.a.b.a.a.j;

import android.graphics.Canvas;

/**
 * Stand-in for the chart library's data renderer: keeps its animator and view port. Drawing does
 * nothing in the stand-in.
 */
public abstract class e {

    protected final a.a.b.a.a.a.a_2 animator;
    protected final a.a.b.a.a.e.e viewPort;

    public e(a.a.b.a.a.a.a_2 animator, a.a.b.a.a.e.e viewPort) {
        this.animator = animator;
        this.viewPort = viewPort;
    }

    /** Prepares for drawing new data. */
    public void b() {
    }

    /** Draws the data. */
    public void c(Canvas canvas) {
    }

    /** Draws the values. */
    public void d(Canvas canvas) {
    }

    /** Draws extras. */
    public void e(Canvas canvas) {
    }

    /** Draws the highlights. */
    public void f(Canvas canvas, a.a.b.a.a.e.h[] highlights) {
    }

    /** Draws for the provider's data set at the index. */
    public void g(a.a.b.a.a.g.e provider, int index) {
    }
}
