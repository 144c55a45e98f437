package a.a.b.a.a.d;

/** Stand-in for the chart library's axis dependency: the Y axis a data set is scaled on. */
public enum d {
    LEFT
}
