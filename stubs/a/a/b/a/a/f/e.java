package a.a.b.a.a.f;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chart library's chart data: the x values and the data sets. The stand-in draws
 * nothing, so it keeps no value bounds to recalculate.
 */
public class e<T extends f<? extends o>> {

    private final List<String> xValues;
    protected List<T> m = new ArrayList<T>();

    public e() {
        this(new ArrayList<String>());
    }

    public e(List<String> xValues) {
        this.xValues = xValues;
    }

    public List<T> r() {
        return m;
    }

    /** The number of x values. */
    public int s() {
        return xValues.size();
    }

    /** Recalculates after a change of data sets. */
    public void c() {
    }

    /** Recalculates for the x range start..end. */
    public void e(int start, int end) {
    }
}
