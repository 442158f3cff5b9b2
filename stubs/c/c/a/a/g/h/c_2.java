// Stand-in for the Maps MarkerOptions: position, icon and anchor.
package c.c.a.a.g.h;

import com.google.android.gms.maps.model.LatLng;

public class c_2 {
    public LatLng b;
    public a e;
    public float f = 0.5f;
    public float g = 1.0f;
}
