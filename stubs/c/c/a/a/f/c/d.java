// Stand-in for the Maps marker delegate: keeps its id and options, and leaves the map on removal.
package c.c.a.a.f.c;

import android.os.RemoteException;

import java.util.List;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class d {
    public final String id;
    public final MarkerOptions options;
    private final List<Marker> markers;

    public d(List<Marker> markers, String id, MarkerOptions options) {
        this.markers = markers;
        this.id = id;
        this.options = options;
    }

    public void remove() throws RemoteException {
        markers.removeIf(marker -> marker.a == this);
    }

    public String b() throws RemoteException {
        return id;
    }
}
