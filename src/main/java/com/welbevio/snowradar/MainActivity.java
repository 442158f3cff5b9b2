/*
 * Runs the main radar screen: a map showing timed radar tile frames, report markers and a postcode
 * marker, next to a navigation drawer whose rows hold the postcode box, several toggles and a
 * short forecast line. Background tasks fetch the latest radar time, the forecast, the reports,
 * the extra menu links, the news text and a tile archive, and each passes its result to a static
 * handler that runs on the UI thread. Most state lives in static fields shared by these tasks and
 * handlers. Handler callbacks poll the latest radar time every minute and retry work until drawer
 * rows or the push token exist. onCreate has to run before the tasks, because they read drawerList
 * and appContext, and several paths also need map, which only onMapReady sets.
 */
package com.welbevio.snowradar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import radar.app.ui.NegativeClickListener;
import radar.app.ui.NewsFragment;
import radar.app.ui.PositiveClickListener;
import radar.app.ui.ReportDialogFragment;
import radar.app.ui.WeatherItem;
import app.model.DrawerItem;
import app.ui.drawer.DrawerAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.IOUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

/**
 * Implements OnMapReadyCallback so that getMapAsync(this) in onCreate delivers the map to
 * onMapReady.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Drawer views are static so that static handlers such as handlePostcodeResult, getForecast
     * and settingsRestoreTask can reach the drawer rows without an activity reference.
     */
    public static DrawerLayout drawerLayout;
    public static ListView drawerList;
    public ActionBarDrawerToggle drawerToggle;
    public CharSequence drawerTitle;
    public CharSequence title;
    public String[] navTitles;
    public TypedArray navIcons;
    public ArrayList<DrawerItem> navItems;
    public DrawerAdapter adapter;
    /**
     * Incremented each time showReport or shownews opens a dialog.
     */
    public int dialogCount = 0;
    /**
     * App-specific external directory from getExternalFilesDir, which can be null when storage is
     * unavailable; TileDownloadTask writes map.tar.gz and the map/ folder under it.
     */
    public File storageDir;
    /**
     * Built by onCreateDialog(0) and advanced by TileDownloadTask.onProgressUpdate.
     */
    public ProgressDialog downloadDialog;
    /**
     * Raw text from DownloadMenuTask with one "title,url" line per extra menu item; null until
     * that download returns.
     */
    public String menuLinks;

    // google map objects.
    public static GoogleMap map;
    /**
     * The three defaults are set in onCreate and used for the first camera position and by
     * resetPostcode.
     */
    public static float defaultZoom;
    public static double defaultLatitude;
    public static double defaultLongitude;
    /**
     * Current position, updated from the last known location and from locationListener;
     * getForecast sends it when the postcode row is not laid out.
     */
    public static Double latitude;
    public static Double longitude;
    public static Double altitude;

    /**
     * Label under the map that showFrame sets to the shown frame's HH:mm time.
     */
    public static TextView radarTimeView;

    /**
     * The manager and listener are set in onMapReady; onPause, onResume and onStop remove or
     * re-request updates only when both are non-null.
     */
    public static LocationManager locationManager;
    public static LocationListener locationListener;
    /**
     * Every report parsed by addReports is appended here, and addReports then places a marker for
     * each stored item.
     */
    public static ArrayList<WeatherItem> weatherItems = new ArrayList<WeatherItem>();
    /**
     * Collects each report marker that addReports adds to the map.
     */
    public static ArrayList<Marker> tweetMarkers = new ArrayList<Marker>();
    private static ArrayList<RuntimeRemoteException> tweetTiles = new ArrayList<RuntimeRemoteException>();
    private static ArrayList<Marker> radarMarkers = new ArrayList<Marker>();
    private static ArrayList<Marker> postcodeMarkers = new ArrayList<Marker>();
    private static ArrayList<RuntimeRemoteException> postcodeTileOverlays = new ArrayList<RuntimeRemoteException>();

    private static ArrayList<Marker> postcodeBlankMarkers = new ArrayList<Marker>();
    private static ArrayList<TileProvider> postcodeTileProviders = new ArrayList<TileProvider>();
    private static ArrayList<TileProvider> tweetTileProviders = new ArrayList<TileProvider>();

    private static ArrayList<TileOverlay> tweetTileOverlays = new ArrayList<TileOverlay>();
    private static ArrayList<Marker> tweetBlankMarkers = new ArrayList<Marker>();

    /**
     * Push token read in onCreate; it can still be null then, in which case settingsRestoreTask
     * and pushSyncTask retry until it exists.
     */
    public static String pushRegId = "";

    /**
     * postcodeActive is cleared by resetPostcode and by settingsRestoreTask; isAnimating gates the
     * animate loop.
     */
    public static boolean skipGeoZoomChange = false;
    public static boolean postcodeActive = false;
    public static boolean isAnimating = false;
    public static boolean pushEnabled = false;
    /**
     * Device ID sent as the "a" parameter in both push requests.
     */
    public static String androidId = "";
    /**
     * Set in onPause; onResume clears it once more than 30 seconds have passed since
     * mLastLockTime.
     */
    public boolean paused;

    public static boolean inForeground = false;
    /**
     * dateStr holds eight digits as yyyyMMdd and timeStr four digits as HHmm, both taken from the
     * latest-time reply; showFrame parses the two strings joined together.
     */
    public static String dateStr;
    public static String timeStr;
    /**
     * 0 is the latest frame and 24 the oldest; each step is five minutes back, so the 25 frames
     * cover 120 minutes.
     */
    public static int frameIndex = 0;
    /**
     * At most one postcode marker exists: handlePostcodeResult adds one only when this is null,
     * and resetPostcode clears it.
     */
    public static Marker postcodeMarker = null;
    /**
     * Overlay for the frame now shown; showFrame clears it and builds a new one on each call.
     */
    public static TileOverlay tileOverlay;
    /**
     * Maps each report marker to its WeatherItem so that showReport can find the report text for a
     * tapped marker.
     */
    public static HashMap<Marker, WeatherItem> markerFrameMap;

    /**
     * Each reschedule makes a new Handler, which binds to the calling thread's looper; the callers
     * here run on the main thread.
     */
    public static Handler timeHandler;
    public static Handler settingsHandler;

    public static Handler pushHandler;

    /**
     * Set by getLatestTask when it fires while the activity is inactive; onResume consumes it and
     * restarts polling with getLatest.
     */
    public static boolean needsRefresh = false;
    public static TileProvider tileProvider;
    /**
     * Starts true; cleared when the permission is denied or MapsInitializer throws. onMapReady
     * registers a location listener only while it is true.
     */
    public static boolean hasLocationPermission = true;

    /**
     * Raw body from NewsFeedTask; it keeps its earlier value when the fetch fails.
     */
    public static String newsText;

    /**
     * Application context used by static code for preferences, resources and the Volley queue.
     */
    public static Context appContext;

    /**
     * True from onCreate or onResume until onPause or onStop; getLatestTask and animate check it
     * before doing more work.
     */
    public static boolean isActive;

    public static Handler animationHandler;
    static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /**
     * The postcode box is filled from preferences the first time the drawer opens; this flag then
     * stays false.
     */
    public boolean postcodeNeedsSync = true;

    /**
     * Time in whole seconds since the epoch, used by onResume to measure how long the app was
     * away.
     */
    public long mLastLockTime = 0;

    private AtomicInteger mRetainedCounter = new AtomicInteger();

    /**
     * Inner class so that onPostExecute can pass MainActivity.this to onNewsUpdated.
     */
    public class NewsFeedTask extends AsyncTask<Void, Void, Object> {
        String url;
        Context context;
        public NewsFeedTask(String inUrl) {
           this.url = inUrl;

        }

        @Override
        protected Object doInBackground(Void... params) {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            try {
                HttpResponse response = httpclient.execute(request);
                // Assigned on the background thread; on a network or protocol error the field
                // keeps its earlier value.
                newsText = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                // log error
            } catch (IOException e) {
                // log error
            }
            // Returns the same marker whatever the outcome, so onNewsUpdated runs after a failure
            // too.
            return "done";
        }

        @Override
        protected void onPostExecute(Object result) {
            onNewsUpdated(MainActivity.this);
        }
    }

    /**
     * Static task that fetches the short forecast and writes it into the drawer's forecast row.
     */
    public static class ForecastTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
            Log.d("indl","downloading");
            try {
                // Tries each URL in turn and returns the first body that downloads; a failing URL
                // is logged and the next is tried, and null comes back when none succeed.
                for (String url : urls) {
                    try {
                        URL realUrl = new URL(url);
                        HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();

                        InputStream in = conn.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                            // Each line is ended with '\r', and these characters count toward the
                            // length check in onPostExecute.
                            sb.append('\r');
                        }
                        reader.close();

                        return sb.toString();
                    }
                    catch (Exception e) {
                        Log.e("error",e.toString());
                    }
                }

            } catch (Exception e) {

                Log.e("error",e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            String zeroHour;
            String twelveHour;

            // A null result means every URL failed, so the drawer row keeps its old text.
            if (result == null) {
                return;
            }
            try {
                // Accepts 62 to 64 characters counting the trailing '\r', so a one-line body of 61
                // to 63 characters passes.
                if (result.length() < 62 || result.length() > 64) {
                    Log.d("fce","forecasterror");
                    return;
                }
                // Takes a 28-character window from offset 14. In that window, offsets 0 to 1 hold
                // the first temperature, 2 the icon, 3 the start hour, and 24 to 25 the second
                // temperature (absolute offsets 38 to 39).
                String ln = result.substring(14,42);
                Float zeroTemp = decodeTemperature(ln.substring(0,2));
                Integer zeroIcon = decodeValue(ln.substring(2,3));
                int zeroTime = decodeValue(ln.substring(3,4));
                Float twelveTemp = decodeTemperature(ln.substring(24,26));
                // The start hour picks the labels for the two periods; for example 12 gives "EVE:"
                // then "O/N:". Any value other than 0, 6, 12 or 18 falls back to the same AM/PM
                // pair as 0.
                if (zeroTime == 0) {
                    twelveHour = "PM:";
                    zeroHour = "AM:";
                }
                else if (zeroTime == 6) {
                    twelveHour = "EVE:";
                    zeroHour = "PM:";
                }
                else if (zeroTime == 12) {
                    twelveHour = "O/N:";
                    zeroHour = "EVE:";
                }
                else if (zeroTime == 18) {
                    twelveHour = "AM:";
                    zeroHour = "O/N:";
                }
                else {
                    twelveHour = "PM:";
                    zeroHour = "AM:";
                }
                // Temperatures are rounded to whole degrees; for example 2.6 and 7.4 with start
                // hour 0 give " AM: 3c PM: 7c".
                String fResult = (" " + zeroHour + " " + Math.round(zeroTemp) + "c " + twelveHour + " " + Math.round(twelveTemp) + "c");
                // update the drawer.
                int resource = getIconResource(zeroIcon);

                // getChildAt counts visible rows, so the forecast row is child 7 less the first
                // visible position. When the row is not laid out, the update is skipped.
                final RelativeLayout forecastRow = (RelativeLayout) drawerList.getChildAt(7 - drawerList.getFirstVisiblePosition());

                if (forecastRow != null) {
                    ((ImageView)forecastRow.getChildAt(0)).setImageResource(resource);
                    ((TextView)forecastRow.getChildAt(1)).setText(fResult);
                }

            }
            catch (Exception e) {
                Log.d("forecast","fcresulterror");
            }

        }
    }

    /**
     * Inner class because it uses storageDir, showDialog, dismissDialog and downloadDialog of the
     * activity.
     */
    public class TileDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            try {

                // Only the first URL argument is used.
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                // The decompressed stream is written to this file, so despite the .gz name it
                // holds a plain tar that the second block reads without gunzipping.
                String fileName = storageDir.toString() + "/map.tar.gz";
                OutputStream output = new FileOutputStream(fileName);
                long total = 0;
                int fileLength = connection.getContentLength();
                InputStream input = connection.getInputStream();
                // GZIPInputStream removes the gzip layer while reading, which is why the
                // extraction step opens the saved file with TarArchiveInputStream alone.
                GZIPInputStream z = new GZIPInputStream(input);
                InputSource is = new InputSource(z);
                // InputSource only wraps the gzip stream here; getByteStream hands the same stream
                // back, and it is buffered.
                InputStream input2 = new BufferedInputStream(is.getByteStream());
                // 2 MB read buffer; each read may return fewer bytes.
                byte data[] = new byte[2048 * 1024];
                int count;
                while ((count = input2.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress(Integer.toString((int) (total * 100 / fileLength)));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();

                input2.close();
            } catch (Exception e) {
                Log.e("EXCEPTION", e.toString());
            }

            try {
                String rootDir = storageDir + "/map/";

                File dir = new File(rootDir);
                // mkdir creates only the last level; storageDir itself was created in onCreate.
                dir.mkdir();

                String tarFileName = storageDir.toString() + "/map.tar.gz";
                // The tar's entries are unpacked into map/; an entry naming a path outside it is skipped.
                String mapPath = dir.getCanonicalPath() + File.separator;
                TarArchiveInputStream tar = new TarArchiveInputStream(new FileInputStream(tarFileName));
                // Walks the tar entries in order until getNextEntry returns null.
                for (TarArchiveEntry entry = tar.getNextEntry(); entry != null; entry = tar.getNextEntry()) {
                    File target = new File(dir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(mapPath)) continue;
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        // Parent folders are created first so that entries nested in subfolders
                        // can be written.
                        target.getParentFile().mkdirs();
                        OutputStream tile = new FileOutputStream(target);
                        // IOUtils.copy reads from the tar stream only up to the end of the current
                        // entry, so each file receives just its own bytes.
                        IOUtils.copy(tar, tile);
                        tile.close();
                    }
                }
                tar.close();
                // The archive is deleted once its entries are extracted.
                java.io.File f = new java.io.File(tarFileName);
                f.delete();
            } catch (Exception e) {
              Log.d("Errorx",e.getMessage());

            }
            // The result is not used; onPostExecute only closes the dialog.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Dialog id 0 matches showDialog(0) in onPreExecute and case 0 in onCreateDialog.
            dismissDialog(0);

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // Progress is passed as a decimal string and parsed back into an int for the dialog.
            downloadDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // showDialog(0) leads to onCreateDialog(0), which builds downloadDialog before any
            // progress update arrives.
            showDialog(0);
        }
    }

    public MainActivity() {
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Delete possibly corrupted map cache files once.
        try {
            // The "fixed" flag in this private preference file makes the cleanup run only once.
            // delete simply returns false for a missing file, and any exception is swallowed so
            // startup continues.
            SharedPreferences prefs = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (!prefs.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                File corruptedSavedClientParam = new File(getFilesDir(), "SavedClientParameters.data.cs");
                File corruptedParametersDatav2 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data."
                        + getBaseContext().getPackageName());
                File corruptedParametersDatav1 = new File(getFilesDir(), "DATA_ServerControlledParametersManager.data.v1."
                        + getBaseContext().getPackageName());

                corruptedZoomTables.delete();
                corruptedSavedClientParam.delete();
                corruptedParametersDatav2.delete();
                corruptedParametersDatav1.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
        }
        mLastLockTime = 0;
        // Read once here and later sent with push registration and unregistration.
        androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Start values for the camera, which resetPostcode also returns to.
        defaultLatitude = 54.5;
        defaultLongitude = -2.0;
        altitude = 0.0;
        defaultZoom = 6.0f;
        hasLocationPermission = true;
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // The token may still be null here; push code checks for that and polls.
        pushRegId = FirebaseInstanceId.getInstance().getToken();
        paused = false;
        appContext=  getApplicationContext();

        // The layout has to be set before the findViewById calls that follow.
        setContentView(com.welbevio.snowradar.R.layout.activity_main);
        needsRefresh = false;
        postcodeMarker = null;

        // The map comes later through onMapReady, so map stays null until then; showFrame and the
        // map calls in onMapReady check or set it.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.welbevio.snowradar.R.id.mapview);

        // Request the map; the callback arrives in onMapReady(map).
        mapFragment.getMapAsync(this);

        // Request code 777 is matched in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 777);
        }
        else {
            hasLocationPermission = true;
        }
        try {
            MapsInitializer.initialize(appContext);

        } catch (Exception e) {
            e.printStackTrace();
            // A failed initialisation clears the permission flag, so onMapReady skips location
            // updates.
            hasLocationPermission = false;
        }
        // Position starts at the defaults until a location fix arrives.
        latitude = defaultLatitude;
        longitude = defaultLongitude;
        altitude = 0.0;
        boolean success = false;
        storageDir = getExternalFilesDir(null);
        if (storageDir != null) {

            try {
                storageDir.mkdir();
                success = true;
            } catch (Exception e) {
                String errMess = e.toString();
                Log.d("error", errMess);
            }
        }
        // When the first attempt fails, a second call is made only if external storage reports
        // "mounted".
        if (!success) {
            String storageState = Environment.getExternalStorageState();
            if ("mounted".equals(storageState)) {
                try {
                    storageDir = getExternalFilesDir(null);
                } catch (Exception f) {
                    Log.d("stor","failed ext storage");
                }
            }
        }
        // Both titles start as the activity title; the drawer toggle switches between them.
        title = drawerTitle = getTitle();
        navTitles = getResources().getStringArray(com.welbevio.snowradar.R.array.nav_drawer_items);
        navIcons = getResources().obtainTypedArray(com.welbevio.snowradar.R.array.nav_drawer_icons);
        drawerLayout = (DrawerLayout) findViewById(com.welbevio.snowradar.R.id.drawer_layout);
        drawerList = (ListView) findViewById(com.welbevio.snowradar.R.id.left_drawer);

        navItems = new ArrayList<DrawerItem>();

        // Nine rows, each taking index i from both resource arrays, so both arrays need at least
        // nine entries; -1 is the fallback when an icon entry has no resource.
        navItems.add(new DrawerItem(navTitles[0], navIcons.getResourceId(0, -1), true, false));
        navItems.add(new DrawerItem(navTitles[1], navIcons.getResourceId(1, -1), true, false));
        navItems.add(new DrawerItem(navTitles[2], navIcons.getResourceId(2, -1), true, false));
        navItems.add(new DrawerItem(navTitles[3], navIcons.getResourceId(3, -1), false, false));
        navItems.add(new DrawerItem(navTitles[4], navIcons.getResourceId(4, -1), true, false,true));
        navItems.add(new DrawerItem(navTitles[5], navIcons.getResourceId(5, -1), true, false));
        navItems.add(new DrawerItem(navTitles[6], navIcons.getResourceId(6, -1)));
        navItems.add(new DrawerItem(navTitles[7], navIcons.getResourceId(7, -1)));
        navItems.add(new DrawerItem(navTitles[8], navIcons.getResourceId(8, -1)));

        // The TypedArray is recycled once all icon IDs have been read.
        navIcons.recycle();
        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        adapter = new DrawerAdapter(getApplicationContext(), navItems);
        drawerList.setAdapter(adapter);
        // FOCUS_AFTER_DESCENDANTS lets views inside rows, such as the postcode EditText, take
        // focus before the list itself.
        drawerList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Shows the drawer icon as the home button so drawerToggle can open and close the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(com.welbevio.snowradar.R.drawable.ic_drawer);
        // Sets the action bar title when the drawer opens or closes.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, com.welbevio.snowradar.R.string.app_name, com.welbevio.snowradar.R.string.app_name) {
            @Override
            public void onDrawerOpened(View view) {
                getSupportActionBar().setTitle(drawerTitle);
                if (postcodeNeedsSync) {
                    SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String postcode = save_pref.getString("postcode", "");
                    // Row 4 is the postcode row; its child 2 is the EditText and child 3 the
                    // toggle.
                    RelativeLayout pc = (RelativeLayout) drawerList.getChildAt(4);
                    EditText ed = (EditText) pc.getChildAt(2);
                    ed.setText(postcode);

                    postcodeNeedsSync = false;

                }
                // Gives focus back to the drawer layout after the postcode box is filled.
                drawerLayout.requestFocus();

            }

            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(title);


            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        // Marks the activity active so the minute poll started by getLatest keeps rescheduling.
        isActive = true;
        // The first row is selected only on a fresh start, not on recreation from saved state.
        if (savedInstanceState == null) {
            selectItem(this, 0);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.welbevio.snowradar.R.layout.tweetlayout, null);

        // add in custom menu items

        DownloadMenuTask downloadMenuTask = new DownloadMenuTask();
        // The reply lands in menuLinks, and invalidateOptionsMenu then rebuilds the menu with
        // these links.
        downloadMenuTask.execute("https://static.radarsite.example/radar/applinks.dat");

        String newsUrl = "https://static.radarsite.example/newsapp/newsapp.xml";

        MainActivity.NewsFeedTask nTask = new MainActivity.NewsFeedTask(newsUrl);
        nTask.execute();

        // Placeholder values: any valid 12-character reply differs from them, so the first reply
        // always shows frame 0.
        dateStr = "00000000";
        timeStr = "0000";

        // Starts the radar-time poll, which repeats every minute while the activity is active.
        getLatest();

        // Start point for the time-away check in onResume.
        mLastLockTime = System.currentTimeMillis()/1000;

        radarTimeView = (TextView)findViewById(com.welbevio.snowradar.R.id.radartimex);

        settingsHandler = new Handler();
        // The drawer rows are usually not laid out yet, so the restore task starts after 100 ms
        // and keeps retrying on its own.
        settingsHandler.postDelayed(settingsRestoreTask, 100);

        // At this point the postcode row is often not laid out, in which case getForecast sends
        // the current latitude, longitude and altitude instead.
        getForecast();
    }

    /**
     * Posted by animate with a one-second delay so each run shows the next frame.
     */
    public static Runnable animateTask = new Runnable() {
        @Override
        public void run() {
            animate();
        }
    };

    /**
     * Static task that fetches the latest radar time and passes it to handleLatestTime.
     */
    public static class RadarTimeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            // Holds the body of the last URL fetched; an exception ends the loop and returns
            // whatever was stored before it, or null.
            String responseString = null;
            try {
                for (String url : sUrl) {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(new HttpGet(url));
                    HttpEntity entity = response.getEntity();
                    responseString = EntityUtils.toString(entity);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
           // onPostExecute runs on the main thread, so handleLatestTime can touch the map and
           // views.
           handleLatestTime(result);

        }
    }

    /**
     * While inactive this skips the network call and sets needsRefresh instead, and it does not
     * reschedule itself, so polling stops until onResume calls getLatest.
     */
    public static Runnable getLatestTask = new Runnable() {
        @Override
        public void run() {
            if (isActive) getLatest();
            else {
                needsRefresh = true;
                Log.d("getlatest","stopped");
            }
        }
    };

    // Waits until the drawer rows exist, then restores the saved settings into them.
    public static Runnable settingsRestoreTask = new Runnable() {
        @Override
        public void run() {
            // Row 4 is null until the drawer list has laid out its children.
            RelativeLayout pc = (RelativeLayout) drawerList.getChildAt(4);


            if (pc != null) {

                SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(appContext);

                pc = (RelativeLayout) drawerList.getChildAt(4);
                Log.d("holdp",pc.toString());
                EditText ed = (EditText) pc.getChildAt(2);

                String postcode = save_pref.getString("postcode", "");

                ed.setText(postcode);
                Log.d("HERE", "HERE");
                // Saved postcode zoom is restored by checking the postcode row's toggle at child
                // 3.
                if (save_pref.getBoolean("pczoom", false)) {

                    Log.d("settings", "doingpczoom");
                    pc = (RelativeLayout) drawerList.getChildAt(4);

                    if (pc != null) {
                        ToggleButton tg = (ToggleButton) pc.getChildAt(3);
                        if (tg != null) {
                            Log.d("ziiiim", "sim");
                            postcodeActive = false;
                            tg.setChecked(true);
                        }
                    }

                }
                // The social setting maps to the toggle in row 1.
                if (save_pref.getBoolean("social", false)) {

                    Log.d("social", "socialon");
                    RelativeLayout twl = (RelativeLayout) drawerList.getChildAt(1);
                    if (twl != null) {
                        ToggleButton tg = (ToggleButton)twl.getChildAt(3);
                        if (tg != null) {
                            Log.d("twitter","on");
                            tg.setChecked(true);
                        }
                    }
                }
                // The terrain setting maps to the toggle in row 5.
                if (save_pref.getBoolean("terrain", false)) {

                    RelativeLayout twl = (RelativeLayout) drawerList.getChildAt(5);
                    if (twl != null) {
                        ToggleButton tg = (ToggleButton)twl.getChildAt(3);
                        if (tg != null) {
                            tg.setChecked(true);
                        }
                    }
                }
                // The geo zoom setting maps to the toggle in row 2.
                if (save_pref.getBoolean("geozoom", false)) {

                    Log.d("geo", "geozoomon");
                    RelativeLayout twl = (RelativeLayout) drawerList.getChildAt(2);
                    if (twl != null) {
                        ToggleButton tg = (ToggleButton)twl.getChildAt(3);
                        if (tg != null) {
                            Log.d("geoon","on");
                            tg.setChecked(true);
                        }
                    }
                }

                // With a token, register or unregister at once; without one, the wanted state is
                // kept in pushEnabled and pushSyncTask retries after one second.
                if (save_pref.getBoolean("pref_enablepush", false)) {
                    if (pushRegId != null) {
                        registerPush();
                    }
                    else {
                        pushEnabled = true;
                        pushHandler = new Handler();
                        pushHandler.postDelayed(pushSyncTask, 1000);

                    }
                }
                else {
                    if (pushRegId != null) {
                        unregisterPush();
                    }
                    else {
                        pushEnabled = false;
                        pushHandler = new Handler();
                        pushHandler.postDelayed(pushSyncTask, 1000);

                    }
                }
            }
            else {
                // Row 4 is not laid out yet, so the restore runs again in 100 ms.
                settingsHandler.postDelayed(settingsRestoreTask, 100);
            }
        }
    };

    /**
     * Retries every 500 ms until a push token exists, then registers or unregisters according to
     * pushEnabled.
     */
    public static Runnable pushSyncTask = new Runnable() {
        @Override
        public void run() {
            if (pushRegId != null) {
                if (pushEnabled)
                {
                    Log.i("push","pushing now");
                    registerPush();
                } else {
                    Log.i("push","removing now");
                    unregisterPush();
                }
            }
            else {
                pushHandler = new Handler();
                pushHandler.postDelayed(pushSyncTask, 500);

            }

        }
    };

    public static void getLatest() {
        Log.d("tiles","getlatestcalled");
        RadarTimeTask radarTimeTask = new RadarTimeTask();
        // One request per call; the reply is handled in RadarTimeTask.onPostExecute.
        radarTimeTask.execute("https://static.radarsite.example/radar/rm500.txt");

    }

    /**
     * Takes a 12-character reply as yyyyMMddHHmm, shows frame 0 when it is newer than the stored
     * time, and schedules the next poll.
     */
    public static void handleLatestTime(String result) {
        // A failed fetch tries again in one minute.
        if (result == null) {
            timeHandler = new Handler();
            timeHandler.postDelayed(getLatestTask, 60000);
            return;
        }
        Log.d("result:", result + " " + result.length());
        if (result.length() != 12) {
            return;
        }
        // The first eight characters are the date and the last four the time.
        String newDateStr = result.substring(0,8);

        String newTimeStr = result.substring(8,12);
        // A change in either part means a new radar run, so the view jumps back to the latest
        // frame.
        if (!newDateStr.equals(dateStr) || !newTimeStr.equals(timeStr)) {
            Log.d("tiles","new" + newTimeStr + " " + timeStr + " " + newDateStr + " " + dateStr);
            timeStr = newTimeStr;
            dateStr = newDateStr;
            frameIndex = 0;
            showFrame(0);
        }
        else {
            Log.d("tiles", "old " + newTimeStr);
        }
        // 60000 ms, so the latest time is checked once a minute.
        timeHandler = new Handler();
        timeHandler.postDelayed(getLatestTask, 60000);

    }

    // Decodes a number written in base 64 with the alphabet below.
    public static int decodeValue(String str)

    {
        // Each character's position in the alphabet is one base-64 digit, most significant first.
        int total = 0;

        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-";
        int i;
        for (i = 0; i < str.length() ; i++)

        {

            // The digit value times 64 raised to its place from the right; for example "Bc" gives
            // 1 times 64 plus 28, which is 92. A character outside the alphabet has index -1 and
            // lowers the total.
            int charValue = alphabet.indexOf(str.substring(i, i + 1)) * (int) Math.pow(64, (str.length() - i - 1));

            total += charValue;

        }

        return total;

    }

    /**
     * Two digits give tenths of a degree offset by 50; for example "IA" is 8 times 64 plus 0 =
     * 512, so 51.2 minus 50 = 1.2. Two digits span 0 to 4095, so -50.0 to 359.5.
     */
    public static float decodeTemperature(String t) {
        Float result = decodeValue(t)/10.0f;
        result = result - 50.0f;

        return result;
    }

    /**
     * Codes above 30 are the night variant of code minus 30; for example 38 becomes 8 and the name
     * "fcrain_nt".
     */
    public static int getIconResource(int icon) {
        String nighttime = "";
        if (icon > 30) {
            nighttime = "_nt";
            icon = icon - 30;
        }
        String weatherType = "clr";

        // Codes 2 to 24 have their own names; any other value, such as 0, 1 or 25 to 30, uses
        // "clr".
        switch(icon){
            case 2:
                weatherType = "windy";
                break;
            case 3:
                weatherType = "hot";
                break;
            case 4:
                weatherType = "ptcloudy";
                break;
            case 5:
                weatherType = "mscloudy";
                break;
            case 6:
                weatherType = "cloudy";
                break;
            case 7:
                weatherType = "snow";
                break;
            case 8:
                weatherType = "rain";
                break;
            case 9:
                weatherType = "sunrain";
                break;
            case 10:
                weatherType = "rainsnow";
                break;
            case 11:
                weatherType = "rainicy";
                break;
            case 12:
                weatherType = "icyrainsnow";
                break;
            case 13:
                weatherType = "hail";
                break;
            case 14:
                weatherType = "fog";
                break;
            case 15:
                weatherType = "thunderstorm";
                break;
            case 16:
                weatherType = "sunthund";
                break;
            case 17:
                weatherType = "dust";
                break;
            case 18:
                weatherType = "smoke";
                break;
            case 19:
                weatherType = "snowy";
                break;
            case 20:
                weatherType = "scatrain";
                break;
            case 21:
                weatherType = "scshowers";
                break;
            case 22:
                weatherType = "heavyrain";
                break;
            case 23:
                weatherType = "flurries";
                break;
            case 24:
                weatherType = "rainwindy";
                break;
            default:
                weatherType = "clr";
        }

        weatherType = "fc" + weatherType + nighttime;
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no drawable
        // has that name.
        int id = appContext.getResources().getIdentifier(weatherType, "drawable", appContext.getPackageName());
        return id;
    }

    /**
     * Runs one animation step. When animation is off or the activity is inactive, it shows the
     * latest frame and does not repost, which ends the loop.
     */
    public static void animate() {
        if (!isAnimating || !isActive) {
            frameIndex= 0;
            showFrame(frameIndex);
            return;
        }
        // Steps toward newer frames; from 0 it wraps to 24, so playback runs oldest to newest and
        // then starts over.
        frameIndex--;
        if (frameIndex > 24) frameIndex=0;
        if (frameIndex < 0) frameIndex=24;
        showFrame(frameIndex);
        animationHandler = new Handler();
        // One frame per second.
        animationHandler.postDelayed(animateTask, 1000);

    }

    // Shows the radar frame that lies frameIndex five-minute steps before the latest one.
    public static void showFrame(int frameIndex) {
        Date frameDate = null;

        if (tileOverlay != null) {
            try {
                tileOverlay.a.remove();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // The field is cleared before parsing, so an early return below leaves no old overlay
            // recorded.
            tileOverlay = null;
        }
        int frame = frameIndex;
        // 300000 ms is five minutes per step; for example frameIndex 3 is 15 minutes before the
        // latest time, so a latest time of 1200 gives 1145.
        int diff = frame * 300000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        try
        {
            // A parse failure returns before a new overlay is built, so no frame is shown.
            frameDate = simpleDateFormat.parse(dateStr+timeStr);
        }
        catch (Exception e)
        {
            return;
        }
        long t = frameDate.getTime()- diff;
        Date newDate = new Date(t);
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        final String frameDay = s.format(newDate);
        SimpleDateFormat t2 = new SimpleDateFormat("HHmm");
        final String frameTime = t2.format(newDate);
        Log.d("newdate",frameDay + " " + frameTime + " " + dateStr + " " + timeStr);

        // The neighbouring newer frame (index minus one, with 0 wrapping to 24) is computed the
        // same way, giving prevDay and prevTime.
        frame--;
        if (frame < 0) frame = 24;

        diff = (frame * 300000);

        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        try
        {
            frameDate = simpleDateFormat.parse(dateStr+timeStr);
        }
        catch (Exception e)
        {
            return;
        }
        t = frameDate.getTime()- diff;
        newDate = new Date(t);
        s = new SimpleDateFormat("yyyyMMdd");
        final String prevDay = s.format(newDate);
        t2 = new SimpleDateFormat("HHmm");
        final String prevTime = t2.format(newDate);

        // Tile URLs hold the frame's day and time, zoom, x and y; zoom levels outside 0 to 10
        // return null, so no tile is fetched there.
        tileProvider = new UrlTileProvider(1, 1) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String s = String.format("https://static.radarsite.example/tiles256/%s/%s/%s/%d/%dp.png", frameDay, frameTime, zoom, x, y);

                Log.d("tiles",s);
                if (zoom < 0 || zoom > 10) return null;
                try {
                    return new URL(s);
                } catch (Exception e) {
                    // A malformed URL is turned from a checked exception into an error.
                    throw new AssertionError(e);
                }
            }
        };
        UrlTileProvider newTileProvider = new UrlTileProvider(1, 1) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String s = String.format("https://static.radarsite.example/tiles256/%s/%s/%s/%d/%dp.png", prevDay, prevTime, zoom, x, y);

                if (zoom < 0 || zoom > 10) return null;
                try {
                    return new URL(s);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        // Before onMapReady, map is null, so no overlay is added, but the time label below is
        // still set.
        if (map != null) {
            // Add a new overlay for the selected frame.
            TileOverlayOptions overlayOptions = new TileOverlayOptions();
            overlayOptions.tileProvider(tileProvider);
            // Fade-in is off so frames switch at once during animation.
            overlayOptions.fadeIn(false);
            TileOverlay addedOverlay;
            try {
                c.c.a.a.f.c.b_2 newTileOverlay = map.a.a(overlayOptions);
                if (newTileOverlay != null) {
                    addedOverlay = new TileOverlay(newTileOverlay);
                } else {
                    addedOverlay = null;
                }
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            // The new overlay is recorded so the next showFrame call replaces it.
            tileOverlay = addedOverlay;

            try {
                addedOverlay.a.setVisible(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }

        }
        // During daylight time the label adds the zone's DST savings in whole hours; with 3600000
        // ms, 2330 becomes 24 mod 24 = 0, shown as "00:30".
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getDSTSavings();
        if (! tz.inDaylightTime(frameDate)) {
            radarTimeView.setText(frameTime.substring(0, 2) + ":" + frameTime.substring(2, 4));
        } else {
            int inthours = (offset / 1000) / 3600;
            String hstr = "" + (Integer.parseInt(frameTime.substring(0, 2)) + inthours) % 24;
            if (hstr.length() < 2) hstr = "0" + hstr;
            radarTimeView.setText(hstr + ":" + frameTime.substring(2, 4));
        }


    }

    /**
     * Turns postcode mode off, puts the camera back at the defaults, and saves pczoom as false;
     * map has to be set already.
     */
    public static void resetPostcode() {
        Log.d("postcode","bad postcode");

        postcodeActive = false;
        if (postcodeMarker != null) {
            try {
                postcodeMarker.a.remove();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            postcodeMarker = null;
        }
        CameraUpdate cLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLatitude, defaultLongitude), defaultZoom);
        map.moveCamera(cLocation);
        SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = save_pref.edit();
        editor.putBoolean("pczoom", false);
        // commit writes the preference synchronously, unlike the apply calls elsewhere.
        editor.commit();
    }

    /**
     * Expects a reply of the form "latitude,longitude"; a null reply, a reply shorter than two
     * characters or one without a comma counts as bad.
     */
    public static void handlePostcodeResult(String result) {
        boolean badResult = false;

        if (result == null) {
            badResult = true;
        }
        else if (result.length() < 2) {
            badResult = true;
        }
        else if (! result.contains(",")) {
            badResult = true;
        }
        if (badResult) {
            // Subtracting the first visible position turns list position 4 into the on-screen
            // child index.
            RelativeLayout pc = (RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition());

            ToggleButton postToggle = (ToggleButton) pc.getChildAt(3);
            postToggle.setChecked(false);
            SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor editor = save_pref.edit();
            editor.putBoolean("pczoom", false);
            editor.apply();
            return;
        }

        SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = save_pref.edit();
        // The text saved is what the postcode box holds, not the server reply.
        editor.putString("postcode", ((EditText)((RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition())).getChildAt(2)).getText().toString());
        editor.apply();

        editor.putBoolean("pczoom", true);
        Log.d("settings","pczoomon");
        editor.apply();
        editor.putBoolean("geozzoom", false);
        editor.commit();

        // The geo zoom toggle is unchecked so that postcode zoom and geo zoom are not both on.
        RelativeLayout gp = (RelativeLayout) drawerList.getChildAt(2 - drawerList.getFirstVisiblePosition());
        if (gp != null) {
            ToggleButton geoToggle = (ToggleButton) gp.getChildAt(3);
            geoToggle.setChecked(false);
        }
        String[] search_words = result.split(",");
        Double lat = Double.parseDouble(search_words[0]);
        Double lon = Double.parseDouble(search_words[1]);
        // Only coordinates inside this box move the camera; for example 51.5,-0.1 passes, while
        // 48.0,10.0 fails on longitude and leaves the map unchanged.
        if (lat > 40.0 && lat < 65.0 && lon > -15.0 && lon < 6.0) {

            Log.d("zoomtgime","zoom");

            if (postcodeMarker != null) Log.d("pcm",postcodeMarker.toString());

            // The marker is created here only when none exists.
            if (postcodeMarker == null) {
                Log.d("marker","adding");
                MarkerOptions mapMarkerOptions;
                mapMarkerOptions = new MarkerOptions();
                mapMarkerOptions.position(new LatLng(lat,lon));
                mapMarkerOptions.icon(BitmapDescriptorFactory.fromResource(com.welbevio.snowradar.R.drawable.postcode));
                // Anchor (1,1) puts the icon's bottom-right corner at the coordinate.
                mapMarkerOptions.anchor(1.0f, 1.0f);
                postcodeMarker = map.addMarker(mapMarkerOptions);
            }

            // Zooms to level 9 on the postcode.
            CameraUpdate cLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 9.0f);
            map.moveCamera(cLocation);
            // The forecast is fetched again so it uses the postcode now in the box.
            getForecast();
        }

    }

    // Shows the report dialog for a tapped report marker; the postcode marker is ignored.
    public static void showReport(MainActivity activity, Marker marker) {
        if (postcodeMarker != null) {
            String markerId;
            try {
                markerId = marker.a.b();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            String postcodeMarkerId;
            try {
                postcodeMarkerId = postcodeMarker.a.b();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            if (markerId.equals(postcodeMarkerId)) {
                return;
            }
        }
        // Report markers are looked up in markerFrameMap to get their text.
        WeatherItem item = markerFrameMap.get(marker);
        String report = item.report;
        String user = item.user;
        String id = item.id;
        String time = item.time;
        String image = item.image;
        Float lat = item.lat;
        Float lon = item.lon;
        String username = item.username;
        activity.dialogCount++;
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Only one report dialog is kept: any fragment tagged "dialog" is removed in the same
        // transaction that shows the new one.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // With the transaction on the back stack, Back closes the dialog.
        ft.addToBackStack(null);
        Context context = appContext = activity.getApplicationContext();
        ReportDialogFragment reportDialog = new ReportDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image", image);
        // Text fields go through formatText, the image value is passed as it is, and the
        // coordinates are stored as floats.
        bundle.putString("report", ReportDialogFragment.formatText(report));
        bundle.putString("user", ReportDialogFragment.formatText(user));
        bundle.putString("id", ReportDialogFragment.formatText(id));
        bundle.putString("time", ReportDialogFragment.formatText(time));
        bundle.putFloat("lat", lat);
        bundle.putFloat("lon", lon);
        bundle.putString("username", ReportDialogFragment.formatText(username));
        reportDialog.setArguments(bundle);
        ReportDialogFragment.appContext = context;
        reportDialog.show(ft, "dialog");
    }

    /**
     * A new TileDownloadTask is made on each call; being an inner class, it needs an activity
     * instance.
     */
    public static void downloadTiles(MainActivity activity) {
        activity.new TileDownloadTask().execute("https://static.radarsite.example/tilesdownload/radartiles.tar.gz");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle needs configuration changes to keep its icon in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void setTitle(CharSequence title) {
        // onDrawerClosed in the drawer toggle reuses this title.
        this.title = title;
        // Shows the new title on the action bar at once.
        getSupportActionBar().setTitle(this.title);
    }

    // Syncs the drawer toggle state after the activity is restored.
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The homepage action is hidden while the drawer is open.
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(com.welbevio.snowradar.R.id.action_homepage).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate(com.welbevio.snowradar.R.menu.main, menu);
        // Adds one item per "title,url" line with id 970 plus the line index, using the text
        // before the first comma as its title; for example the second line gets id 971.
        if (menuLinks != null) {
            String ml = menuLinks;
            String[] links = ml.split("\n");
            Integer x;
            for (x = 0;x < links.length; x++) {

                String[] elements = links[x].split(",");
                Log.d("adding",elements[0]);
                menu.add(Menu.NONE, 970 + x, 0, elements[0]);

            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 777 is the code used by the permission request in onCreate.
        if (requestCode == 777) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("perm", "permok");
                hasLocationPermission = true;
            } else {
                hasLocationPermission = false;
            }
        }
    }

    // called when item clicked in menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the home button first.
        if (drawerToggle.onOptionsItemSelected(item)) {
            Log.d("itemsel", "" +  item);
            return true;
        }


        // Handle action buttons
        switch(item.getItemId()) {
            // Next moves toward newer frames and stops at 0, the latest.
            case com.welbevio.snowradar.R.id.action_next:
                // With no radar time there is no frame to step to.
                if (timeStr == null) break;
                if (frameIndex > 0) {
                    frameIndex--;
                    showFrame(frameIndex);
                }
                break;
            // Previous moves toward older frames and stops at 24.
            case com.welbevio.snowradar.R.id.action_prev:
                if (timeStr == null) break;
                if (frameIndex < 24) {
                    frameIndex++;
                    showFrame(frameIndex);
                }
                break;

            case com.welbevio.snowradar.R.id.action_homepage:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.radarsite.example"));
                startActivity(intent);
                break;
            case com.welbevio.snowradar.R.id.action_radarpage:

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://www.radarsite.example/index.cgi?action=radar"));
                startActivity(intent2);
                break;
            // Stops animation and jumps to the latest frame; the next animate call then finds
            // isAnimating false and does not repost.
            case com.welbevio.snowradar.R.id.action_latest:
                isAnimating = false;
                frameIndex = 0;
                showFrame(0);
                break;
            default:
                if (item.getItemId() >= 970) {
                    Log.d("mc",Integer.toString(item.getItemId()));


                    // must be a menu item

                    String ml = menuLinks;
                    String[] links = ml.split("\n");
                    String[] elements = links[item.getItemId() - 970].split(",");
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.setData(Uri.parse(elements[1]));
                    startActivity(intent3);
                    break;
                }
                else return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Same fetch pattern as RadarTimeTask; the reply goes to handlePostcodeResult on the main
     * thread.
     */
    public static class PostcodeTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            String responseString = null;
            try {
                for (String url : sUrl) {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(new HttpGet(url));
                    HttpEntity entity = response.getEntity();
                    responseString = EntityUtils.toString(entity);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return responseString;
        }


        @Override
        protected void onPostExecute(String result) {

            handlePostcodeResult(result);
        }
    }

    /**
     * Fetches the report feed and passes it to addReports.
     */
    public static class TweetTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            String responseString = null;
            try {
                for (String url : sUrl) {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(new HttpGet(url));
                    HttpEntity entity = response.getEntity();
                    // The UTF-8 default decodes report text when the response does not name a
                    // charset.
                    responseString = EntityUtils.toString(entity, "UTF-8");
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return responseString;
        }


        @Override
        protected void onPostExecute(String result) {
            Log.d("tweet", "calludt");
            addReports(result);

        }
    }

    // One queue serves every push request, so its dispatcher threads are started once.
    private static RequestQueue requestQueue;

    /**
     * synchronized, so concurrent first callers still create only one queue.
     */
    private static synchronized RequestQueue requestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(appContext);
        return requestQueue;
    }

    /**
     * Sends "d" as "2", where registerPush sends "1"; both send the token and the device ID.
     */
    public static void unregisterPush() {
        if (pushRegId == null) return;
        requestQueue().add(new StringRequest(Request.Method.POST, "https://static.radarsite.example/radar/andreg.pl", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the form body, so the values are read at
                // send time.
                Map<String, String>  params = new HashMap<>();
                params.put("d", "2");
                params.put("t", "1");
                params.put("c",pushRegId);
                params.put("a",androidId);
                return params;
            }
        });

    }

    /**
     * Returns at once without a token; otherwise it queues a POST whose listeners ignore the reply
     * and any error.
     */
    public static void registerPush() {
        if (pushRegId == null) return;
        requestQueue().add(new StringRequest(Request.Method.POST, "https://static.radarsite.example/radar/andreg.pl", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        },

        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                Log.e("regid", "sending registration");
                params.put("d", "1");
                params.put("t", "1");
                params.put("c",pushRegId);
                params.put("a",androidId);
                return params;
            }
        });

    }

    /**
     * Inner class because it stores its result in the activity's menuLinks.
     */
    public class DownloadMenuTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... sUrl) {
            String responseString = null;
            try {
                for (String url : sUrl) {
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    HttpResponse response = httpclient.execute(new HttpGet(url));
                    HttpEntity entity = response.getEntity();
                    responseString = EntityUtils.toString(entity);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            menuLinks = result;
            // invalidateOptionsMenu makes the system call onCreateOptionsMenu again, which adds
            // the downloaded links.
            invalidateOptionsMenu();
            return ;
        }
    }

    /**
     * Routes drawer taps by position: 6 opens the news, 7 the full forecast page, 8 the settings
     * screen, and 9 an alert dialog with OK and Cancel listeners.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // selectItem only logs the position.
            selectItem(MainActivity.this, position);
            if (position == 1) {
                // For position 1 the drawer list is looked up again and row 0's toggle is logged.
                drawerList = (ListView) findViewById(com.welbevio.snowradar.R.id.left_drawer);
                RelativeLayout rl = (RelativeLayout) drawerList.getChildAt(0);
                ToggleButton tweetToggle = (ToggleButton) rl.getChildAt(3);

                Log.d("clicked",tweetToggle + "");
            }
            if (position == 6) MainActivity.this.shownews();
            if (position == 7) {
                // show the full forecast.
                MainActivity.this.getForecastFullPage();
            }

            if (position == 8) {
                // show settings.
                Intent intent = new Intent(MainActivity.this, SettingsFragment.class);
                startActivity(intent);

            }
            if (position == 9) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // Add the buttons

                builder.setMessage(R.string.dialog_message)
                        .setTitle(R.string.dialog_title);

                builder.setPositiveButton(R.string.ok, new PositiveClickListener(MainActivity.this));

                builder.setNegativeButton(R.string.cancel, new NegativeClickListener(MainActivity.this));
                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * Opens the full forecast page only when the postcode row is laid out. A postcode of four or
     * more characters adds "ct=<postcode>;" with spaces kept; shorter text adds nothing.
     */
    private void getForecastFullPage() {
        String url;
        String postcode = "";
        RelativeLayout postcodeRow = (RelativeLayout) drawerList.getChildAt(4);
        if (postcodeRow != null) {
            EditText pText = (EditText) postcodeRow.getChildAt(2);
            postcode = pText.getText().toString();
            if (postcode==null || postcode.length() < 4) {
                postcode = "";
            }
            else {
                postcode = "ct=" + postcode + ";";
            }

            url =
                    "https://www.radarsite.example/index.cgi?action=10day;" + postcode + "sess=&utm_source=android&utm_medium=snow&utm_campaign=app";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Shows the news dialog, first removing any earlier fragment tagged "news" so only one is
     * shown.
     */
    private void shownews() {
        Log.d("news","shownews");

        String tag = "news";
        dialogCount++;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Create and show the dialog.
        ft.addToBackStack(null);
        NewsFragment newsFragment = new NewsFragment();


        newsFragment.show(ft, tag);
        ft.addToBackStack(null);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check; showFrame, addReports, resetPostcode and
        // handlePostcodeResult read this static field.
        map = googleMap;
        if (googleMap != null) {
            // Configure the map's UI settings.
            UiSettings uiSettings = googleMap.getUiSettings();
            // Each setting reads getUiSettings again and rethrows RemoteException as the unchecked
            // RuntimeRemoteException.
            try {
                uiSettings.a.d(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = map.getUiSettings();
            try {
                uiSettings.a.b(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = map.getUiSettings();
            try {
                uiSettings.a.d(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = map.getUiSettings();
            try {
                uiSettings.a.b(true);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = map.getUiSettings();
            try {
                uiSettings.a.c(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            uiSettings = map.getUiSettings();
            try {
                uiSettings.a.e(false);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
            try {
                MapsInitializer.initialize(appContext);
            } catch (Exception e) {
                e.printStackTrace();
                // An initialisation failure clears the permission flag, so the location listener
                // below is not registered.
                hasLocationPermission = false;
            }
            latitude = defaultLatitude;
            longitude = defaultLongitude;
            altitude = 0.0;
            // The camera starts at the default centre and zoom.
            CameraUpdate cLocation = CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLatitude, defaultLongitude), defaultZoom);
            map.moveCamera(cLocation);
            // Marker taps go to showReport, and returning true marks each tap as handled.
            GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    MainActivity.showReport(MainActivity.this, marker);
                    return true;
                }
            };
            try {
                map.a.a(new c.c.a.a.g.k(markerClickListener));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A null result or a missing permission throws into the catch, which keeps the current
            // position.
            Location lastKnownLocation = locationManager.getLastKnownLocation("network");
            latitude = lastKnownLocation.getLatitude();
            longitude = lastKnownLocation.getLongitude();
            altitude = lastKnownLocation.getAltitude();
        } catch (Exception e) {
            Log.d("pos", "nopos");
        }
        if (hasLocationPermission) {
            // Keeps the static position up to date; getForecast reads it when the postcode row is
            // not laid out.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.d("locchange", "change");
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    altitude = location.getAltitude();
                }

                @Override
                public void onProviderDisabled(String provider) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}
            };
            try {
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1797);
            } catch (Exception e) {
                Log.d("notify", "none to kill");
            }
            inForeground = true;
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            // Asks for the best enabled provider at coarse accuracy; null means none is enabled.
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                Log.e("error", "No location provider found!");
            } else {
                Log.d("locx", "updatign location");
                // Updates at most every 300000 ms (five minutes) and only after at least 100 m of
                // movement.
                locationManager.requestLocationUpdates(provider, 300000, 100, locationListener);
            }
        }
        // The forecast is fetched again, since the position may have been updated above.
        getForecast();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("PAUSED", "PAUSED");
        // Clearing isActive makes the next getLatestTask run set needsRefresh instead of polling,
        // and ends the animation loop.
        isActive = false;
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            Log.d("locx", "updates off");
        }
        // NWService is started only when the notifications preference is on.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("pref_enablenotifications", false)) {
            Intent stickyIntent = new Intent(this, NWService.class);
            stickyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startService(stickyIntent);
        }
        paused = true;
    }

    @Override
    public void onResume() {
        inForeground = true;

        isActive = true;
        // NWService is stopped while the activity is in front.
        stopService(new Intent(this, NWService.class));
        super.onResume();

        long thisTime = System.currentTimeMillis()/1000;
        Log.d("HOLD", Long.toString(thisTime-mLastLockTime));

        // Location updates removed in onPause or onStop are requested again with the same limits
        // as in onMapReady.
        if (locationManager != null && locationListener != null) {
            // Select a coarse location provider.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                Log.e("error", "No location provider found!");
            }
            else {
                Log.d("locx","updatign location");
                locationManager.requestLocationUpdates(provider, 300000, 100, locationListener);


            }
        }


        // A recoverable Play services problem shows the system dialog with request code 9000;
        // otherwise the activity finishes.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);


        if (result != ConnectionResult.SUCCESS)

        {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, this, 9000).show();
            } else {

                Log.i("a", "This device is not supported.");
                finish();
            }
        }
        // After a pause of more than 30 seconds, for example 45, paused is cleared and the time
        // mark is reset to now.
        if (paused) {
            if ((thisTime - mLastLockTime) > 30) {
                paused = false;
                mLastLockTime = System.currentTimeMillis()/1000;
            }

        }
        // Restarts the radar-time poll that getLatestTask stopped while the activity was inactive.
        if (needsRefresh) {
            needsRefresh = false;
            getLatest();
        }
    }

    @Override
    public void onStop() {
        // Marks the activity inactive, removes location updates and starts NWService when
        // notifications are on, as onPause does.
        isActive = false;

        inForeground = false;
        super.onStop();
        SharedPreferences save_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (locationManager != null && locationListener != null)

        {
            locationManager.removeUpdates(locationListener);

        }

        if (save_pref.getBoolean("pref_enablenotifications", false)) {
            Intent stickyIntent = new Intent(this, NWService.class);
            stickyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startService(stickyIntent);
        }
    }

    /**
     * Called after every news fetch, whether it succeeded or not; it only logs.
     */
    public static void onNewsUpdated(MainActivity activity)
    {
        Log.d("newsfeed","UPDATED");
    }

    // Parses report records of nine lines each and puts a marker on the map for every report.
    public static void addReports(String reportData)
    {
        if (reportData != null) {
            // Lines are split on either "\n" or "\r\n".
            String[] lines = reportData.split("\\r?\\n");
            if (lines.length >= 5) {
                for (int i = 0; i < lines.length; i += 9) {
                    String id = lines[i];
                    String report = lines[i + 1];
                    String time = lines[i + 2];
                    String image = lines[i + 3];
                    String user = lines[i + 4];
                    String extra = lines[i + 5];
                    // Latitude and longitude have to be decimal numbers that Float.parseFloat
                    // accepts.
                    Float lat = Float.parseFloat(lines[i + 6]);
                    Float lon = Float.parseFloat(lines[i + 7]);
                    String username = lines[i + 8];
                    if (!report.contains("#ukstorm") && !report.contains("#ukrain") && !report.contains("#ukice")) {
                        report.contains("#ukfog");
                    }
                    markerFrameMap = new HashMap<>();
                    weatherItems.add(new WeatherItem(id, report, time, image, user, extra, lat.floatValue(), lon.floatValue(), username));
                }
                if (weatherItems.size() > 0) {
                    for (WeatherItem item : weatherItems) {
                        // Icons follow a fixed priority: storm, then rain, ice and fog, and snow
                        // when no tag matches.
                        int icon = com.welbevio.snowradar.R.drawable.snow;
                        if (item.report.contains("#ukstorm")) {
                            icon = com.welbevio.snowradar.R.drawable.storms;
                        } else if (item.report.contains("#ukrain")) {
                            icon = com.welbevio.snowradar.R.drawable.rain;
                        } else if (item.report.contains("#ukice")) {
                            icon = com.welbevio.snowradar.R.drawable.ice;
                        } else if (item.report.contains("#ukfog")) {
                            icon = com.welbevio.snowradar.R.drawable.fog;
                        }
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(item.lat, item.lon));
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(icon));
                        Marker marker = map.addMarker(markerOptions);
                        // Each marker is linked to its report so that showReport can find it on a
                        // tap.
                        markerFrameMap.put(marker, item);
                        tweetMarkers.add(marker);
                    }
                }
            }
        }
    }

    /**
     * Receives the drawer position and only logs it.
     */
    public static void selectItem(MainActivity activity, int position)
    {
        Log.d("here",Integer.toString(position));

    }

    /**
     * Builds the forecast location three ways. A postcode of four or more characters becomes "F"
     * plus the postcode with spaces removed, for example "AB1 2CD" gives "FAB12CD". Shorter text
     * gives an empty location. With no laid-out postcode row it sends "L" plus latitude, longitude
     * and altitude, for example "L54.5,-2.0,0.0" with the defaults.
     */
    public static void getForecast() {
        String postcode = "";
        RelativeLayout postcodeRow = (RelativeLayout) drawerList.getChildAt(4 - drawerList.getFirstVisiblePosition());
        if (postcodeRow != null) {
            EditText pText = (EditText) postcodeRow.getChildAt(2);
            postcode = pText.getText().toString();
            if (postcode==null || postcode.length() < 4) {
                postcode = "";
            }
            else {
                postcode = "F" + postcode.replaceAll(" ","");
            }
        }
        else {
            postcode = "L" + latitude.toString() + "," + longitude.toString() + "," + altitude.toString();
        }


        ForecastTask downloadTask = new ForecastTask();
        // ForecastTask fills the drawer's forecast row when the reply arrives.
        downloadTask.execute("https://static.radarsite.example/fs/forecastserver.pbx?start=9;end=15;range=ffap;location=" + postcode);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch(id)
        {
            // Id 0 is the download progress dialog; it cannot be cancelled and is closed by
            // TileDownloadTask.onPostExecute.
            case 0:
                downloadDialog = new ProgressDialog(this);
                downloadDialog.setMessage("Downloading file..");
                downloadDialog.setProgressStyle(ProgressDialog. STYLE_HORIZONTAL);
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                return downloadDialog;
            default:
                // Any other id gives no dialog.
                return null;
        }
    }
}
