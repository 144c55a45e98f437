package a.a.b.a.a.f;

/** Stand-in for the chart library's line data: line data sets. */
public class a_2 extends e<d> {

    public void v(d dataSet) {
        r().add(dataSet);
    }
}
