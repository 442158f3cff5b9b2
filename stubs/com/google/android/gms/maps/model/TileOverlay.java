// Stand-in for the Maps TileOverlay.
package com.google.android.gms.maps.model;

public class TileOverlay {
    public final c.c.a.a.f.c.b_2 a;

    public TileOverlay(c.c.a.a.f.c.b_2 delegate) {
        a = delegate;
    }
}
