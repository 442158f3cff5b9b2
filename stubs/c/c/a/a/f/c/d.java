// Stand-in for the Maps marker delegate: keeps its id and options, and leaves the map on removal.
package c.c.a.a.f.c;

import android.os.RemoteException;

import java.util.List;

import c.c.a.a.g.h.b_2;
import c.c.a.a.g.h.c_2;

public class d {
    public final String id;
    public final c_2 options;
    private final List<b_2> markers;

    public d(List<b_2> markers, String id, c_2 options) {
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
