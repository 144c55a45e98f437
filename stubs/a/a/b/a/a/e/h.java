package a.a.b.a.a.e;

/** Stand-in for the chart library's highlight: the x index and data set of a selected entry. */
public class h {

    public final int xIndex;
    public final int dataSetIndex;

    public h(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
