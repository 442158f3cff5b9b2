// Stand-in for the support FragmentManager: finds fragments through the framework's manager.
package b.g.a;

import android.app.FragmentManager;

public class k {
    final FragmentManager manager;

    public k(FragmentManager manager) {
        this.manager = manager;
    }

    public e a(int id) {
        return (e) manager.findFragmentById(id);
    }

    public e a(String tag) {
        return (e) manager.findFragmentByTag(tag);
    }
}
