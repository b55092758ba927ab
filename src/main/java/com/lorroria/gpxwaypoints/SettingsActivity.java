package com.lorroria.gpxwaypoints;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorroria.gpxwaypointreaderfree.R;

/**
 * The one setting, pref_gMapsOnly, in the default SharedPreferences, where waypointDetailActivity
 * reads it.
 */
public class SettingsActivity extends PreferenceActivity
{
	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
