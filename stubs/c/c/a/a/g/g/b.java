// Stand-in for the Maps map delegate, a renderer: keeps the camera, map type, my-location, UI settings, overlays
// and markers where a run can read them, and taps a marker through the listener the app set.
package c.c.a.a.g.g;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import c.c.a.a.f.c.b_2;
import c.c.a.a.f.c.d;
import c.c.a.a.g.k;

public class b {
    public LatLng cameraTarget;
    public float zoom;
    public int mapType = 1;
    public boolean myLocation;
    public final Map<String, Boolean> uiSettings = new HashMap<>();
    public final List<b_2> overlays = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    private k markerClick;
    private int nextMarkerId;

    public void f(boolean enabled) throws RemoteException {
        myLocation = enabled;
    }

    public void b(int type) throws RemoteException {
        mapType = type;
    }

    public b_2 a(TileOverlayOptions options) throws RemoteException {
        b_2 overlay = new b_2(overlays, options.getTileProvider(), true);
        overlays.add(overlay);
        return overlay;
    }

    public void a(k listener) throws RemoteException {
        markerClick = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(new d(markers, "m" + nextMarkerId++, options));
        markers.add(marker);
        return marker;
    }

    /** The user's tap on a marker: true when the app's listener took it. */
    public boolean tap(Marker marker) {
        return markerClick != null && markerClick.listener.onMarkerClick(marker);
    }
}
