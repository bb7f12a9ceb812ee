/*
 * Shows the same main-menu layout as MainMenuActivity, but attaches no listeners, location
 * handling or avatar loading.
 */
package com.albevan;

import android.app.Activity;
import android.os.Bundle;

import com.dallenor.droidpdd2012.R;

public class MainMenuSimpleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_menu_simple);

	}



}
