/*
 * Exercises the decoding, labelling, scheduling and input checks of MainActivity, NWService,
 * ReportDialogFragment and ImageLoader, mostly through their static entry points, and checks each
 * result or screen change that follows. Tests that touch the screen call start() from AppTestBase
 * first. They then read state back through prefs(), row(), toggle() and map(). The alert tests
 * write the server's answer with write() and read its request log with serverLog(). Each call to
 * alertCheckRuns rewrites every preference the check reads, so one call's window or last run never
 * leaks into the next.
 */
package com.welbevio.snowradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.radar.core.ImageLoader;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import radar.app.ui.ReportDialogFragment;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void decodesBase64ValuesAndTemperatures() {
        // The values fit the standard base64 alphabet read as base-64 digits: B is 1 and c is 28,
        // so 1×64 + 28 = 92. An empty string gives 0, and a character outside the alphabet, such
        // as *, gives -1.
        assertEquals(92, MainActivity.decodeValue("Bc"));
        assertEquals(0, MainActivity.decodeValue(""));
        assertEquals(-1, MainActivity.decodeValue("*"));
        // Both temperatures fit value / 10 − 50: Ig is 8×64 + 32 = 544, so 54.4 − 50 = 4.4, and AA
        // is 0, which gives −50.
        assertEquals(4.4f, MainActivity.decodeTemperature("Ig"), 0.001f);
        assertEquals(-50.0f, MainActivity.decodeTemperature("AA"), 0.001f);
    }

    static String forecast(char hour, int length) {
        // Forty characters before padding: the hour letter sits at index 17, and Ig at 14 and I6
        // at 38 are the two temperatures (4.4, and 570 / 10 − 50 = 7.0) that the labels print as
        // 4c and 7c. The x padding only sets the total length.
        StringBuilder answer = new StringBuilder("FSNW2026121612IgH" + hour + "BCDEFGHIJKLMNOPQRSTUI6");
        while (answer.length() < length) answer.append('x');
        return answer.toString();
    }

    @Test
    public void forecastAnswerNeedsSixtyTwoToSixtyFourCharactersAndLabelsByStartHour() {
        start();
        TextView text = (TextView) row(7).getChildAt(1);
        MainActivity.ForecastTask task = new MainActivity.ForecastTask();
        String shown = text.getText().toString();
        // Lengths 61 and 65 and a null answer all fall outside the accepted 62 to 64, so the row
        // must keep the text that start() left.
        task.onPostExecute(forecast('G', 61));
        task.onPostExecute(forecast('G', 65));
        task.onPostExecute(null);
        assertEquals(shown, text.getText().toString());
        // The start-hour letter picks the pair of labels: G is 6 (PM then EVE), M is 12 (EVE then
        // O/N), S is 18 (O/N then AM) and B is 1 (AM then PM).
        task.onPostExecute(forecast('G', 62));
        assertEquals(" PM: 4c EVE: 7c", text.getText().toString());
        task.onPostExecute(forecast('M', 64));
        assertEquals(" EVE: 4c O/N: 7c", text.getText().toString());
        task.onPostExecute(forecast('S', 63));
        assertEquals(" O/N: 4c AM: 7c", text.getText().toString());
        task.onPostExecute(forecast('B', 63));
        assertEquals(" AM: 4c PM: 7c", text.getText().toString());
    }

    @Test
    public void iconsAboveThirtyAreNightIcons() {
        // The static appContext is the only set-up this test gives getIconResource.
        MainActivity.appContext = RuntimeEnvironment.getApplication();
        // A code above 30 maps to the night form of code minus 30: 37 gives fcsnow_nt, the night
        // form of 7's fcsnow. 30 itself is still the day fcclr, and 31 is its night form.
        assertEquals(R.drawable.fcsnow_nt, MainActivity.getIconResource(37));
        assertEquals(R.drawable.fcsnow, MainActivity.getIconResource(7));
        assertEquals(R.drawable.fcclr, MainActivity.getIconResource(30));
        assertEquals(R.drawable.fcclr_nt, MainActivity.getIconResource(31));
    }

    @Test
    public void aStampNotTwelveLongIsIgnoredAndEndsPollingWhileAFailedFetchRetries() {
        start();
        // Cleared first, so a non-null handler at the end can only come from the null answer, and
        // a null one proves that the bad stamps scheduled nothing.
        MainActivity.timeHandler = null;
        // Eleven and thirteen characters, one either side of the twelve that a stamp needs; the
        // radar time keeps the 12:00 that start() showed.
        MainActivity.handleLatestTime("20261216120");
        MainActivity.handleLatestTime("2026121612055");
        assertNull(MainActivity.timeHandler);
        assertEquals("12:00", MainActivity.radarTimeView.getText().toString());
        // A null answer, as from a failed fetch, sets timeHandler again, so polling goes on.
        MainActivity.handleLatestTime(null);
        assertNotNull(MainActivity.timeHandler);
    }

    @Test
    public void snapsToTheGridOnBothSigns() {
        NWService service = new NWService();
        // -1.234 lands on -1.23, not -1.24, so a negative value is not floored onto the grid line
        // below it.
        assertEquals(51.23, service.snapToGrid(0.01, 51.234), 1e-9);
        assertEquals(-1.23, service.snapToGrid(0.01, -1.234), 1e-9);
    }

    static String minutesFromNow(int offset) {
        Calendar now = Calendar.getInstance();
        // floorMod keeps the sum within 0 to 1439 across midnight: at 00:01 an offset of -2 gives
        // -1, which becomes 1439 and prints as 23:59.
        int minutes = Math.floorMod(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + offset, 24 * 60);
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Runs one alert check in the window from start to end minutes from now; tells whether it went ahead (it stores pref_lastrun). */
    static boolean alertCheckRuns(int start, int end, long sinceLastRun) {
        // Zero writes a last run of 0; any other gap sets the last run that many milliseconds
        // before now.
        long lastRun = sinceLastRun == 0 ? 0 : System.currentTimeMillis() - sinceLastRun;
        // The window ends and the three-hour interval are stored as HH:mm strings, and all four
        // keys are rewritten so that no earlier call's values carry over.
        prefs().edit().putString("pref_alertstart", minutesFromNow(start)).putString("pref_alertend", minutesFromNow(end)).putString("pref_interval", "03:00")
                .putLong("pref_lastrun", lastRun).commit();
        // Each call builds a fresh service through Robolectric, so the service has a context; its
        // coordinates are set by hand before the check.
        NWService service = Robolectric.buildService(NWService.class).get();
        service.latitude = 51.234;
        service.longitude = -1.234;
        service.checkAlerts();
        // The check went ahead exactly when it replaced pref_lastrun with a new value.
        return prefs().getLong("pref_lastrun", 0) != lastRun;
    }

    @Test
    public void alertsRunInsideTheirWindowAcrossMidnightAndAfterTheInterval() throws Exception {
        // Gives the alert requests an answer file, so each check that goes ahead has something to
        // fetch.
        write("radar/alerts.pbx", "*");
        // start after end wraps midnight: from now round to two minutes ago holds now, two minutes on to two ago does not
        assertTrue(alertCheckRuns(0, -2, 0));
        assertFalse(alertCheckRuns(2, -2, 0));
        // A window that opens two minutes from now has not started yet.
        assertFalse(alertCheckRuns(2, 3, 0));
        // Now falls inside the window, but a run one hour ago is still within the three-hour
        // interval, so the check waits; a run four hours ago is past the interval, so the check
        // runs.
        assertFalse(alertCheckRuns(-5, 5, 3_600_000));
        assertTrue(alertCheckRuns(-5, 5, 4 * 3_600_000));
    }

    @Test
    public void anUnknownAnswerLetterPostsNoAlert() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // An exception on another thread would not fail the test by itself. The default handler
        // therefore collects such exceptions in a thread-safe list, which is checked after the old
        // handler is restored.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // "*" is no letter of the answer alphabet, "s" one past the last warning
            for (String answer : new String[] {"*", "s"}) {
                write("radar/alerts.pbx", answer);
                clearServerLog();
                assertTrue(alertCheckRuns(-5, 5, 0));
                // Waits for the check's POST to reach the server, then allows half a second for
                // the answer to be handled before looking for notification 1797.
                waitFor(() -> serverLog().contains("POST /radar/alerts.pbx"));
                Thread.sleep(500);
                assertNull(shadowOf(nm).getNotification(1797));
            }
        } finally {
            // Restored in finally, so a failed assertion never leaves the collecting handler in
            // place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void fewerThanFiveReportLinesAddNothing() {
        // Four lines, one short of the five that a report needs, so weatherItems stays empty.
        MainActivity.addReports("1001\nSnow #uksnow\n12:05\nnone");
        assertTrue(MainActivity.weatherItems.isEmpty());
    }

    @Test
    public void badPostcodeAnswersUncheckAndAnswersOutsideTheBoxMoveNothing() {
        start();
        // A null answer, a single number and a space-separated pair each turn toggle 4 off and
        // clear pczoom. Both are set again before each try, so every answer starts from the same
        // state.
        for (String bad : new String[] {null, "5", "51.5 -0.12"}) {
            toggle(4).setChecked(true);
            prefs().edit().putBoolean("pczoom", true).commit();
            MainActivity.handlePostcodeResult(bad);
            assertFalse(toggle(4).isChecked());
            assertFalse(prefs().getBoolean("pczoom", true));
        }
        // A well-formed comma pair that lies outside the box places no marker, keeps the zoom of 6
        // set by start() and leaves pczoom set.
        MainActivity.handlePostcodeResult("30.0,10.0");
        assertNull(MainActivity.postcodeMarker);
        assertEquals(6.0f, map().zoom, 0);
        assertTrue(prefs().getBoolean("pczoom", false));
    }

    @Test
    public void aOneCharacterPostcodeResetsWithoutAsking() {
        start();
        ((EditText) row(4).getChildAt(2)).setText("A");
        // With a one-character postcode, the click resets at once: postcodeActive and pczoom go
        // false and the zoom stays at 6.
        toggle(4).performClick();
        assertFalse(MainActivity.postcodeActive);
        assertFalse(prefs().getBoolean("pczoom", true));
        assertEquals(6.0f, map().zoom, 0);
        // Running the main looper's queued work first means that any request the click had posted
        // would reach the log before the log is checked for pcz.pl.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serverLog().contains("pcz.pl"));
    }

    @Test
    public void formatTextDecodesEntitiesAndEmptiesNull() {
        assertEquals("", ReportDialogFragment.formatText(null));
        // Entities are decoded: &amp; becomes & and &lt; becomes <.
        assertEquals("Snow & ice <3", ReportDialogFragment.formatText("Snow &amp; ice &lt;3"));
    }

    @Test
    public void imageLoaderSetsABitmapOnlyOnAViewThatStillWantsItsUrl() {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        String url = "https://static.radarfeed.example/images/r.png";
        ImageView kept = new ImageView(RuntimeEnvironment.getApplication());
        ImageView moved = new ImageView(RuntimeEnvironment.getApplication());
        // Both views are registered as wanting the same URL, so both loads start from a match.
        loader.imageViews.put(kept, url);
        loader.imageViews.put(moved, url);
        // run() loads on the test thread. Setting the bitmap is posted to the main looper and
        // waits for idle() below.
        loader.new ImageLoadTask(loader.new ImageRequest(url, kept)).run();
        loader.new ImageLoadTask(loader.new ImageRequest(url, moved)).run();
        // Re-pointed after both loads but before the looper runs, so the URL check happens when
        // the posted work runs: kept still matches and gets a BitmapDrawable, while moved no
        // longer matches and stays empty.
        loader.imageViews.put(moved, "https://static.radarfeed.example/images/other.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kept.getDrawable() instanceof BitmapDrawable);
        assertNull(moved.getDrawable());
        // The bitmap stays cached under its URL even though one view skipped it.
        assertNotNull(loader.memoryCache.bitmaps.get(url));
    }
}
