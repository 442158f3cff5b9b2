/*
 * Prepares each app test. It writes the server's data files under target/test-data and starts
 * RadarServer on that folder once. Everything printed to System.out is also copied into serverLog.
 * MainActivity's static state is then reset. Tests call start() to launch the activity, then
 * waitFor to run the main looper until the app's background work shows. Afterwards they read
 * serverLog to see which requests the server got.
 */
package com.welbevio.snowradar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import radarserver.RadarServer;

/** Starts the radar server stand-in on data the tests write, and the app as the device would. */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestBase {
    /**
     * Resolved to an absolute path once, from the directory the tests run in.
     */
    static final Path DATA = Paths.get("target/test-data").toAbsolutePath();
    /**
     * Filled from server threads while tests read it, so every access locks on this object.
     */
    static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * Written to rm500.txt as the latest frame stamp; its last four digits give the 12:00 label
     * the tests expect.
     */
    static final String STAMP = "202612161200";
    static final String FORECAST = "FSNW2026121612IgHABCDEFGHIJKLMNOPQRSTUI6ABCDEFGHIJKLMNOPQRSTUVW";
    /**
     * Five records whose order the marker tests depend on. The fifth has no hashtag and carries an
     * HTML entity, which the report dialog must show decoded.
     */
    static final String REPORTS = report("Storm here #ukstorm", 54.9f, -1.6f) + report("Wet #ukrain", 53.4f, -2.2f)
            + report("Black ice #ukice", 52.4f, -1.9f) + report("Thick fog #ukfog", 51.4f, -2.5f)
            + report("Snow &amp; more snow", 55.9f, -3.2f);
    /**
     * Static so the server is started only once per loaded test class.
     */
    static boolean serverStarted;
    MainActivity activity;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /**
     * Builds one nine-line record: an id from the text's length, the text, a time, an image url,
     * the user, "0", lat, lon and a username. For example, "Wet #ukrain" has 11 characters and
     * gets "id-11".
     */
    static String report(String text, float lat, float lon) {
        return "id-" + text.length() + "\n" + text + "\n12:05\nhttps://static.radarfeed.example/images/r.png\nJo Walker\n0\n"
                + lat + "\n" + lon + "\njowalker\n";
    }

    /**
     * Runs before every test. All data files are rewritten so a test that changes one, such as
     * rm500.txt, cannot affect the next.
     */
    @Before
    public void setUpServerAndState() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        write("radar/rm500.txt", STAMP);
        write("radar/applinks.dat", "Snow forecast,https://www.radarsite.example/snow\nWebcams,https://www.radarsite.example/webcams\n");
        write("newsapp/newsapp.xml", "<news><item><id>1</id><headline>Snow spreads south</headline><image>none</image></item>"
                + "<item><id>2</id><headline>Ice warning</headline><image>none</image></item></news>");
        write("fs/forecastserver.pbx", FORECAST);
        write("radar/tweetm.txt", REPORTS);
        write("radar/pcz.pl", "51.50,-0.12");
        write("radar/alerts.pbx", "f");
        write("radar/andreg.pl", "OK");
        Files.createDirectories(DATA.resolve("tilesdownload"));
        // Copies replace earlier ones, so a rerun does not fail on an existing file.
        Files.copy(Paths.get("stubs/radarserver/data/tilesdownload/radartiles.tar.gz"), DATA.resolve("tilesdownload/radartiles.tar.gz"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.createDirectories(DATA.resolve("images"));
        Files.copy(Paths.get("src/main/res/drawable/snow.png"), DATA.resolve("images/r.png"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        if (!serverStarted) {
            PrintStream out = System.out;
            // Each byte still reaches the original console and is also appended to serverLog under
            // its lock.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (serverLog) {
                        serverLog.write(b);
                    }
                }
            }, true));
            try {
                RadarServer.start(DATA);
            } catch (BindException e) {
                // a server of an earlier sandbox already serves DATA
            }
            serverStarted = true;
        }
        // Cleared after setup, so log checks see only this test's requests.
        clearServerLog();
        // These statics outlive the activity; without the reset a test would find the previous
        // test's map, news and markers.
        MainActivity.map = null;
        MainActivity.newsText = null;
        MainActivity.weatherItems.clear();
        MainActivity.tweetMarkers.clear();
        MainActivity.isAnimating = false;
        MainActivity.postcodeActive = false;
        MainActivity.inForeground = false;
        // A fixed device id, so request bodies that carry it can be matched exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e0a7c3b91d2f468");
    }

    /**
     * Creates missing parent folders, then overwrites any existing file.
     */
    static void write(String path, String content) throws Exception {
        Files.createDirectories(DATA.resolve(path).getParent());
        Files.write(DATA.resolve(path), content.getBytes(StandardCharsets.UTF_8));
    }

    static void clearServerLog() {
        synchronized (serverLog) {
            serverLog.reset();
        }
    }

    static String serverLog() {
        synchronized (serverLog) {
            return serverLog.toString();
        }
    }

    /** Starts MainActivity and waits until the latest frame, the forecast and the menu links are in. */
    MainActivity start() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Tests begin only after the map has an overlay, the menu links are read and andreg.pl
        // appears in the log.
        waitFor(() -> MainActivity.map != null && !MainActivity.map.a.overlays.isEmpty() && activity.menuLinks != null
                && serverLog().contains("andreg.pl"));
        return activity;
    }

    /**
     * Polls for up to 15 seconds. Each pass advances the main looper 10 ms, running due posted
     * work, then sleeps 10 ms of real time so background threads can progress. It fails with
     * "timed out" past the deadline.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the network provider's last known location on the shadow LocationManager, which the app
     * then reads.
     */
    static void lastKnownLocation(double latitude, double longitude) {
        Location here = new Location("network");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation("network", here);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Indexes the drawer's current child views, not adapter positions; the two differ once the
     * list is scrolled.
     */
    static RelativeLayout row(int position) {
        return (RelativeLayout) MainActivity.drawerList.getChildAt(position);
    }

    static ToggleButton toggle(int position) {
        // The toggle is a row's fourth child.
        return (ToggleButton) row(position).getChildAt(3);
    }

    static c.c.a.a.g.g.b map() {
        return MainActivity.map.a;
    }

    static String tileUrl() {
        // Asks the first overlay's provider for tile x 3, y 4 at zoom 6; the url ends in
        // "/6/3/4p.png".
        return ((com.google.android.gms.maps.model.UrlTileProvider) map().overlays.get(0).provider).getTileUrl(3, 4, 6).toString();
    }
}
