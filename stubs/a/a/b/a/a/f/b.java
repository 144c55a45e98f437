package a.a.b.a.a.f;

import java.util.List;

/** Stand-in for the chart library's candle data: x values and one candle data set. */
public class b extends e<m> {

    public b(List<String> xValues, m dataSet) {
        super(xValues);
        r().add(dataSet);
    }
}
