// Stand-in for the Maps TileProvider.
package c.c.a.a.g.h;

public interface h {
}
