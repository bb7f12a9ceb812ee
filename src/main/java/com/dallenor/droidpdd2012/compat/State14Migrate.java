/*
 * Copies the activity's private preferences into the shared "results" preferences once, then sets
 * a flag in the old store so later calls skip the copy. migrate checks the flag, calls copyPrefs
 * and then setImported, so the flag is written only after the copy has been committed.
 */
package com.dallenor.droidpdd2012.compat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class State14Migrate {
	private static String MIGRATED_14 = "migrated_14";
	
	public static void migrate(Activity activity) {
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		if (!prefs.getBoolean(MIGRATED_14, false)) {
			SharedPreferences newPrefs = activity.getSharedPreferences(
					"results",
					Context.MODE_PRIVATE);
			copyPrefs(prefs, newPrefs);
			setImported(prefs);
		}
	}
	
	private static void copyPrefs(SharedPreferences old, SharedPreferences nw) {
		Map<String, ?> map = old.getAll();
		SharedPreferences.Editor ed = nw.edit();
		// Only String and Integer values are carried over; booleans, longs, floats and string sets
		// in the old store are not copied.
		for (String name : map.keySet()) {
			Object obj = map.get(name);
			if (obj instanceof String) {
				ed.putString(name, (String)obj);
			} else if (obj instanceof Integer) {
				ed.putInt(name, (Integer)obj);
			}
		}
		ed.commit();
	}
	
	private static void setImported(SharedPreferences old) {
		SharedPreferences.Editor ed = old.edit();
		ed.putBoolean(MIGRATED_14, true);
		ed.commit();
	}
}
