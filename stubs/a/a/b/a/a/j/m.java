/*
 * Stores its arguments only; drawing falls to the inherited empty methods.
 */
package a.a.b.a.a.j;

/** Stand-in for the chart library's line renderer: draws the provider's line data at an index. */
public class m extends e {

    private final a.a.b.a.a.g.d provider;
    private final int index;

    public m(a.a.b.a.a.g.d provider, int index, a.a.b.a.a.a.a_2 animator,
            a.a.b.a.a.e.e viewPort) {
        super(animator, viewPort);
        this.provider = provider;
        this.index = index;
    }
}
