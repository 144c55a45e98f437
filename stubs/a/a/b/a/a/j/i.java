/*
 * Clamps the view port's x range to indexes 0 through count minus one.
 */
package a.a.b.a.a.j;

/**
 * Stand-in for the chart library's candle renderer: tells the lowest (c) and highest (d) x index
 * that it would draw in the view port.
 */
public class i extends e {

    private final a.a.b.a.a.g.a_2 provider;

    public i(a.a.b.a.a.g.a_2 provider, a.a.b.a.a.a.a_2 animator, a.a.b.a.a.e.e viewPort) {
        super(animator, viewPort);
        this.provider = provider;
    }

    public int c() {
        return (int) Math.max(0, Math.floor(viewPort.xIndexAt(0, count())));
    }

    public int d() {
        return (int) Math.min(count() - 1,
                Math.ceil(viewPort.xIndexAt(viewPort.contentWidth(), count())));
    }

    private int count() {
        return provider.getCandleData().s();
    }
}
