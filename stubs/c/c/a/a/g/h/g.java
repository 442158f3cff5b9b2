// Stand-in for the Maps TileOverlayOptions.
package c.c.a.a.g.h;

public class g {
    public h c_4;
    public p b;
    public boolean f;
}
