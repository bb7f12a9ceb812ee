// Stand-in for Google Play services' MapFragment (not available): a platform fragment holding a
// GoogleMap; the app only holds one by reference and moves its camera.
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here; the real getMap can return null.
	 */
	public GoogleMap getMap()
	{
		return map;
	}
}
