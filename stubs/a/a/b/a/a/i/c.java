/*
 * Only the two callback signatures; nothing here calls them.
 */
package a.a.b.a.a.i;

import a.a.b.a.a.e.h;
import a.a.b.a.a.f.o;

/** Stand-in for the chart library's value-selected listener: an entry selected (a) or none (b). */
public interface c {

    void a(o e, int dataSetIndex, h h);

    void b();
}
