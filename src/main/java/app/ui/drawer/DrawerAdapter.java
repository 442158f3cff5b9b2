/*
 * Supplies the navigation drawer's rows from DrawerItem objects and acts as the listener for every
 * row's toggle. getView binds a row, tags its toggle with the row position, and shows or hides the
 * toggle and postcode field by the item's flags; onCheckedChanged later reads that tag to choose
 * an action. Each action first closes the drawer and then works on MainActivity's static state:
 * frame animation, social markers, zoom to the device location, postcode lookup and the terrain
 * setting. The social, geozoom, pczzoom and terrain choices are saved in the default shared
 * preferences.
 */
package app.ui.drawer;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import app.model.DrawerItem;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.welbevio.snowradar.MainActivity;
import com.welbevio.snowradar.R;

import java.util.ArrayList;

//---------------------------------------------------------
// Drawer Adapter
//---------------------------------------------------------

public class DrawerAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used to reach the inflater and input method services.
     */
    public Context context;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear once the
     * list redraws.
     */
    public ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> navDrawerItems) {
        this.context = context;
        this.items = navDrawerItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a layout is inflated only when the list offers no old view, which is
        // why every property below is set again on each call.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        ToggleButton counter = (ToggleButton) convertView.findViewById(R.id.counter);
        TextView postcode = (TextView) convertView.findViewById(R.id.postcodein);

        imgIcon.setImageResource(items.get(position).icon);
        txtTitle.setText(items.get(position).title);

        counter = (ToggleButton) convertView.findViewById(R.id.counter);
        // onCheckedChanged switches on this tag; it is rewritten each time because a recycled
        // toggle may have served another row.
        counter.setTag(position);
        EditText postcodein = (EditText) convertView.findViewById(R.id.postcodein);
        postcodein.setRawInputType(InputType.TYPE_CLASS_TEXT);
        counter.setOnCheckedChangeListener(this);

        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (!items.get(position).hasCounter)
            counter.setVisibility(View.GONE);
        else
            counter.setVisibility(View.VISIBLE);


        if (!items.get(position).showPostcode)
            postcode.setVisibility(View.GONE);
        else
            postcode.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Runs for each checked change of any row's toggle, including changes made in code through
     * setChecked, and the position tag picks the case.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.d("test", buttonView.getTag().toString());

        SharedPreferences.Editor editor;
        ToggleButton tb;
        GoogleMap map;
        // The tag holds a boxed Integer, which this cast unboxes.
        int position = (int) buttonView.getTag();
        // The drawer closes before the switch, so a position with no case, such as 3, does only
        // this.
        MainActivity.drawerLayout.closeDrawers();

        switch (position) {
            // looping on/off
            case 0:
                // When stopped, the frame index returns to 0 and frame 0 is shown, leaving the map
                // on the first frame instead of wherever the loop was.
                MainActivity.isAnimating = isChecked;
                if (MainActivity.isAnimating)
                    MainActivity.animate();
                else {
                    MainActivity.frameIndex = 0;
                    MainActivity.showFrame(0);
                }
                break;

            // social markers on/off
            case 1:
                // The social choice is committed to preferences before markers are fetched or
                // removed.
                if (isChecked) {
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("social", true);
                    editor.commit();

                    MainActivity.TweetTask tweetTask = new MainActivity.TweetTask();
                    tweetTask.execute("https://static.radarfeed.example/radar/tweetm.txt");

                } else {
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("social", false);
                    editor.commit();

                    // Each marker's remove is reached through its a member; a RemoteException
                    // there is rethrown unchecked as RuntimeRemoteException, which ends the loop
                    // early.
                    if (MainActivity.tweetMarkers.size() > 0)
                        for (Marker item : MainActivity.tweetMarkers) {
                            try {
                                item.a.remove();
                            } catch (RemoteException e) {
                                throw new RuntimeRemoteException(e);
                            }
                        }

                    // Both lists are cleared after the removals; of the three collections, only
                    // markerFrameMap is null-checked.
                    MainActivity.tweetMarkers.clear();
                    MainActivity.weatherItems.clear();

                    if (MainActivity.markerFrameMap != null)
                        MainActivity.markerFrameMap.clear();
                }
                break;

            case 2:

                // a set guard flag swallows this change and is cleared
                if (MainActivity.skipGeoZoomChange || !MainActivity.hasLocationPermission) {
                    MainActivity.skipGeoZoomChange = false;
                    break;
                }

                Log.d("geox", Boolean.toString(isChecked));

                if (!MainActivity.hasLocationPermission)
                    break;

                if (isChecked) {
                    // getChildAt counts visible rows, so the postcode row is child 4 less the first
                    // visible position. If its toggle was checked, unchecking it calls this method
                    // again, as case 4, before the code below runs.
                    tb = (ToggleButton) ((RelativeLayout) MainActivity.drawerList.getChildAt(4 - MainActivity.drawerList.getFirstVisiblePosition())).getChildAt(3);
                    tb.setChecked(false);

                    // The permission check guards only the map.a.f call; the camera moves and the
                    // preferences are written either way.
                    int hasPermission = ContextCompat.checkSelfPermission(MainActivity.appContext,
                            Manifest.permission.ACCESS_COARSE_LOCATION);

                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        try {
                            MainActivity.map.a.f(true);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    }


                    // Zooms to MainActivity's stored latitude and longitude at level 9.
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.latitude, MainActivity.longitude), 9);
                    MainActivity.map.moveCamera(update);
                    // Turning location zoom on records geozoom true and pczzoom false, with a
                    // commit after each put.
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("geozoom", true);
                    editor.commit();
                    editor.putBoolean("pczzoom", false);
                    editor.commit();

                } else {
                    // Turning it off calls map.a.f(false) without the permission check used above,
                    // then moves the camera back to the default position and zoom.
                    try {
                        MainActivity.map.a.f(false);
                    } catch (RemoteException e) {
                        throw new RuntimeRemoteException(e);
                    }

                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(MainActivity.defaultLatitude, MainActivity.defaultLongitude), MainActivity.defaultZoom);
                    MainActivity.map.moveCamera(update);

                    // Only geozoom is reset here; pczzoom keeps its value.
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("geozoom", false);
                    editor.commit();
                }

                break;

            case 4:

                // postcode zoom on/off
                Log.d("zooming", "here");
                // isChecked is not read: the branch depends only on postcodeActive, so a change
                // while a postcode is active resets it, and any other change starts a lookup.
                if (!MainActivity.postcodeActive) {
                    MainActivity.postcodeActive = true;
                    Log.d("HERHEREH", "HUHUU");
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // The third child of the toggle's own row is the postcode field: its window's
                    // keyboard is hidden and its text is looked up below.
                    EditText postcodein = (EditText) ((RelativeLayout) buttonView.getParent()).getChildAt(2);
                    imm.hideSoftInputFromWindow(postcodein.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    MainActivity.postcodeActive = true;

                    Log.d("pczzzzz", "zzzzz");

                    RelativeLayout rl = (RelativeLayout) buttonView.getParent();

                    // The postcode text is read only while the toggle still has a parent row.
                    if (rl != null) {

                        EditText eb = (EditText) rl.getChildAt(2);

                        String postcodeText = eb.getText().toString();

                        Log.d("ocx", postcodeText);

                        MainActivity.postcodeActive = true;

                        // Input shorter than two characters, or made only of spaces, resets
                        // instead of searching: "A" and "  " both reset, while "B1" is looked up.
                        if (postcodeText.length() < 2 || postcodeText.replaceAll(" ", "").isEmpty()) {
                            MainActivity.postcodeActive = false;
                            MainActivity.resetPostcode();
                        } else {
                            MainActivity.PostcodeTask postcodeTask = new MainActivity.PostcodeTask();

                            // Spaces are removed before both the query and the check value, so
                            // "AB1 2CD" becomes "AB12CD".
                            String postcode = postcodeText.replaceAll(" ", "");

                            String lastChar = postcode.substring(postcode.length() - 1, postcode.length());

                            Log.d("hold", lastChar);

                            // c is the hex form of the last character's code minus 7, made
                            // non-negative: for "AB12CD" the last char 'D' is 68, 68 - 7 = 61, hex
                            // "3d". Uri.encode escapes the postcode inside the query.
                            String url = "https://static.radarfeed.example/radar/pcz.pl?pc=" + Uri.encode(postcode) + ";c=" + Integer.toHexString(Math.abs(lastChar.charAt(0) - 7));

                            postcodeTask.execute(url);
                        }
                    }
                } else {
                    // A change while active clears the flag and calls resetPostcode, whatever the
                    // new checked state.
                    MainActivity.postcodeActive = false;
                    MainActivity.resetPostcode();
                }
                break;
            case 5:
                // The terrain choice is committed first; map.a.b then gets 4 when on and 1 when
                // off, and the call is skipped while MainActivity.map is null.
                if (isChecked) {
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("terrain", true);
                    editor.commit();

                    map = MainActivity.map;
                    if (map != null) {
                        try {
                            map.a.b(4);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    }

                } else {
                    editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.appContext).edit();
                    editor.putBoolean("terrain", false);
                    editor.commit();

                    map = MainActivity.map;
                    if (map != null) {
                        try {
                            map.a.b(1);
                        } catch (RemoteException e) {
                            throw new RuntimeRemoteException(e);
                        }
                    }
                }

                break;
        }
    }
}
//---------------------------------------------------------
