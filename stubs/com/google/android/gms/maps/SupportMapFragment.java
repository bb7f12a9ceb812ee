// Stand-in for Google Play services' SupportMapFragment (not available): a support-library
// fragment whose view is the plain MapView stand-in of its GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment
{
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new MapView(getActivity(), map);
	}

	/**
	 * Never null, unlike the real getMap.
	 */
	public GoogleMap getMap()
	{
		return map;
	}
}
