// Stand-in for the Maps UrlTileProvider: b(x, y, zoom) gives a tile's URL.
package c.c.a.a.g.h;

import java.net.URL;

public abstract class i implements h {
    public final int width;
    public final int height;

    public i(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL b(int x, int y, int zoom);
}
