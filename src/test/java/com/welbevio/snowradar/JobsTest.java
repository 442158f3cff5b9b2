/*
 * Runs the app's user jobs end to end on the host. Each test starts MainActivity against the
 * server that AppTestBase prepares. It acts through drawer rows, menu items, map taps and dialog
 * buttons, then checks views, the map object, saved preferences and the server log. Time is driven
 * by hand: idleFor advances the main looper's clock to fire posted work, while waitFor also gives
 * background threads real time. Two helpers gather the texts of the latest dialog, so tests check
 * what the user would read.
 */
package com.welbevio.snowradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import radar.app.ui.NewsFragment;

/** One short test a job of the app, run as the user runs it. */
public class JobsTest extends AppTestBase {

    /**
     * Walks the tree depth first, adding a view's own text before its children's. EditTexts count
     * too, being TextViews.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog has already been closed.
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Checks the drawer's nine rows and the default camera, then opens the drawer from the home
     * button.
     */
    @Test
    public void startShowsMapTimeLabelAndNineDrawerRows() {
        start();
        String[] titles = activity.getResources().getStringArray(R.array.nav_drawer_items);
        assertEquals(9, MainActivity.drawerList.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            // Row 7 shows the forecast text from FORECAST, with its leading space. Every other row
            // shows its title from nav_drawer_items.
            assertEquals(i == 7 ? " AM: 4c PM: 7c" : titles[i], ((TextView) row(i).getChildAt(1)).getText().toString());
            // Toggles sit on the loop, reports, geo zoom, postcode and terrain rows. Only the
            // postcode row, row 4, shows its text field.
            boolean hasToggle = i == 0 || i == 1 || i == 2 || i == 4 || i == 5;
            assertEquals(hasToggle, toggle(i).getVisibility() == View.VISIBLE);
            assertEquals(i == 4, row(i).getChildAt(2).getVisibility() == View.VISIBLE);
        }
        // The default camera: latitude 54.5 at zoom 6.
        assertEquals(54.5, map().cameraTarget.latitude, 0);
        assertEquals(6.0f, map().zoom, 0);
        // the list hands row 3's view, which hides its toggle, back for row 0
        View recycled = MainActivity.drawerList.getAdapter().getView(0, row(3), MainActivity.drawerList);
        // getView must set each toggle's visibility for its own position, not keep the recycled
        // row's.
        assertEquals(View.VISIBLE, ((RelativeLayout) recycled).getChildAt(3).getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the host draws no frames: a frame's scroll step after the slide's time settles it
        MainActivity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(MainActivity.drawerList));
    }

