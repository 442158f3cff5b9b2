// Stand-in for the app-compat drawer toggle: listens to the real DrawerLayout and opens or closes its start drawer.
package b.a.k;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class b_2 implements DrawerLayout.DrawerListener {
    public final a_2 a;
    public boolean e = true;
    private final DrawerLayout drawerLayout;

    public b_2(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.a = new a_2(activity);
    }

    /** The indicator's host: c() shows the up indicator on the activity's bar again. */
    public static class a_2 {
        private final Activity activity;

        a_2(Activity activity) {
            this.activity = activity;
        }

        public void c() {
            if (activity.getActionBar() != null) activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void a() {
        a.c();
    }

    public void b() {
        // Without animation: a host that draws nothing never moves an animated drawer.
        if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START, false);
        else drawerLayout.openDrawer(Gravity.START, false);
    }

    public void a(View drawerView) {
    }

    public void b(View drawerView) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        b(drawerView);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
