// Stand-in for the Maps marker-click listener wrapper.
package c.c.a.a.g;

import com.google.android.gms.maps.GoogleMap;

public class k {
    public final GoogleMap.OnMarkerClickListener listener;

    public k(GoogleMap.OnMarkerClickListener listener) {
        this.listener = listener;
    }
}
