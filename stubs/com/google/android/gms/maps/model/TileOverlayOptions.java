// Stand-in for the Maps TileOverlayOptions: the tile provider and whether new tiles fade in.
package com.google.android.gms.maps.model;

public class TileOverlayOptions {
    private TileProvider tileProvider;
    private boolean fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
