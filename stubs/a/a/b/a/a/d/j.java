package a.a.b.a.a.d;

/** Stand-in for the chart library's X axis position. */
public enum j {
    BOTTOM
}
