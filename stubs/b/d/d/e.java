// Stand-in for NotificationCompat.Builder: keeps the fields the app sets and builds through androidx.core.
package b.d.d;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class e {
    public Notification N = new Notification();
    public int l;
    public PendingIntent f;
    private final NotificationCompat.Builder builder;

    public e(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    public e b(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public e a(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public e a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public e a(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    /** Cuts a text to the 5120 characters a notification keeps. */
    public static CharSequence c(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification a() {
        return builder.setSmallIcon(N.icon).setTicker(N.tickerText).setPriority(l).setContentIntent(f).build();
    }
}
