// Stand-in for the app-compat activity: a framework Activity with its fragment manager and action bar.
package b.a.k;

import android.app.Activity;

public class j extends Activity {
    private b.g.a.k fragmentManager;
    private a actionBar;

    public b.g.a.k e() {
        if (fragmentManager == null) fragmentManager = new b.g.a.k(getFragmentManager());
        return fragmentManager;
    }

    public a i() {
        if (actionBar == null) actionBar = new a(getActionBar());
        return actionBar;
    }
}
