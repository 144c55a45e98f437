package a.a.b.a.a.g;

/** Stand-in for the chart library's data provider base: a chart that renderers draw from. */
public interface e {
}
