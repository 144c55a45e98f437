package a.a.b.a.a.c;

/** Stand-in for the chart library's default fill formatter: keeps the chart it fills for. */
public class f implements a.a.b.a.a.e.b {

    private final a.a.b.a.a.g.d provider;

    public f(a.a.b.a.a.g.d provider) {
        this.provider = provider;
    }
}
