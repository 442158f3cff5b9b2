// Stand-in for the Maps GoogleMap, a renderer: draws nothing and keeps in its delegate what the app did to it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public final c.c.a.a.g.g.b a = new c.c.a.a.g.g.b();

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return new UiSettings(a);
    }

    public void moveCamera(CameraUpdate update) {
        a.cameraTarget = update.target;
        a.zoom = update.zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        return a.addMarker(options);
    }
}
