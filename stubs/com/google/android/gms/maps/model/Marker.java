// Stand-in for the Maps Marker.
package com.google.android.gms.maps.model;

public class Marker {
    public final c.c.a.a.f.c.d a;

    public Marker(c.c.a.a.f.c.d delegate) {
        a = delegate;
    }
}
