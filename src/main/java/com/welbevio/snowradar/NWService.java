/*
 * Polls a radar alerts endpoint for the device's network location and posts a notification when
 * the one-character reply maps to a Rain/Snow or Snow level. onCreate registers a network location
 * listener, reads the last known fix into latitude and longitude, and starts a Timer that calls
 * checkAlerts every minute; each location update also calls it directly. checkAlerts gates each
 * request on a user-set interval, a daily time window and the app not being in the foreground,
 * then posts the snapped coordinates on a new thread and builds the notification there. onDestroy
 * cancels the timer and the location updates.
 */
package com.welbevio.snowradar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NWService extends Service {

	public Timer timer;
    public LocationManager cityLocationManager;
    public  LocationListener cityLocationListener;
    /**
     * A location of exactly 0.0, 0.0 means no fix yet, and checkAlerts does nothing until a real
     * one arrives.
     */
    public  Double latitude = 0.0;
    public  Double longitude = 0.0;
    /**
     * Read once at the end of onCreate, which runs checkAlerts and clears the flag when it is
     * true.
     */
    public Boolean pendingCheck = false;

    public NWService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but not bind to it.
        return null;
    }

    @Override
    public void onCreate() {

        Log.d("Service", "onCreate");

        cityLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each new fix updates the coordinates and checks alerts at once, in addition to the
        // timer's checks.
        cityLocationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                Log.d("loc", "loc improved");
                checkAlerts();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) { }

            public void onProviderEnabled(String provider) { }

            public void onProviderDisabled(String provider) { }
        };

        try {
            // Asks for a minimum time of 1800000 ms (30 minutes) and distance of 500 m between
            // updates; any exception here, such as a missing permission or provider, is logged and
            // the coordinates stay at 0.0.
            cityLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1800000, 500, cityLocationListener);
            // The coordinates are reset before the last known fix is read, so a missing fix leaves
            // 0.0, 0.0.
            latitude = 0.0; longitude = 0.0;
            Location location = cityLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            else
            {
                Log.d("geo", "no geo");
            }
        } catch (Exception e) {
            Log.d("network", "no network location");
        }

        Log.d("coords", latitude.toString() + " " + longitude.toString());

        timer = new Timer();
        // The first check runs at once, then every 60000 ms on the Timer's own thread; the
        // location listener calls checkAlerts as well, so both paths share latitude, longitude and
        // pref_lastrun.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                triggerCheck(NWService.this);
            }
        }, 0, 60000);

        if (pendingCheck) {
            checkAlerts();
            pendingCheck = false;
        }

    }

    @Override
	public void onDestroy() {

        Log.d("Service", "onDestroy");

        // Cancelling the timer stops further scheduled checks; a request thread that has already
        // started keeps running.
        timer.cancel();

        cityLocationManager.removeUpdates(cityLocationListener);
        cityLocationManager = null;

		super.onDestroy(); 
	}

    /**
     * Rounds a coordinate to the nearest multiple of gridSize. With 0.01, 51.234 gives 5123.9, floor
     * 5123, so 51.23; -1.234 gives -123.9, ceil -123, so -1.23, give or take floating-point error.
     */
    public final double snapToGrid(double gridSize, double coordinate) {

        double adjustment;
        double gridPosition;
        double snappedValue;

        adjustment = gridSize * 0.5;

        if (coordinate >= 0) {
            // half a grid step is added before rounding down
            gridPosition = (coordinate + adjustment) / gridSize;
            snappedValue = Math.floor(gridPosition) * gridSize;
        } else {
            // Negative values mirror the positive case: half a step is subtracted and ceil rounds
            // toward zero.
            gridPosition = (coordinate - adjustment) / gridSize;
            snappedValue = Math.ceil(gridPosition) * gridSize;
        }

        return snappedValue;
    }

    /**
     * Decides whether an alert request is due and, if so, sends it on a new thread, returning
     * without waiting for the reply.
     */
    public final void checkAlerts() {

        if (latitude == 0.0 && longitude == 0.0) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        String start = prefs.getString("pref_alertstart", "08:00");
        String end = prefs.getString("pref_alertend", "20:00");
        String p = prefs.getString("pref_interval", "03:00");
        //24 hour format

        Long lastRun = prefs.getLong("pref_lastrun", 0);
        Boolean doCheck = false;

        Calendar c = new GregorianCalendar();
        Long currentTime = c.getTimeInMillis();
        // Every setting must be HH:MM with two-digit fields, as characters 0-1 and 3-4 are parsed;
        // "03:00" gives 3 * 3600 * 1000 + 0 = 10800000 ms.
        long interval = (Long.parseLong(p.substring(0, 2)) * 3600 * 1000) + (Long.parseLong(p.substring(3, 5)) * 60 * 1000);
        if ((currentTime - lastRun) > interval || lastRun == 0)
            doCheck = true;

        // Times become minutes since midnight: "08:00" is 480 and "20:00" is 1200.
        int startTime = Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(3, 5));
        int endTime = Integer.parseInt(end.substring(0, 2)) * 60 + Integer.parseInt(end.substring(3, 5));
        int time = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

        if (doCheck) {
            // Both ends are inclusive. When start comes after end the window wraps midnight: for
            // 22:00 (1320) to 06:00 (360), 23:00 (1380) passes and 12:00 (720) fails.
            if (startTime <= endTime)
                doCheck = (time >= startTime) && (time <= endTime);
            else
                doCheck = (time >= startTime) || (time <= endTime);
        }

        // pref_lastrun is committed before connectivity is checked, so a due check skipped for
        // lack of network still waits a full interval.
        if (!MainActivity.inForeground && doCheck) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("pref_lastrun", currentTime);
            editor.commit();

            // snap to grid, printed with two decimals so no floating-point tail lengthens the body
            double snappedLatitude = snapToGrid(0.01, latitude);
            double snappedLongitude = snapToGrid(0.01, longitude);

            // Locale.US keeps a dot as decimal separator: 51.234, -1.234 gives ll=51.23,-1.23.
            final String url = "https://static.radarfeed.example/radar/alerts.pbx?ll=" + String.format(Locale.US, "%.2f,%.2f", snappedLatitude, snappedLongitude);

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                Thread background = new Thread(new Runnable() {
                    public void run() {
                        String result = "";

                        try {
                            // The part before ? is the address and the query becomes the request
                            // body, cut to 16 characters: ll=51.23,-1.23 has 14 and is sent whole,
                            // while ll=-33.87,-151.21 has 17 and is sent as ll=-33.87,-151.2.
                            String url1 = url.split("\\?")[0];
                            String data = url.split("\\?")[1];
                            if (data.length() >= 16)
                                data = data.substring(0, 16);
                            Log.d("qw", data + " " + url1);
                            URL url = new URL(url1);
                            URLConnection conn = url.openConnection();

                            // Enabling output makes the HTTP connection send its request as a
                            // POST.
                            conn.setDoOutput(true);
                            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                            wr.write(data);
                            wr.close();

                            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String line;

                            result = "";
                            // Lines are joined with no separator; after an exception, result keeps
                            // whatever was read, empty if nothing.
                            while ((line = rd.readLine()) != null) {
                                result += line;
                            }
                            rd.close();

                        } catch (Exception e) {
                            Log.d("ex", e.toString());
                        }

                        Log.d("http", result);

                        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+-";
                        int i = 0;
                        // i ends as the position of result in alphabet, or 64 if it is absent, and i--
                        // lowers it by one. A reply of "f" gives 31, then 30: p = 4, r = 2, so "V
                        // Light Rain/Snow". An empty reply gives 63: p = 9, r = 0, so no alert.
                        while (i < alphabet.length()) {
                            if (result.equals(alphabet.substring(i, i + 1)))
                                break;
                            i++;
                        }

                        // The decrement can give -1: a reply of "A" yields p = 0 and r = -1, since
                        // Java division and remainder truncate toward zero, so no alert follows.
                        i--;

                        int p = i / 7;
                        int r = i % 7;

                        // descrArray is indexed by r and warningArray by p.
                        String[] descrArray = {"None", "V Light", "V Light", "Light", "Moderate", "Heavy", "Very Heavy", "Torrential"};
                        String[] warningArray = {"Rain", "Rain", "Freezing Rain", "", "Rain/Snow", "Snow"};

                        // Only p of 4 or 5, the last warning, with a non-zero r produces a notification.
                        if (p >= 4 && p < warningArray.length && r > 0) {
                            String s = descrArray[r] + " " + warningArray[p];

                            NotificationCompat.Builder builder =
                                    new NotificationCompat.Builder(NWService.this);
                            builder.setSmallIcon(R.drawable.ic_launcher);
                            builder.setContentTitle("Radar Alert");
                            builder.setContentText(s + " detected in your vicinity");
                            builder.setAutoCancel(true);
                            builder.setTicker("Radar Alert " + s + " detected");
                            // With the pref_notifcationsound setting on, the alert uses default
                            // priority and all notification defaults; otherwise it is posted at
                            // low priority.
                            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("pref_notifcationsound", false)) {
                                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                                builder.setDefaults(Notification.DEFAULT_ALL);
                                Log.d("priority", "default");
                            } else {
                                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                                Log.d("priority", "low");
                            }

                            Intent resultIntent = new Intent(NWService.this, MainActivity.class);
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // build the back stack from the parent activities of MainActivity
                            ArrayList<Intent> stack = new ArrayList<>();
                            ComponentName component = new ComponentName(NWService.this, MainActivity.class);
                            // insertAt stays 0, so each parent found goes in front, leaving the
                            // root first and MainActivity last.
                            int insertAt = stack.size();
                            try {
                                while (true) {
                                    // Walks the declared parent activities upward from
                                    // MainActivity until none is declared; an unknown component
                                    // aborts with IllegalArgumentException.
                                    Intent parentIntent = NavUtils.getParentActivityIntent(NWService.this, component);
                                    if (parentIntent == null) {
                                        break;
                                    }
                                    stack.add(insertAt, parentIntent);
                                    component = parentIntent.getComponent();
                                }
                            } catch (PackageManager.NameNotFoundException ex) {
                                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                                throw new IllegalArgumentException(ex);
                            }
                            stack.add(resultIntent);
                            if (stack.isEmpty()) {
                                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                            }
                            Intent[] stackIntents = stack.toArray(new Intent[stack.size()]);
                            // Only the first intent gets the new-task, clear-task and task-on-home
                            // flags, so a tap builds a fresh task with the parents beneath
                            // MainActivity.
                            stackIntents[0] = new Intent(stackIntents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivities(NWService.this, 0, stackIntents, PendingIntent.FLAG_UPDATE_CURRENT, null);
                            builder.setContentIntent(resultPendingIntent);
                            NotificationManager mNotificationManager =
                                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // The fixed id makes each new alert replace the previous notification
                            // instead of adding another.
                            mNotificationManager.notify(1797, builder.build());
                        }
                    }
                });
                background.start();
            }
        }

    }

    // handler for timer queue
    public static void triggerCheck(NWService s) {
        // Runs on the Timer thread once a minute.
        s.checkAlerts();
    }

}
