package a.a.b.a.a.f;

import java.util.List;

/** Stand-in for the chart library's line data set: keeps its line width and flags. */
public class d extends f<o> {

    float lineWidth = 1f;
    boolean eFlag = true;
    boolean kFlag = true;
    boolean gFlag = true;

    public d(List<o> entries, String label) {
        super(entries, label);
    }

    public void o(float width) {
        lineWidth = width;
    }

    public void e(boolean flag) {
        eFlag = flag;
    }

    public void k(boolean flag) {
        kFlag = flag;
    }

    public void g(boolean flag) {
        gFlag = flag;
    }
}
