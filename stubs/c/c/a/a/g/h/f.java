// Stand-in for the Maps TileOverlay.
package c.c.a.a.g.h;

public class f {
    public final c.c.a.a.f.c.b_2 a;

    public f(c.c.a.a.f.c.b_2 delegate) {
        a = delegate;
    }
}
