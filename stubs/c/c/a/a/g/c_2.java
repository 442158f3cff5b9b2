// Stand-in for MapsInitializer: the map stand-in needs no set-up.
package c.c.a.a.g;

import android.content.Context;

public class c_2 {
    public static synchronized int a(Context context) {
        return 0;
    }
}
