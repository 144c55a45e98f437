package a.a.b.a.a.f;

/**
 * Stand-in for the chart library's candle entry: high, low, open and close at an x index, with
 * its date and label strings and its 5, 10 and 20 moving averages (e, f_2, g).
 */
public class k extends o {

    private final float high;
    private final float low;
    private final float open;
    private final float close;
    private String date;
    private String label;
    public float e;
    public float f_2;
    public float g;

    public k(int xIndex, float high, float low, float open, float close) {
        super(close, xIndex);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }

    public float c() {
        return high;
    }

    public float d() {
        return low;
    }

    public float e() {
        return close;
    }

    public float f() {
        return open;
    }

    public String h() {
        return date;
    }

    public String i() {
        return label;
    }

    public void j(String date) {
        this.date = date;
    }

    public void k(String label) {
        this.label = label;
    }
}
