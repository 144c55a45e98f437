package a.a.b.a.a.d;

/** Stand-in for the chart library's Y axis label position: where a Y axis draws its labels. */
public enum b {
    INSIDE_CHART
}
