// Stand-in for the Maps UrlTileProvider: getTileUrl(x, y, zoom) gives a tile's URL.
package com.google.android.gms.maps.model;

import java.net.URL;

/**
 * Nothing downloads tiles here, unlike Maps.
 */
public abstract class UrlTileProvider implements TileProvider {
    public final int width;
    public final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
