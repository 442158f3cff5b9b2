// Stand-in for the Maps tile overlay delegate: keeps its provider and visibility, and leaves the map on removal.
package c.c.a.a.f.c;

import android.os.RemoteException;

import java.util.List;

import com.google.android.gms.maps.model.TileProvider;

public class b_2 {
    public final TileProvider provider;
    public boolean visible;
    private final List<b_2> overlays;

    public b_2(List<b_2> overlays, TileProvider provider, boolean visible) {
        this.overlays = overlays;
        this.provider = provider;
        this.visible = visible;
    }

    public void remove() throws RemoteException {
        overlays.remove(this);
    }

    public void setVisible(boolean visible) throws RemoteException {
        this.visible = visible;
    }
}
