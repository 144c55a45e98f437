package a.a.b.a.a.g;

/** Stand-in for the chart library's candle data provider. */
public interface a_2 extends e {

    a.a.b.a.a.f.b getCandleData();
}
