// Stand-in for MapsInitializer: the map stand-in needs no set-up.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    /**
     * Fixed 0, loading nothing, unlike Maps.
     */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}
