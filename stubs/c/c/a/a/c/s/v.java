// Stand-in for three Maps helpers: the main-thread check, CameraUpdateFactory.newLatLngZoom and
// BitmapDescriptorFactory.fromResource.
package c.c.a.a.c.s;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import c.c.a.a.g.a_2;

public class v {
    public static void a(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException(message);
    }

    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom);
    }

    public static c.c.a.a.g.h.a a(int resourceId) {
        return new c.c.a.a.g.h.a(resourceId);
    }
}
