package a.a.b.a.a.g;

/** Stand-in for the chart library's line data provider. */
public interface d extends e {

    a.a.b.a.a.f.a_2 getLineData();

    a.a.b.a.a.e.b getFillFormatter();
}
