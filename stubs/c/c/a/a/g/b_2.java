// Stand-in for the Maps GoogleMap, a renderer: draws nothing and keeps in its delegate what the app did to it.
package c.c.a.a.g;

public class b_2 {
    public final c.c.a.a.g.g.b a = new c.c.a.a.g.g.b();

    public interface a_2 {
        boolean a(c.c.a.a.g.h.b_2 marker);
    }

    public f a() {
        return new f(a);
    }

    public void a(c.c.a.a.g.a_2 update) {
        a.cameraTarget = update.target;
        a.zoom = update.zoom;
    }

    public c.c.a.a.g.h.b_2 a(c.c.a.a.g.h.c_2 options) {
        return a.addMarker(options);
    }
}
