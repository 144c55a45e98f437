package a.a.b.a.a.d;

/** Stand-in for the chart library's X axis: keeps the settings it is given. */
public class i extends c {

    public boolean k;
    boolean gridLines = true;
    j position;

    public void m(boolean gridLines) {
        this.gridLines = gridLines;
    }

    public void b(j position) {
        this.position = position;
    }
}
