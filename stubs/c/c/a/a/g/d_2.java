// Stand-in for OnMapReadyCallback.
package c.c.a.a.g;

public interface d_2 {
    void a(b_2 map);
}
