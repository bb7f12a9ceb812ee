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
		// Same file name as DroidpddPrefs.PREFS_NAME, so the values edited here are the ones the
		// app reads.
		pm.setSharedPreferencesName("droidpdd_prefs");

		addPreferencesFromResource(R.xml.prefs);
	}
}
