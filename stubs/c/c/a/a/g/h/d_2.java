// Stand-in for the Maps RuntimeRemoteException.
package c.c.a.a.g.h;

import android.os.RemoteException;

public class d_2 extends RuntimeException {
    public d_2(RemoteException cause) {
        super(cause);
    }
}
