package a.a.b.a.a.f;

/** Stand-in for the chart library's entry: a value at an x index. */
public class o {

    final float value;
    final int xIndex;
    /** Marks a padding entry that holds no record of its own. */
    public boolean f;

    public o(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }
}
