// Stand-in for the Maps UiSettings: each setting the app makes through its delegate is kept in the map
// delegate's uiSettings.
package com.google.android.gms.maps;

import android.os.RemoteException;

public class UiSettings {
    public final a_2 a;

    UiSettings(c.c.a.a.g.g.b map) {
        a = new a_2(map);
    }

    public static class a_2 {
        private final c.c.a.a.g.g.b map;

        a_2(c.c.a.a.g.g.b map) {
            this.map = map;
        }

        public void b(boolean enabled) throws RemoteException {
            map.uiSettings.put("b", enabled);
        }

        public void c(boolean enabled) throws RemoteException {
            map.uiSettings.put("c", enabled);
        }

        public void d(boolean enabled) throws RemoteException {
            map.uiSettings.put("d", enabled);
        }

        public void e(boolean enabled) throws RemoteException {
            map.uiSettings.put("e", enabled);
        }
    }
}
