// Stand-in for the Maps CameraUpdate: a target and a zoom level.
package c.c.a.a.g;

import com.google.android.gms.maps.model.LatLng;

public class a_2 {
    public final LatLng target;
    public final float zoom;

    public a_2(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
