// The start: runs the radar server stand-in on its data folder and MainActivity under Robolectric, the app's
// host here, as a device would; lets it run for some seconds, then prints what the screen shows.
package com.welbevio.snowradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sun.net.httpserver.HttpsServer;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import radarserver.RadarServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        HttpsServer server = RadarServer.start(Paths.get(System.getProperty("radar.data", "stubs/radarserver/data")).toAbsolutePath());
        // The device's own id, which the push registration sends.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e0a7c3b91d2f468");
        // setup() drives the activity through create, start and resume to visible, as a launch
        // would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The run length in seconds comes from the start.seconds property, and is 8 if the
        // property is unset.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        long last = System.currentTimeMillis();
        // Real sleeps let background threads make progress, and idleFor advances the paused main
        // looper's clock by the same elapsed time, so delayed posts fire when a device would run
        // them.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        System.out.println("radar time: " + MainActivity.radarTimeView.getText());
        for (int i = 0; i < MainActivity.drawerList.getChildCount(); i++) {
            RelativeLayout row = (RelativeLayout) MainActivity.drawerList.getChildAt(i);
            // Each drawer row's children are read by position: 0 the icon, 1 the label, 2 the
            // postcode field and 3 the toggle.
            ToggleButton toggle = (ToggleButton) row.getChildAt(3);
            TextView postcode = (TextView) row.getChildAt(2);
            // getCreatedFromResId recovers the resource the icon drawable was loaded from, which
            // is printed by its entry name.
            int icon = shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
            // Toggle state is printed only for a visible toggle, and the postcode field only when
            // it is shown.
            System.out.println("drawer row " + i + ": " + ((TextView) row.getChildAt(1)).getText()
                    + " (icon " + activity.getResources().getResourceEntryName(icon) + ")"
                    + (toggle.getVisibility() == View.VISIBLE ? (toggle.isChecked() ? " [on]" : " [off]") : "")
                    + (postcode.getVisibility() == View.VISIBLE ? " postcode field: '" + postcode.getText() + "'" : ""));
        }
        // The map draws nothing, so its camera, type, overlays and markers are read from its
        // delegate.
        c.c.a.a.g.g.b map = MainActivity.map.a;
        System.out.println("map: camera " + map.cameraTarget + " zoom " + map.zoom + ", type " + map.mapType + ", my-location " + map.myLocation);
        for (c.c.a.a.f.c.b_2 overlay : map.overlays) {
            // Each overlay is shown by the URL its provider gives for tile x 15, y 10 at zoom 6.
            System.out.println("overlay: " + ((com.google.android.gms.maps.model.UrlTileProvider) overlay.provider).getTileUrl(15, 10, 6) + (overlay.visible ? " (visible)" : " (hidden)"));
        }
        for (com.google.android.gms.maps.model.Marker marker : map.markers) {
            System.out.println("marker " + marker.a.id + ": " + marker.a.options.getPosition() + " icon " + activity.getResources().getResourceEntryName(marker.a.options.getIcon().resourceId));
        }
        // Only a dialog that is still showing at the end is printed, with every non-empty text in
        // its window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Stopped with no delay, so port 443 is freed when the run ends.
        server.stop(0);
    }

    /**
     * Depth-first: a view's own text prints before its children's, and empty texts are left out.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
