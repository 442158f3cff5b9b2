// Stand-in for two library helpers: NavUtils' parent activity intent (androidx.core) and Volley's one request queue.
package a.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.NavUtils;

import com.android.volley.toolbox.Volley;

import c.a.b.n;

public class a_2 {
    private static n queue;

    public static Intent a(Context context, ComponentName component) throws PackageManager.NameNotFoundException {
        return NavUtils.getParentActivityIntent(context, component);
    }

    public static synchronized n b(Context context) {
        if (queue == null) queue = new n(Volley.newRequestQueue(context.getApplicationContext()));
        return queue;
    }
}
