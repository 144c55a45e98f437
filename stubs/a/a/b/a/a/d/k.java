package a.a.b.a.a.d;

/** Stand-in for the chart library's Y axis: keeps the settings it is given. */
public class k extends c {

    public boolean s;
    boolean gridLines = true;
    boolean axisLine = true;
    b labelPosition;

    public void n(boolean gridLines) {
        this.gridLines = gridLines;
    }

    public void c(boolean axisLine) {
        this.axisLine = axisLine;
    }

    public void d(b labelPosition) {
        this.labelPosition = labelPosition;
    }
}
