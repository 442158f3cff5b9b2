// Stand-in for the Maps Marker.
package c.c.a.a.g.h;

public class b_2 {
    public final c.c.a.a.f.c.d a;

    public b_2(c.c.a.a.f.c.d delegate) {
        a = delegate;
    }
}
