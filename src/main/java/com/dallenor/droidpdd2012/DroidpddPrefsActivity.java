/*
 * Shows the settings screen defined in R.xml.prefs and stores changes in the file that
 * DroidpddPrefs reads.
 */
package com.dallenor.droidpdd2012;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class DroidpddPrefsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(R.string.h_settings);

		PreferenceManager pm = getPreferenceManager();
		// This must come before addPreferencesFromResource, so the inflated preferences bind to
		// this named file instead of the default one.
		pm.setSharedPreferencesName(DroidpddPrefs.PREFS_NAME);

		addPreferencesFromResource(R.xml.prefs);
	}
}
