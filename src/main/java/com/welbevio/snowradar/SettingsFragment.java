/*
 * Shows the preference screen defined in R.xml.preferences as an activity and listens for changes
 * to the default shared preferences, logging each changed key.
 */
package com.welbevio.snowradar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

@SuppressWarnings("deprecation")
public class SettingsFragment extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		Log.d("prefs", key);

		if (key.equals("pref_enablenotifications")) {
			findPreference(key);
			// For pref_enablenotifications only the new on or off state is logged, read with false
			// as the default.
			if (prefs.getBoolean(key, false)) {
				Log.d("service", "start service");
			} else
				Log.d("service", "end service");

		}

	}

}
