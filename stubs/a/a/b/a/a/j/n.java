/*
 * No drawing code; b returns the constructor's axis.
 */
package a.a.b.a.a.j;

/** Stand-in for the chart library's axis renderer: holds its axis (b). */
public class n<A extends a.a.b.a.a.d.c> {

    private final A axis;

    public n(A axis) {
        this.axis = axis;
    }

    public A b() {
        return axis;
    }
}
