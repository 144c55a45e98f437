package a.a.b.a.a.d;

/**
 * Stand-in for the chart library's component base (legend and axes): keeps whether it is shown
 * and its text colour.
 */
public class c {

    boolean enabled = true;
    int textColor;

    public void ah(boolean enabled) {
        this.enabled = enabled;
    }

    public void af(int color) {
        textColor = color;
    }
}
