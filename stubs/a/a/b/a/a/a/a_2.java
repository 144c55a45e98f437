package a.a.b.a.a.a;

/**
 * Stand-in for the chart library's animator (the library is not served anywhere). The stand-in
 * animates nothing; renderers are only handed it.
 */
public class a_2 {
}