    /**
     * Checks the first overlay's tile url and time label, then has the minute poll pick up a newer
     * stamp.
     */
    @Test
    public void latestFrameShowsOverlayAndTimeAndPollsEveryMinute() throws Exception {
        start();
        // The stamp is split into a day folder and a 1200 time folder, followed by zoom 6, x 3 and
        // y 4.
        assertEquals("https://static.radarsite.example/tiles256/20261216/1200/6/3/4p.png", tileUrl());
        assertEquals("12:00", MainActivity.radarTimeView.getText().toString());
        // After 60 seconds of looper time the poll reads the newer stamp. The label moves to
        // 12:05, and the overlay is replaced rather than added.
        write("radar/rm500.txt", "202612161205");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> MainActivity.radarTimeView.getText().toString().equals("12:05"));
        assertEquals(1, map().overlays.size());
    }

    @Test
    public void menuStepsMoveBetweenFrames() {
        start();
        // Each step back goes five minutes earlier: 12:00 to 11:55, then 11:50. One step forward
        // gives frameIndex 1 (11:55), and latest returns to 0. So frameIndex counts frames back
        // from the newest.
        shadowOf(activity).clickMenuItem(R.id.action_prev);
        shadowOf(activity).clickMenuItem(R.id.action_prev);
        assertEquals("11:50", MainActivity.radarTimeView.getText().toString());
        assertTrue(tileUrl().contains("/20261216/1150/"));
        shadowOf(activity).clickMenuItem(R.id.action_next);
        assertEquals(1, MainActivity.frameIndex);
        assertEquals("11:55", MainActivity.radarTimeView.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_latest);
        assertEquals(0, MainActivity.frameIndex);
        assertEquals("12:00", MainActivity.radarTimeView.getText().toString());
    }

    @Test
    public void loopAnimatesFramesOnceASecond() {
        start();
        // Turning the loop on jumps to the oldest frame, two hours back. Each second of looper
        // time then moves one frame, five minutes, forward.
        toggle(0).performClick();
        assertEquals("10:00", MainActivity.radarTimeView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("10:05", MainActivity.radarTimeView.getText().toString());
        // Turning it off shows the latest frame again. Two more seconds leave frameIndex at 0, so
        // no timer is left running.
        toggle(0).performClick();
        assertEquals("12:00", MainActivity.radarTimeView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, MainActivity.frameIndex);
    }

    @Test
    public void reportsPutAMarkerAReportWithItsHashtagIconAndGoWhenOff() {
        start();
        // Markers come from a background load, hence the wait. Icons follow each record's hashtag
        // in order, and the fifth, with no known tag, gets the snow icon. The on/off state is
        // saved as "social".
        toggle(1).performClick();
        waitFor(() -> map().markers.size() == 5);
        int[] icons = {R.drawable.storms, R.drawable.rain, R.drawable.ice, R.drawable.fog, R.drawable.snow};
        for (int i = 0; i < 5; i++) assertEquals(icons[i], map().markers.get(i).a.options.getIcon().resourceId);
        assertEquals(55.9, map().markers.get(4).a.options.getPosition().latitude, 0.001);
        assertTrue(prefs().getBoolean("social", false));
        toggle(1).performClick();
        assertTrue(map().markers.isEmpty());
        assertFalse(prefs().getBoolean("social", true));
    }

    @Test
    public void tappingAReportShowsItsDialogAndThePostcodeMarkerNothing() {
        start();
        toggle(1).performClick();
        waitFor(() -> map().markers.size() == 5);
        // Taps the fifth marker. The dialog shows its text with the entity decoded, plus the user
        // and the time.
        map().tap(map().markers.get(4));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = dialogTexts();
        assertTrue(shown.contains("Snow & more snow"));
        assertTrue(shown.contains("Jo Walker"));
        assertTrue(shown.contains("12:05"));
        ShadowDialog.getLatestDialog().dismiss();
        // A postcode answer makes the postcode marker. Tapping it must open nothing, so the latest
        // dialog stays the dismissed one.
        MainActivity.handlePostcodeResult("51.50,-0.12");
        Dialog before = ShadowDialog.getLatestDialog();
        map().tap(MainActivity.postcodeMarker);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(before.isShowing());
    }

    @Test
    public void geoZoomShowsMyLocationAtZoomNineAndBack() {
        // Permission and last location are set before start so the geo zoom can use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        lastKnownLocation(51.45, -2.58);
        start();
        toggle(2).performClick();
        // On: the my-location layer is shown and the camera goes to the last location at zoom 9.
        // Off: the layer goes and the default view returns.
        assertTrue(map().myLocation);
        assertEquals(51.45, map().cameraTarget.latitude, 0.001);
        assertEquals(9.0f, map().zoom, 0);
        assertTrue(prefs().getBoolean("geozoom", false));
        toggle(2).performClick();
        assertFalse(map().myLocation);
        assertEquals(54.5, map().cameraTarget.latitude, 0);
        assertEquals(6.0f, map().zoom, 0);
        assertFalse(prefs().getBoolean("geozoom", true));
    }

    @Test
    public void postcodeZoomMarksThePostcodeAndSavesIt() {
        start();
        ((EditText) row(4).getChildAt(2)).setText("SW1A 1AA");
        toggle(4).performClick();
        waitFor(() -> MainActivity.postcodeMarker != null && serverLog().contains("location=FSW1A1AA"));
        assertTrue(serverLog().contains("GET /radar/pcz.pl pc=SW1A1AA;c=3a"));
        // The marker sits at the latitude from pcz.pl's "51.50,-0.12". The postcode is saved as
        // typed, space kept.
        assertEquals(51.5, MainActivity.postcodeMarker.a.options.getPosition().latitude, 0.001);
        assertEquals(R.drawable.postcode, MainActivity.postcodeMarker.a.options.getIcon().resourceId);
        assertEquals(9.0f, map().zoom, 0);
        assertEquals("SW1A 1AA", prefs().getString("postcode", ""));
        assertTrue(prefs().getBoolean("pczoom", false));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void postcodeZoomReadsItsOwnRowWhileTheDrawerIsScrolled() {
        start();
        MainActivity.drawerList.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, MainActivity.drawerList.getFirstVisiblePosition());
        RelativeLayout postcodeRow = (RelativeLayout) MainActivity.drawerList.getChildAt(2);
        ((EditText) postcodeRow.getChildAt(2)).setText("SW1A 1AA");
        postcodeRow.getChildAt(3).performClick();
        waitFor(() -> serverLog().contains("location=FSW1A1AA"));
        assertEquals(51.5, MainActivity.postcodeMarker.a.options.getPosition().latitude, 0.001);
        assertEquals(9.0f, map().zoom, 0);
        assertEquals("SW1A 1AA", prefs().getString("postcode", ""));
        // geo zoom, on row 2 at the top, switches the postcode zoom off
        ((RelativeLayout) MainActivity.drawerList.getChildAt(0)).getChildAt(3).performClick();
        // The postcode toggle is the same view the user pressed, so its unchecked state shows the
        // row was updated in place.
        assertFalse(((android.widget.ToggleButton) postcodeRow.getChildAt(3)).isChecked());
        assertFalse(MainActivity.postcodeActive);
    }

    @Test
    public void terrainSwitchesMapType() {
        start();
        // On sets map type 4 and saves "terrain"; off sets type 1 again.
        toggle(5).performClick();
        assertEquals(4, map().mapType);
        assertTrue(prefs().getBoolean("terrain", false));
        toggle(5).performClick();
        assertEquals(1, map().mapType);
    }

    @Test
    public void forecastRowShowsTextAndIcon() {
        start();
        // The forecast arrives in the background. Row 7 then shows its text and the fcsnow icon.
        // The forecast request asks for L54.5,-2.0,0.0, which begins with the default camera
        // latitude.
        waitFor(() -> ((TextView) row(7).getChildAt(1)).getText().toString().equals(" AM: 4c PM: 7c"));
        assertEquals(R.drawable.fcsnow, shadowOf(((ImageView) row(7).getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertTrue(serverLog().contains("location=L54.5,-2.0,0.0"));
    }

    @Test
    public void newsRowListsTheStories() {
        start();
        // The news must be loaded before its row is clicked. The dialog, found by its "news" tag,
        // lists the two items of newsapp.xml.
        waitFor(() -> MainActivity.newsText != null);
        MainActivity.drawerList.performItemClick(row(6), 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        NewsFragment news = (NewsFragment) activity.getSupportFragmentManager().findFragmentByTag("news");
        ListView list = (ListView) news.getView();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(dialogTexts().contains("Ice warning"));
    }

    @Test
    public void forecastRowOpensTheTenDayPageForThePostcode() {
        start();
        ((EditText) row(4).getChildAt(2)).setText("SW1A 1AA");
        MainActivity.drawerList.performItemClick(row(7), 7, 7);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().startsWith("https://www.radarsite.example/index.cgi?action=10day;ct=SW1A 1AA;sess="));
    }

    @Test
    public void settingsRowOpensThePreferencesAndLogsChanges() {
        start();
        // Row 8 starts SettingsFragment as an activity. The alert start preference shows "08:00"
        // by default. Turning notifications on is logged as "start service" under the "service"
        // tag.
        MainActivity.drawerList.performItemClick(row(8), 8, 8);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsFragment.class.getName(), intent.getComponent().getClassName());
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class, intent).setup().get();
        assertEquals("08:00", ((android.preference.EditTextPreference) settings.findPreference("pref_alertstart")).getText());
        prefs().edit().putBoolean("pref_enablenotifications", true).commit();
        assertTrue(ShadowLog.getLogsForTag("service").stream().anyMatch(l -> l.msg.equals("start service")));
    }

    @Test
    public void menuLinksBecomeItemsThatOpenTheirUrls() {
        start();
        // Link items come from applinks.dat; its second line, "Webcams", is found under id 971.
        // The home and radar page items open fixed urls.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Webcams", menu.findItem(971).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(971));
        assertEquals("https://www.radarsite.example/webcams", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_homepage));
        assertEquals("https://www.radarsite.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_radarpage));
        assertEquals("https://www.radarsite.example/index.cgi?action=radar", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startRestoresSavedSettingsAndRegistersPush() {
        // Settings saved before start must come back: the postcode text, the reports, geo zoom and
        // terrain toggles, map type 4 and the five markers. The push registration posts the device
        // id and the push token.
        prefs().edit().putString("postcode", "SW1A 1AA").putBoolean("social", true).putBoolean("terrain", true)
                .putBoolean("geozoom", true).putBoolean("pref_enablepush", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        assertEquals("SW1A 1AA", ((EditText) row(4).getChildAt(2)).getText().toString());
        assertTrue(toggle(1).isChecked() && toggle(2).isChecked() && toggle(5).isChecked());
        assertEquals(4, map().mapType);
        waitFor(() -> map().markers.size() == 5);
        assertTrue(serverLog().contains("POST /radar/andreg.pl a=5e0a7c3b91d2f468&c=" + MainActivity.pushRegId + "&d=1&t=1"));
    }

    @Test
    public void tokenRefreshRegistersTheNewToken() {
        start();
        // Cleared so the andreg.pl match can only come from the refresh.
        clearServerLog();
        // The refreshed token must be posted to andreg.pl.
        Robolectric.buildService(nwfirebase.class).create().get().onTokenRefresh();
        waitFor(() -> serverLog().contains("andreg.pl"));
        assertTrue(serverLog().contains("c=" + com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken() + "&d=1"));
    }

    @Test
    public void alertServiceRunsWhilePausedAndPostsARadarAlert() {
        // Notifications on, with an alert window covering the whole day.
        prefs().edit().putBoolean("pref_enablenotifications", true).putString("pref_alertstart", "00:00")
                .putString("pref_alertend", "23:59").commit();
        start();
        // Pausing starts NWService and resuming stops it. In between, a service built here with
        // the activity in the background posts the location to alerts.pbx. It then shows
        // notification 1797 with the alert text.
        controller.pause();
        assertEquals(NWService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        MainActivity.inForeground = false;
        lastKnownLocation(53.48, -2.24);
        NWService service = Robolectric.buildService(NWService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(1797) != null);
        service.onDestroy();
        assertTrue(serverLog().contains("POST /radar/alerts.pbx ll=53.48,-2.24"));
        android.app.Notification alert = shadowOf(nm).getNotification(1797);
        assertEquals("Radar Alert", shadowOf(alert).getContentTitle().toString());
        assertEquals("V Light Rain/Snow detected in your vicinity", shadowOf(alert).getContentText().toString());
        controller.resume();
        assertEquals(NWService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tileDownloadAsksThenMakesTheMapFolderOrCancels() {
        start();
        // Called directly with position 9, because the drawer adapter holds only nine rows, 0 to
        // 8.
        activity.new DrawerItemClickListener().onItemClick(MainActivity.drawerList, null, 9, 9);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains(activity.getString(R.string.dialog_message)));
        // Cancel closes the question. A second ask is confirmed, which shows
        // activity.downloadDialog.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        activity.new DrawerItemClickListener().onItemClick(MainActivity.drawerList, null, 9, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == activity.downloadDialog);
        File map = new File(activity.storageDir, "map");
        // When the download dialog closes, storageDir holds map/readme.txt and no map.tar.gz.
        waitFor(() -> !activity.downloadDialog.isShowing());
        assertTrue(new File(map, "readme.txt").isFile());
        assertFalse(new File(activity.storageDir, "map.tar.gz").exists());
    }

    @Test
    public void locationPermissionIsAskedAndTheAnswerRecorded() {
        start();
        // Start asks for location with request code 777. A result of 0 for coarse location sets
        // hasLocationPermission, and empty arrays clear it.
        assertEquals(777, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(777, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {0});
        assertTrue(MainActivity.hasLocationPermission);
        activity.onRequestPermissionsResult(777, new String[0], new int[0]);
        assertFalse(MainActivity.hasLocationPermission);
        // denied before the map is ready, so no location listener is made: pausing still works
        MainActivity.locationListener = null;
        // Only created, so the map is not ready. The rest of the lifecycle must then run without
        // throwing.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        controller.get().onRequestPermissionsResult(777, new String[0], new int[0]);
        controller.start().resume().pause().stop();
    }
}
