package a.a.b.a.a.e;

/** Stand-in for the chart library's fill formatter: where a line's filled area ends. */
public interface b {
}
