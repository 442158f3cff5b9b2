// Stand-in for the app-compat action bar: hands each call on to the framework ActionBar.
package b.a.k;

import android.app.ActionBar;

public class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    public void b(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    public void c(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    public void d(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }
}
