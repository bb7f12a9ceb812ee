/*
 * An activity that only shows the same settings layout that Settings uses, with no handlers wired
 * up.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;

import com.dallenor.droidpdd2012.R;

public class SettingsSimple extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_simple);
		
	}

	
	
}
